/*
 * Security-check screen that confirms the user's phone with an SMS code inside
 * PayPasswordActivity. The send link posts the phone to ACTION_SEND_SMS_CODE, and on code 0 it
 * starts a 60-second countdown that disables the link. An SMS broadcast receiver is registered in
 * initView and unregistered in onDestroy. It scans incoming message bodies and fills the first six
 * digits into the code field. The confirm button posts the phone and code to
 * ACTION_VALIDATE_SMS_CODE, and on code 0 it asks the host to switch to the MENU_CODE__SENDCHECK
 * fragment.
 */
package com.jaldaza.deliver.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.daihuo.PayPasswordActivity;
import com.jaldaza.daihuo.R;
import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.app.AppContext;
import com.jaldaza.deliver.base.BaseFragment;
import com.jaldaza.deliver.bean.LoginUserDTO;
import com.jaldaza.deliver.bean.Menu;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证
 * 
 */
public class FragmentCheckPaypass extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.fragment_menu_textView2)
	private TextView text_title;
	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;
	@ViewInject(R.id.send_identifying_textView3)
	private TextView send_message;
	@ViewInject(R.id.send_identify_button)
	private Button send_identify_button;

	@ViewInject(R.id.send_identifying_editText1)
	private CleanableEditText user_phone;

	@ViewInject(R.id.send_identifying_editText2)
	private EditText edt_msg;

	private AppContext appContext;

	private LoginUserDTO loginUser;

	/**
	 * Text colors read in onStart and applied by TimeCount: colorSend while counting down and
	 * colorFinish once a resend is allowed again.
	 */
	private int colorSend;
	private int colorFinish;

	/**
	 * Action of the system broadcast that is delivered for an incoming SMS.
	 */
	String ACTION_SMS_RECIVER = "android.provider.Telephony.SMS_RECEIVED";

	/**
	 * Created with the fragment and set to null after unregistering in onDestroy; the null check
	 * there stops a second unregister.
	 */
	private SmsReceiver smsReciver = new SmsReceiver();

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.send_identifying, null);
		ViewUtils.inject(this, view);
		text_title.setText("安全验证");
		// The receiver is registered each time the view is built and stays registered until
		// onDestroy.
		registSmsReciver();
		appContext = (AppContext) getActivity().getApplication();
		loginUser = appContext.getLoginUser();
		lay_back.setOnClickListener(this);
		send_identify_button.setOnClickListener(this);
		send_message.setOnClickListener(this);
		return view;
	}

	private void registSmsReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SMS_RECIVER);
		// A high priority places this receiver early in the ordered SMS broadcast.
		filter.setPriority(1000);
		getActivity().registerReceiver(smsReciver, filter);
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void onStart() {
		// The colors must be set before a countdown can tick, and ticking only starts after a send
		// succeeds.
		colorSend = getActivity().getResources().getColor(
				R.color.fragment_stroke_font);
		colorFinish = getActivity().getResources().getColor(
				R.color.sendidentifying_font);
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_lay:
			if (getActivity() instanceof PayPasswordActivity)
				((PayPasswordActivity) getActivity()).finish();
			break;
		case R.id.send_identifying_textView3:
			if (getActivity() instanceof PayPasswordActivity) {
				String phone = user_phone.getText().toString();
				if (phone != null && !phone.equals("")) {
					// Sending requires the trimmed input to equal the phone of the logged-in user
					// from AppContext. An empty field gets its own prompt instead.
					if (!phone.trim().equals(loginUser.getPhone())) {
						UIHelper.toastBottom(getActivity(), "请输入注册时使用的手机号");
					} else {
						SendMessage();
					}
				} else
					UIHelper.toastBottom(getActivity(), "请输入手机号");
			}
			break;
		case R.id.send_identify_button:
			if (getActivity() instanceof PayPasswordActivity) {
				String phone = user_phone.getText().toString();
				if (phone != null && !phone.equals("")) {
					// Confirming compares the trimmed input with the inherited user's phone before
					// the code is checked.
					if (!phone.trim().equals(user.getPhone())) {
						UIHelper.toastBottom(getActivity(), "请输入注册时使用的手机号");
					} else {
						checkMsg();
					}
				} else
					UIHelper.toastBottom(getActivity(), "请输入手机号");
			}
			break;
		}
	}

	/**
	 * 发送短信
	 */
	private void SendMessage() {
		if (Utils.isNetworkAvailable(getActivity()) == 0) {
			UIHelper.ToastFailure(getActivity(), "请检查您的网络");
			return;
		}
		UIHelper.startProgressDialog("请稍等...", getActivity());
		RequestParams params = new RequestParams("UTF-8");
		// The field text is sent as entered, and only when the inherited user is non-null.
		if (user != null)
			params.addBodyParameter("phone", user_phone.getText().toString());
		ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
				Api.ACTION_SEND_SMS_CODE, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UIHelper.ToastFailure(context, "发送失败！");
						UIHelper.stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						Logger.e("123", info.result);
						UIHelper.stopProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(info.result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								// 等待一分钟 点击重发
								new TimeCount(60000, 1000).start();
							} else if (code == 1) {
								if (jsonObject.getString("message") != null)
									UIHelper.toastBar(getActivity(),
											jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 验证短信
	 */
	private void checkMsg() {
		if (Utils.isNetworkAvailable(getActivity()) == 0) {
			UIHelper.ToastFailure(getActivity(), "请检查您的网络");
			return;
		}
		UIHelper.startProgressDialog("请稍等...", getActivity());
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("phone", user_phone.getText().toString());
		// The code is sent exactly as typed or as filled in by the SMS receiver.
		params.addBodyParameter("smsCode", edt_msg.getText().toString());
		ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
				Api.ACTION_VALIDATE_SMS_CODE, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UIHelper.ToastFailure(context, "请求失败！");
						UIHelper.stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						UIHelper.stopProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(info.result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								// The next step is reached only through the host's changeFragment;
								// under another host a valid code does nothing.
								if (getActivity() instanceof PayPasswordActivity) {
									((PayPasswordActivity) getActivity()).changeFragment(Menu.MENU_CODE__SENDCHECK);
								}
							} else if (code == 1) {
								UIHelper.toastBar(getActivity(),
										jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/* 定时器 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The link is disabled on every tick so it cannot be tapped during the countdown.
			// Integer division turns 45500 ms left into "45 秒后可重发".
			send_message.setClickable(false);
			send_message.setText(millisUntilFinished / 1000 + " 秒后可重发");
			send_message.setTextColor(colorSend);
		}

		@Override
		public void onFinish() {
			// Restores the original label and makes the link clickable for another send.
			send_message.setText("获取验证码");
			send_message.setClickable(true);
			send_message.setTextColor(colorFinish);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (smsReciver != null) {
			// Unregistering here pairs with the registration in initView, so the receiver does not
			// outlive the fragment.
			getActivity().unregisterReceiver(smsReciver);
			smsReciver = null;
		}
	}

	/**
	 * 短信广播
	 */
	public class SmsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The "pdus" extra holds one raw PDU per message part, and each part is decoded and
			// scanned on its own.
			Object[] pdus = (Object[]) intent.getExtras().get("pdus");

			for (Object pduObject : pdus) {
				byte[] pdu = (byte[]) pduObject;
				SmsMessage sms = SmsMessage.createFromPdu(pdu);
				// 短信的内容
				String message = sms.getMessageBody();
				sms.getOriginatingAddress();
				// 解析短信号码
				analysisVerify(message);
			}

		}

		/**
		 * 解析验证码
		 */
		private void analysisVerify(String message) {
			// Keeps every ASCII digit in order and takes the first six. For example "code 482913,
			// valid 5 min" gives the digits "4829135" and fills in "482913". Fewer than six digits
			// leaves the field unchanged.
			char[] msgs = message.toCharArray();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < msgs.length; i++) {
				if ('0' <= msgs[i] && msgs[i] <= '9') {
					sb.append(msgs[i]);
				}
			}
			// 数字不足6位的短信不是验证码
			if (sb.length() < 6) {
				return;
			}
			String smsCode = sb.toString().substring(0, 6);
			// 解析出短信的验证码
			edt_msg.setText(smsCode);
		}
	}
}
