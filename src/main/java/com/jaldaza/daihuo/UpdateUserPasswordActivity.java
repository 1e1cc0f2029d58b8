/*
 * Lets the logged-in user change the login password. The three fields are checked locally, then
 * the old and new passwords are sent with the user's phone in one POST, each as an MD5 hash in
 * lowercase. The confirm button calls toService only if checkInput returns true, and the back bar
 * finishes the activity. The server's result code chooses which dialog the user sees.
 */
package com.jaldaza.daihuo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.app.AppContext;
import com.jaldaza.deliver.base.BaseActivity;
import com.jaldaza.deliver.bean.LoginUserDTO;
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
 * 修改用户密码activity
 */
public class UpdateUserPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;
	@ViewInject(R.id.fragment_menu_textView2)
	private TextView text_title;
	@ViewInject(R.id.update_user_password_editText1)
	private CleanableEditText edt_oldPassword;
	@ViewInject(R.id.update_user_password_editText2)
	private CleanableEditText edt_newPassword;
	@ViewInject(R.id.update_user_password_editText3)
	private CleanableEditText edt_newPasswordAgain;
	@ViewInject(R.id.update_user_password_button)
	private Button btn_ok;
	private AppContext appContext;
	private LoginUserDTO user;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_user_password);
		ViewUtils.inject(this);
		text_title.setText(R.string.update_userPasword);
		appContext = (AppContext) getApplication();
		context = this;
		user = appContext.getLoginUser();
		lay_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

	/**
	 * Returns true only when the trimmed old and new passwords are each 6 to 20 characters long
	 * and the repeat matches the new one. A toast names the first rule that fails. Example: "
	 * abc12345 " trims to 8 characters and passes the length rule.
	 */
	private boolean checkInput() {
		boolean result = false;
		String oldpassword = edt_oldPassword.getText().toString();
		String newpassword = edt_newPassword.getText().toString();
		String passwordagain = edt_newPasswordAgain.getText().toString();
		// Only the old and new fields are length-checked; the repeat field only has to match.
		if (oldpassword.trim().length() < 6 || oldpassword.trim().length() > 20
				|| newpassword.trim().length() < 6 || newpassword.trim().length() > 20) {
			UIHelper.toastBottom(this, "密码不能少于6位大于20位，请重新输入");
			
		} else if (!newpassword.trim().equals(passwordagain.trim())) {
			UIHelper.toastBottom(this, "两次密码输入不一致，请重新输入");
		} else {
			result = true;
		}
		return result;
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_lay:
			finish();
			break;
		case R.id.update_user_password_button:
			if (checkInput()) {
				toService();			}
			break;
		default:
			break;
		}
	}

	/**
	 * 修改用户登陆密码
	 */
	private void toService() {
		// With no network only a toast is shown; the progress dialog is never opened.
		if (Utils.isNetworkAvailable(this) == 0) {
			UIHelper.ToastFailure(this, "请检查您的网络");
		} else {
			// Both request callbacks close this dialog.
			UIHelper.startProgressDialog("请稍等...", this);
			RequestParams params = new RequestParams("UTF-8");
			if (user != null) {
				params.addBodyParameter("phone", user.getPhone());
				// The same trim as in checkInput is applied before hashing, so the server receives
				// hashes of the values that were checked.
				params.addBodyParameter("oldpwd",
						Utils.md5ForLower(edt_oldPassword.getText().toString().trim()));
				params.addBodyParameter("newpwd",
						Utils.md5ForLower(edt_newPassword.getText().toString().trim()));
				ApiClient.getInstance().send(
						HttpRequest.HttpMethod.POST,
						Api.HOST + "/idh-service/loginUser/modifypwd",
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								UIHelper.ToastFailure(context, "用户密码修改失败");
								UIHelper.stopProgressDialog();
							}

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								UIHelper.stopProgressDialog();
								try {
									JSONObject jsonObject = new JSONObject(response.result);
									int code = jsonObject.getInt("code");
									// Code 0 reports success and code 1 a wrong old password; any
									// other code only closes the dialog.
									if (code == 0) {
										UIHelper.startCustomDialog("用户密码修改成功", context);
									} else if (code == 1) {
										UIHelper.startCustomDialog("原始密码输入错误，请核对后重新输入", context);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									UIHelper.ToastFailure(context, "用户密码修改失败");
								}
							}
						});
			}
		}
	}

}
