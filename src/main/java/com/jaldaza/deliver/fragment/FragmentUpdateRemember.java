/*
 * Lets a user who knows the current six-digit pay password replace it. initView inflates the form
 * and injects the fields, initData limits the three password inputs to dialer characters, and a
 * tap on the update button runs checkInput before toService posts the change. The old and new
 * values are hashed with Utils.md5ForLower and sent with the inherited user's phone to the restpwd
 * endpoint. The server's code then decides which dialog appears. The context field is set only
 * when the host is a PayPasswordActivity, and every toast here passes it.
 */
package com.jaldaza.deliver.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.method.DialerKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.daihuo.PayPasswordActivity;
import com.jaldaza.daihuo.R;
import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.base.BaseFragment;
import com.jaldaza.deliver.utils.IdcardValidator;
import com.jaldaza.deliver.utils.Utils;
import com.jaldaza.deliver.view.CleanableEditText;
import com.jaldaza.deliver.view.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付密码记忆相关
 * 
 */
public class FragmentUpdateRemember extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Assigned in initView only when the host is a PayPasswordActivity, otherwise it stays null;
	 * checkInput and the failure callback pass it to their toasts.
	 */
	private Context context;
	@ViewInject(R.id.update_password_editText1)
	private CleanableEditText edt_oldPassword;
	@ViewInject(R.id.update_password_editText2)
	private CleanableEditText edt_newPassword;
	@ViewInject(R.id.update_password_editText3)
	private CleanableEditText edt_newPasswordAgain;
	@ViewInject(R.id.update_password_button)
	private Button btn_update;
	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;
	@ViewInject(R.id.fragment_menu_textView2)
	private TextView text_title;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.update_password, null);
		// Injection must run before text_title or any annotated field is used, since they are null
		// until then.
		ViewUtils.inject(this, view);
		text_title.setText("修改密码");
		if (getActivity() instanceof PayPasswordActivity) {
			context = getActivity();
		}
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		lay_back.setOnClickListener(this);
		btn_update.setOnClickListener(this);
		// DialerKeyListener accepts dialer characters, which include some non-digit symbols, so
		// checkInput still has to test the text for digits.
		edt_oldPassword.setKeyListener(DialerKeyListener.getInstance());
		edt_newPassword.setKeyListener(DialerKeyListener.getInstance());
		edt_newPasswordAgain.setKeyListener(DialerKeyListener.getInstance());
	}

	/**
	 * Returns true only when old and new pass isDigital, both are exactly six characters after
	 * trimming, and the trimmed new value equals the trimmed confirmation. Each failing stage
	 * shows its own toast. Example: old "123456", new "654321", again "654321" passes, while new
	 * "65432" fails at the length stage. The confirmation is never tested for digits on its own,
	 * because it must equal the already checked new value.
	 */
	private boolean checkInput() {
		boolean value = false;
		String oldpassword = edt_oldPassword.getText().toString();
		String newpassword = edt_newPassword.getText().toString();
		String passwordagain = edt_newPasswordAgain.getText().toString();
		if (new IdcardValidator().isDigital(oldpassword)
				&& new IdcardValidator().isDigital(newpassword)) {
			if (oldpassword.trim().length() == 6
					&& newpassword.trim().length() == 6) {
				if (newpassword.trim().equals(passwordagain.trim())) {
					value = true;
				} else {
					UIHelper.toastBottom(context, "两次密码输入不一致，请重新输入");
					value = false;
				}
			} else {
				UIHelper.toastBottom(context, "密码为6位数字，请重新输入");
				value = false;
			}
		} else {
			UIHelper.toastBottom(context, "密码必须是6位数字");
			value = false;
		}

		return value;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_lay:
			if (getActivity() instanceof PayPasswordActivity) {
				((PayPasswordActivity) getActivity()).finish();
			}
			break;
		case R.id.update_password_button:
			// The check and the request happen only inside a PayPasswordActivity, the same host
			// test that set context.
			if (getActivity() instanceof PayPasswordActivity) {
				if (checkInput()) {
					toService();
				}
			}
			break;
		}
	}

	private void toService() {
		// A result of 0 from isNetworkAvailable is treated as no connection, so nothing is sent.
		if (Utils.isNetworkAvailable(getActivity()) == 0) {
			UIHelper.ToastFailure(getActivity(), "请检查您的网络");
		} else {
			RequestParams params = new RequestParams("UTF-8");
			// With no user, nothing is sent and no message appears. The progress dialog is opened
			// only inside this branch, so every path that opens it reaches a callback that closes
			// it.
			if (user != null) {
				UIHelper.startProgressDialog("请稍等...", getActivity());

				params.addBodyParameter("phone", user.getPhone());
				// Both passwords go out as lower-case MD5 digests of the raw field text, not the
				// trimmed text that checkInput compared.
				params.addBodyParameter("originalpwd",
						Utils.md5ForLower(edt_oldPassword.getText()
								.toString()));
				params.addBodyParameter("newpwd",
						Utils.md5ForLower(edt_newPassword.getText()
								.toString()));

				ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
						Api.HOST + "/idh-service/account/restpwd",
						params, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException exception,
									String msg) {
								UIHelper.ToastFailure(context, "支付密码修改失败！");
								UIHelper.stopProgressDialog();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// The dialog is closed before parsing, so a JSONException cannot
								// leave it on screen.
								UIHelper.stopProgressDialog();
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(
											responseInfo.result);
									int code = jsonObject.getInt("code");
									// Code 0 shows a fixed success dialog and code 1 shows the
									// server's message field; any other code shows nothing.
									if (code == 0) {
										
										UIHelper.startCustomDialog(
												"支付密码修改成功",
												getActivity());
									} else if (code == 1) {

										UIHelper.startCustomDialog(jsonObject
												.getString("message"),
												getActivity());

									}
								} catch (JSONException e) {
									// A body that cannot be parsed is only printed, so the user
									// gets no feedback in that case.
									e.printStackTrace();
								}
							}
						});

			}
		}
	}

}
