/*
 * Resets a forgotten password through three server calls chained by user actions. The send-code
 * button checks the phone format and asks the server for an SMS code, then locks the button for a
 * 60-second countdown. An SMS receiver, registered in onCreate and removed in onDestroy, copies
 * the first six digits of incoming messages into the code field. Submit requires matching password
 * fields and a valid phone, then validates the code with the server. Only on code 0 does it post
 * the MD5 of the new password, open LoginActivity and finish.
 */
package com.jaldaza.daihuo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.base.BaseActivity;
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
 * 忘记密码
 */
public class ForgetPassActivity extends BaseActivity implements
		OnFocusChangeListener, OnClickListener, TextWatcher {

	@ViewInject(R.id.forget_pass_phone_no)
	private CleanableEditText forgetPhoneNo;

	@ViewInject(R.id.forget_pass_sms)
	private EditText forgetPassSms;

	@ViewInject(R.id.forget_re_pass)
	private CleanableEditText forgetRePass;

	@ViewInject(R.id.forgrt_pass)
	private CleanableEditText forgetPass;

	@ViewInject(R.id.forget_pass_send_msm)
	private TextView sendMsm;

	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;

	@ViewInject(R.id.fragment_menu_textView2)
	private TextView text_title;

	// 提交
	@ViewInject(R.id.but_tijiao)
	private Button tijiao;

	private Context context;

	/**
	 * Set from the first password field by getPassDifference, then overwritten with the trimmed
	 * text of the same field in resetPass just before it is hashed and sent.
	 */
	private String forString;

	private String forReString;

	private String editTextForgetPassSms;

	// 手机号
	private String phone;

	private Dialog dialog;

	private Boolean isUser = false;

	// 接受服务器发来的短信
	String ACTION_SMS_RECIVER = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Created with the activity so registSmsReciver can register it at once; onDestroy unregisters
	 * it and then sets it to null.
	 */
	private SmsReceiver smsReciver = new SmsReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pass);
		ViewUtils.inject(this);
		text_title.setText("忘记密码");
		context = this;
		setListenter();
		registSmsReciver();
	}

	/**
	 * 注册短信广播
	 */
	private void registSmsReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SMS_RECIVER);
		// A high priority places this receiver early among the receivers of the ordered SMS
		// broadcast.
		filter.setPriority(1000);
		registerReceiver(smsReciver, filter);
	}

	/**
	 * 控件加载监听
	 */
	public void setListenter() {

		tijiao.setOnClickListener(this);
		lay_back.setOnClickListener(this);

		sendMsm.setOnClickListener(this);
		forgetPhoneNo.addTextChangedListener(this);
		forgetPhoneNo.setOnFocusChangeListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every edit of the phone field sets its text back to black, whatever colour it had
		// before.
		forgetPhoneNo.setTextColor(Color.BLACK);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_pass_send_msm: // 发送短信
			phone = forgetPhoneNo.getText().toString().intern();
			if (Utils.isMobileNO(phone)) {
				getSendMsm();
			} else {
				Utils.TextToast(this, "您输入的手机号码有误！");
			}
			break;

		case R.id.but_tijiao: // 提交
			// Passwords are compared before the phone is checked; an invalid phone at this step is
			// dropped silently with no toast, unlike on the send-code button.
			if (getPassDifference()) {
				phone = forgetPhoneNo.getText().toString().intern();
				if (Utils.isMobileNO(phone)) {
					validateSmsCode();
				}
			} else {
				UIHelper.ToastFailure(this, "请检查您两次输入密码是否一致！");
			}
			break;

		case R.id.actionbar_lay: // 关闭
			onBackPressed();
			break;
		}
	}

	// 验证短信验证码
	private void validateSmsCode() {

		// isNetworkAvailable returning 0 is treated as no connection; no request is sent and no
		// dialog is opened.
		if (Utils.isNetworkAvailable(this) == 0) {
			UIHelper.ToastFailure(this, "请检查您的网络");
		} else {
			UIHelper.startProgressDialog("请稍等...", this);
			RequestParams params = ApiClient.getRequestParams();
			params.addBodyParameter("phone", phone);
			// The code is whatever is in the field, whether typed or filled in by SmsReceiver.
			editTextForgetPassSms = forgetPassSms.getText().toString().intern();
			params.addBodyParameter("smsCode", editTextForgetPassSms);
			ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
					Api.ACTION_VALIDATE_SMS_CODE, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							UIHelper.ToastFailure(ForgetPassActivity.this,
									"请求失败！");
							UIHelper.stopProgressDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								UIHelper.stopProgressDialog();
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								int code = jsonObject.getInt("code");
								// Code 0 moves straight to resetPass, which opens its own progress
								// dialog. Code 1 shows the server's message. Any other code ends
								// with the dialog closed and nothing shown.
								if (code == 0) {
									resetPass();
								}
								if (code == 1) {
									UIHelper.ToastFailure(
											ForgetPassActivity.this,
											(jsonObject.get("message"))
													.toString());
								}
							} catch (JSONException e) {
								e.printStackTrace();
								UIHelper.ToastFailure(ForgetPassActivity.this,
										"请求失败！");
							}
						}

					});
		}
	}

	// 修改密码
	private void resetPass() {
		if (Utils.isNetworkAvailable(this) == 0) {
			UIHelper.ToastFailure(this, "请检查您的网络");
		} else {
			UIHelper.startProgressDialog("请稍等...", this);
			RequestParams params = ApiClient.getRequestParams();
			// The phone is re-read from the field rather than taken from the validation step, so
			// the field's current value is what gets sent.
			phone = forgetPhoneNo.getText().toString().intern();
			params.addBodyParameter("phone", phone);
			forReString = forgetPass.getText().toString().trim();
			// Only the lower-case MD5 of the trimmed password goes to the server; the plain text
			// stays in forReString.
			params.addBodyParameter("password", Utils.md5ForLower(forReString));
			ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
					Api.ACTION_RESETUSERPASS, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							UIHelper.ToastFailure(ForgetPassActivity.this,
									"请求失败！");
							UIHelper.stopProgressDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								UIHelper.stopProgressDialog();
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								int code = jsonObject.getInt("code");
								String msg = jsonObject.getString("message");
								if (code == 0) {
									UIHelper.ToastSuccess(ForgetPassActivity.this, msg);
									addLogNewPass(phone,forReString);
									// On success the login screen opens and this activity
									// finishes, so back does not return to the reset form.
									ForgetPassActivity.this.startActivity(new Intent(
											ForgetPassActivity.this,
											LoginActivity.class));
									ForgetPassActivity.this.finish();
								} else {
									UIHelper.ToastFailure(ForgetPassActivity.this,
											msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								UIHelper.ToastFailure(ForgetPassActivity.this,
										"请求失败！");
							}
						}
					});
		}
	}

	// 设置新密码
	private void addLogNewPass(String phone, String password) {
	}

	// 密码比对
	private Boolean getPassDifference() {
		forString = forgetPass.getText().toString().intern();
		forReString = forgetRePass.getText().toString().intern();
		// Compares the raw, untrimmed text, so "abc " and "abc" differ here even though resetPass
		// trims before sending; two empty fields count as a match.
		return forString.equals(forReString);
	}

	/**
	 * 发送短信
	 */
	private void getSendMsm() {

		if (Utils.isNetworkAvailable(this) == 0) {
			UIHelper.ToastFailure(this, "请检查您的网络");
		} else {
			// While the request is in flight the button is disabled and shows a sending label in
			// red. Both callbacks restore it, and only code 0 starts the countdown that disables
			// it again.
			sendMsm.setClickable(false);
			sendMsm.setText("正在发送");
			sendMsm.setTextColor(Color.RED);
			RequestParams params = ApiClient.getRequestParams();
			params.addBodyParameter("phone", phone);
			ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
					Api.ACTION_SEND_SMS_CODE, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							UIHelper.ToastFailure(ForgetPassActivity.this,
									"请求失败！");
							sendMsm.setClickable(true);
							sendMsm.setText(R.string.forget_send_sms);
							sendMsm.setTextColor(getResources().getColor(
									R.color.sendidentifying_font));
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							sendMsm.setClickable(true);
							sendMsm.setText(R.string.forget_send_sms);
							sendMsm.setTextColor(getResources().getColor(
									R.color.sendidentifying_font));
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								int code = jsonObject.getInt("code");
								if (code == 0) {
									// 60000 ms in total with a tick every 1000 ms, so the label
									// counts down about sixty seconds before onFinish re-enables
									// the button.
									new TimeCount(60000, 1000).start();
								} else {
									UIHelper.ToastFailure(ForgetPassActivity.this,
											jsonObject.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Declared as an inner class so it can reach sendMsm; each tick rewrites the label and keeps
	 * the button unclickable.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendMsm.setClickable(false);
			// Integer division truncates: with 59400 ms left the label reads "59 秒后可重发".
			sendMsm.setText(millisUntilFinished / 1000 + " 秒后可重发");
			sendMsm.setTextColor(getResources().getColor(
					R.color.fragment_stroke_font));
		}

		@Override
		public void onFinish() {
			// Restores the label from a literal string, while the send callbacks restore it from
			// R.string.forget_send_sms.
			sendMsm.setText("获取验证码");
			sendMsm.setClickable(true);
			sendMsm.setTextColor(getResources().getColor(
					R.color.sendidentifying_font));
		}
	}

	/**
	 * 接受服务端下发的短信验证码广播
	 * 
	 */
	public class SmsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// "pdus" carries one raw PDU per message part, so a long SMS split into parts is
			// parsed part by part, and each part's digits are checked on their own.
			Object[] objs = (Object[]) intent.getExtras().get("pdus");
			for (Object obj : objs) {
				byte[] pdu = (byte[]) obj;
				SmsMessage sms = SmsMessage.createFromPdu(pdu);
				// 短信的内容
				String message = sms.getMessageBody();
				// 短信的发送号码
				sms.getOriginatingAddress();
				analysisVerify(message);
			}
		}

		/**
		 * 获取短信动态验证码
		 * 
		 * @param message
		 */
		private void analysisVerify(String message) {

			if (message != null) {
				// Every digit anywhere in the message is collected in order and the first six are
				// used: "code 123456, valid 5 min" collects "1234565" and fills in "123456".
				char[] msgs = message.toCharArray();
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < msgs.length; i++) {
					if ('0' <= msgs[i] && msgs[i] <= '9') {
						sb.append(msgs[i]);
					}
				}
				// 验证码为6位数字，位数不足的短信不处理
				if (sb.length() >= 6) {
					String smsCode = sb.toString().substring(0, 6);
					forgetPassSms.setText(smsCode);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check, together with the reset to null below, makes onDestroy unregister the
		// receiver at most once.
		if (smsReciver != null) {
			unregisterReceiver(smsReciver);
			smsReciver = null;
		}
	}

}
