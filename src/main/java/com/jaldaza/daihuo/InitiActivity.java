/*
 * Splash screen that waits three seconds on a background thread and then routes the user. If the
 * stored "ischeck" flag is true, it calls loginIn on the UI thread, which posts the saved phone
 * and password to the login endpoint. Otherwise it opens LoginActivity directly. Every path ends
 * in toLogin or an equal intent, so the login screen always follows this one.
 */
package com.jaldaza.daihuo;

import android.content.Intent;
import android.os.Bundle;

import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.base.BaseActivity;
import com.jaldaza.deliver.utils.SPUtils;
import com.jaldaza.deliver.utils.Utils;
import com.jaldaza.deliver.view.UIHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 进入加载
 */
public class InitiActivity extends BaseActivity {

	private String userpassword;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initi);
		onLoading();
	}

	private void onLoading() {
		new Thread() {
			@Override
			public void run() {
				try {
					// The wait runs off the UI thread so the splash layout stays drawn; an
					// interrupt takes the same routing path early and then returns.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					boolean isChecked = (Boolean) SPUtils.get(InitiActivity.this,
							"ischeck", false);
					if (isChecked) {
						// loginIn shows dialogs and toasts, so it is posted to the UI thread
						// instead of running on this worker thread.
						runOnUiThread(new Runnable() { public void run() { loginIn(); } });
					} else {
						Intent intent = new Intent(InitiActivity.this,
								LoginActivity.class);
						// The intent is started from the worker thread with NEW_TASK set, and
						// finish removes the splash so back does not return to it.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}
					return;
				} catch (Throwable e) {
					boolean isChecked = (Boolean) SPUtils.get(InitiActivity.this,
							"ischeck", false);
					if (isChecked) {
						runOnUiThread(new Runnable() { public void run() { loginIn(); } });
					} else {
						Intent intent = new Intent(InitiActivity.this,
								LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}
					throw e;
				}
				boolean isChecked = (Boolean) SPUtils.get(InitiActivity.this,
						"ischeck", false);
				if (isChecked) {
					runOnUiThread(new Runnable() { public void run() { loginIn(); } });
				} else {
					Intent intent = new Intent(InitiActivity.this,
							LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				}
			}
		}.start();

	}

	// 用保存的账号密码自动登录
	private void loginIn() {
		// With no network the user is told to check it and sent to the login screen without any
		// request.
		if (Utils.isNetworkAvailable(this) == 0) {
			UIHelper.ToastFailure(this, "请检查您的网络");
			toLogin();
		} else {
			UIHelper.startProgressDialog("请稍等...", InitiActivity.this);
			RequestParams params = new RequestParams("UTF-8");
			phone = (String) SPUtils.get(this, "userPhone", "");
			// Both values default to empty strings when nothing was saved, and the password is
			// sent exactly as stored.
			userpassword = (String) SPUtils.get(InitiActivity.this, "userPass", "");
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("passWord", userpassword);
			ApiClient.getInstance().send(HttpRequest.HttpMethod.POST, Api.ACTION_DOLOGIN, 
					params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							UIHelper.stopProgressDialog();
							toLogin();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							UIHelper.stopProgressDialog();
							// 成功与否都进入登录页：仍在登录的用户由登录页转入主页
							toLogin();
						}
					});
		}
	}

	private void toLogin() {
		Intent intent = new Intent(InitiActivity.this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
