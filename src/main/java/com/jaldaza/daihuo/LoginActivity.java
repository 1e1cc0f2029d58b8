/*
 * Handles sign-in. On start, checkLogin skips straight to MainActivity when a saved user exists
 * and that account's "ischeck" flag is true. Pressing login copies the trimmed phone and password
 * into fields, validates them, then asks the server which device the account is bound to. Only if
 * the account has no bound device, or is bound to this one, does loginIn post the phone, hashed
 * password and device id. A successful login saves the user and the preference flags, then
 * replaces this screen with MainActivity.
 */
package com.jaldaza.daihuo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.app.AppConfig;
import com.jaldaza.deliver.app.AppContext;
import com.jaldaza.deliver.base.BaseActivity;
import com.jaldaza.deliver.bean.LoginUserDTO;
import com.jaldaza.deliver.bean.MenuList;
import com.jaldaza.deliver.utils.SPUtils;
import com.jaldaza.deliver.utils.Utils;
import com.jaldaza.deliver.view.CleanableEditText;
import com.jaldaza.deliver.view.Logger;
import com.jaldaza.deliver.view.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, TextWatcher {

	@ViewInject(R.id.but_login)
	private Button loginButton;
	@ViewInject(R.id.save_message)
	private CheckBox checkBoxRemember;
	@ViewInject(R.id.edit_login_password)
	private CleanableEditText userPass;
	@ViewInject(R.id.edit_login_phone)
	private CleanableEditText userPhone;
	@ViewInject(R.id.but_register)
	private Button registerButton;
	@ViewInject(R.id.text_forgetPassword)
	private TextView forgetPass;

	/**
	 * Loaded once in onCreate and read only by LoginStatus.
	 */
	private LoginUserDTO user;
	private Context context;
	private String phone;
	private String userpassword;
	private LoginUserDTO userDTO;
	private boolean isEncryption = true;
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		context = this;
		appContext = (AppContext) getApplication();
		user = appContext.getLoginUser();
		// Runs before the listeners are attached. If it calls toMain, the activity finishes
		// straight away.
		checkLogin();
		setListenter();
	}

	public void setListenter() {
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		forgetPass.setOnClickListener(this);
		checkBoxRemember.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stores the global "ischeck" key. Setting the box to the value it already has does not
		// fire this listener again, so there is no loop.
		SPUtils.put(appContext, "ischeck", isChecked);
		checkBoxRemember.setChecked(isChecked);
	}

	/**
     *  检查用户状态
     */
	private void checkUserStatus() {
		// A result of 0 is treated as no network, and no request is sent.
		if (Utils.isNetworkAvailable(this) == 0) {
			UIHelper.ToastFailure(this, "请检查您的网络");
		} else {
			UIHelper.startProgressDialog("请稍等...", this);
			RequestParams params = ApiClient.getRequestParams();
			params.addBodyParameter("phone", phone);
			ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
					Api.ACTION_FIND_USER_STATUS, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							UIHelper.ToastFailure(context, "数据解析异常,请求channelid失败！");
							UIHelper.stopProgressDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								UIHelper.stopProgressDialog();
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								int code = jsonObject.getInt("code");
								if (code == 0) {
									// 账户已绑定的设备号
									String deviceId = jsonObject.getString("message");
									Logger.e("123", deviceId + "deviceId");
									Logger.e("123",
											AppConfig.deviceId(context)
													+ "deviceid");
									// Login goes ahead when the text is exactly "null" or matches
									// this device's id after trimming. Any other id opens a
									// blocking dialog, and loginIn is not called.
									if (!deviceId.equals("null")
											&& !deviceId
													.trim()
													.equals(AppConfig
															.deviceId(context))) {// 已绑定的设备号与本机不同
										UIHelper.startCustomDialog(
												"抱歉！该账户已与其他设备绑定，请先注销解绑后登陆",
												context);
									} else {
										loginIn();
									}
								}
								// Code 1 shows the server's message. Any other non-zero code ends
								// with only the dialog closed.
								if (code == 1) {
									UIHelper.toastBar(context,
											jsonObject.getString("message"));
								}
							} catch (JSONException e) {
								UIHelper.ToastFailure(context, "登录失败！");
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * 已有用户登录
	 */
	public void checkLogin() {
		if (appContext.getLoginUser() != null) {
			String phone = appContext.getLoginUser().getPhone();
			if (phone != null) {
				// The key is the phone text followed by "ischeck", the per-account flag that
				// loginIn sets after every successful login. It is not the global key written by
				// onCheckedChanged.
				boolean ischecked = (Boolean) SPUtils.get(appContext,
						phone + "ischeck", false);
				if (ischecked) {
					toMain();
				}
			}
		}
	}

	private void toMain() {
		Intent mIntent = new Intent(getApplicationContext(),
				MainActivity.class);
		// Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
		// finish removes the login screen from the back stack.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(mIntent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_forgetPassword:
			Intent mIntent = new Intent(this, ForgetPassActivity.class);
			startActivity(mIntent);
			break;
		case R.id.but_login:
			// These fields must be set before isVerification, checkUserStatus and loginIn run,
			// because all three read them instead of taking arguments.
			phone = userPhone.getText().toString().trim();
			userpassword = userPass.getText().toString().trim();
			if (isVerification()) {
				checkUserStatus();
			}
			break;
		case R.id.but_register:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 验证手机号码和密码
	 */
	private boolean isVerification() {
		// Checks run in order, and the first failure shows its toast and returns false. phone and
		// userpassword cannot be null here, because they come from trim().
		boolean result=false;
		if (Utils.isNetworkAvailable(this) == 0) {
			UIHelper.ToastFailure(this, "请检查您的网络");
		} else if (phone.equals("")) {
			UIHelper.toastBottom(context, "手机号不能为空！");
		} else if (!Utils.isMobileNO(phone)) {
			UIHelper.toastBottom(context, "手机号码不正确！");
		} else if (userpassword.equals("")) {
			UIHelper.toastBottom(context, "密码不能为空！");
		} else {
			result = true;
		}
		return result;
	}

	private void loginIn() {
		UIHelper.startProgressDialog("请稍等...", this);
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("phone", phone);
		if (isEncryption) {
			// The password is sent only as the Utils.md5ForLower hash, never as it was typed.
			params.addBodyParameter("passWord", Utils.md5ForLower(userpassword));
		} else {
			params.addBodyParameter("passWord", Utils.md5ForLower(userpassword));
		}
		// Sending this device's id is what lets checkUserStatus compare it against the bound
		// device on later logins.
		params.addBodyParameter("deviceId", AppConfig.deviceId(context));
		ApiClient.getInstance().send(HttpRequest.HttpMethod.POST, Api.ACTION_DO_LOGIN,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UIHelper.ToastFailure(context, "登录失败！");
						UIHelper.stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							UIHelper.stopProgressDialog();
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							int code = jsonObject.getInt("code");
							Logger.e("123", responseInfo.result);
							if (code == 0) {
								Gson gson = new Gson();
								// The same "message" object is parsed twice. It is read once as
								// the user, then its "menuList" array is read as a typed list and
								// attached with setMenuList.
								userDTO = gson.fromJson(jsonObject.get("message")
										.toString(), LoginUserDTO.class);
								List<MenuList> menuList = gson
										.fromJson(
												((JSONObject) jsonObject.get("message"))
														.getJSONArray("menuList").toString(),
												new TypeToken<List<MenuList>>() {
												}.getType());
								Logger.e("123", "menu=" + menuList.size());
								userDTO.setMenuList(menuList);
								if (null != userDTO) {
									// 保存到本地
									appContext.saveObject(userDTO, "loginUser");
									String phone = userDTO.getPhone();
									SPUtils.put(appContext, phone + "ischeck",
											true);
									// Only a ticked box stores the global flag, the phone and the
									// hashed password under "userPhone" and "userPass".
									if (checkBoxRemember.isChecked()) {
										SPUtils.put(appContext, "ischeck",
												true);
										// 启动页自动登录所用的账号和密码
										SPUtils.put(appContext, "userPhone", phone);
										SPUtils.put(appContext, "userPass",
												Utils.md5ForLower(userpassword));
									}
									toMain();
								}
							} else {
								UIHelper.toastBar(LoginActivity.this,
										jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							UIHelper.ToastFailure(context, "登录失败！");
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Resets the flag on every text change. loginIn sends the same hash in both branches of
		// its check.
		isEncryption = true;
	}

	/**
	 * 登录状态更改
	 * 
	 * @param status
	 */
	private void LoginStatus(String status) {
		// Reads the user loaded in onCreate and posts the status with no callback, so the result
		// is ignored.
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("phone", user.getPhone());
		params.addBodyParameter("status", status);
		ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
				Api.ACTION_UPDATE_USE_STATUS, params, null);
	}
}
