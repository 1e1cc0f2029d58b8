/*
 * Asks for the six-digit payment password and submits a withdrawal of the amount passed in the
 * fragment arguments. initData shows that amount divided by 100 in yuan. The confirm button checks
 * the input and then calls toService, which posts the phone, an MD5 hash of the password and the
 * raw amount. Back and cancel close the host only when it is a BlanceActivity. The link text opens
 * PayPasswordActivity to set a password.
 */
package com.jaldaza.deliver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.DialerKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.daihuo.BlanceActivity;
import com.jaldaza.daihuo.PayPasswordActivity;
import com.jaldaza.daihuo.R;
import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.base.BaseFragment;
import com.jaldaza.deliver.utils.IdcardValidator;
import com.jaldaza.deliver.utils.StringUtils;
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
 * 输入支付密码并提交提现
 */
public class FragmentPayPassword extends BaseFragment implements
		View.OnClickListener {

	// 控件
	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;
	@ViewInject(R.id.fragment_menu_textView2)
	private TextView text_title;
	@ViewInject(R.id.paypassword_textView2)
	private TextView text_money;
	@ViewInject(R.id.paypassword_textView3)
	private TextView text_settingpass;
	@ViewInject(R.id.paypassword_editText1)
	private CleanableEditText edt_password;
	@ViewInject(R.id.paypassword_button1)
	private Button btn_cancel;
	@ViewInject(R.id.paypassword_button2)
	private Button btn_ok;


	/**
	 * Kept exactly as received and sent unchanged; only the display divides it.
	 */
	private double money;

	@Override
	public View initView(LayoutInflater inflater) {

		View view = inflater.inflate(R.layout.pay_password, null);
		ViewUtils.inject(this, view);
		text_title.setText("支付密码");
		lay_back.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		text_settingpass.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The arguments must carry "money"; for example, 12345 shows as "123.45元".
		money = getArguments().getDouble("money");
		text_money.setText(money / 100 + "元");
		// Limits the keyboard to dialer characters; the digit check happens on confirm.
		edt_password.setKeyListener(DialerKeyListener.getInstance());
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {

		super.onResume();
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_lay:
			// Under any other host activity, the back row does nothing.
			if (getActivity() instanceof BlanceActivity) {
				((BlanceActivity) getActivity()).finish();
			}
			break;
		case R.id.paypassword_textView3:// 设置支付密码
			if (getActivity() instanceof BlanceActivity) {
				Intent in = new Intent();
				// PayPasswordActivity receives the extra "flag" set to "1".
				in.putExtra("flag", "1");
				in.setClass(getActivity(), PayPasswordActivity.class);
				startActivity(in);
			}
			break;
		case R.id.paypassword_button1:// 取消
			if (getActivity() instanceof BlanceActivity) {
				((BlanceActivity) getActivity()).finish();
			}
			break;
		case R.id.paypassword_button2:// 确定
			// For example, "123456" passes, while "12a456" or "12345" shows the hint.
			String payPassword = edt_password.getText().toString();
			// 判断
			if (StringUtils.isEmpty(payPassword)
					|| !new IdcardValidator().isDigital(payPassword)
					|| payPassword.length() != 6) {
				UIHelper.toastBottom(context, "请输入6位数字支付密码");
			} else {
				toService();
			}
			break;
		default:
			break;
		}
	}

	// 提现服务
	public void toService() {

		// With no network, only a toast is shown and nothing is posted.
		if (Utils.isNetworkAvailable(getActivity()) == 0) {
			UIHelper.ToastFailure(getActivity(), "请检查您的网络");
		} else {
			UIHelper.startProgressDialog("请稍等...", getActivity());
			RequestParams params = new RequestParams("UTF-8");
			// user comes from BaseFragment; when it is null, the request is still sent, just with
			// no body fields.
			if (user != null) {
				params.addBodyParameter("phone", user.getPhone());
				params.addBodyParameter("pwd",
						Utils.md5ForLower(edt_password.getText().toString()));
				// String.valueOf on a double adds a decimal, so 12345 is sent as "12345.0".
				params.addBodyParameter("money", String.valueOf(money));
			}
			ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
					Api.ACTION_WITHDRAW, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							UIHelper.ToastFailure(getActivity(), "发送提现请求失败");
							UIHelper.stopProgressDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								// Closing the dialog first means every reply path closes it, even
								// a parse failure.
								UIHelper.stopProgressDialog();
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								int code = jsonObject.getInt("code");
								// Code 0 shows the submitted notice. Any other code shows the
								// server's "message" text.
								if (code == 0) {
									UIHelper.startCustomDialog("提现申请已提交，预计24小时到账，详情请进入消息中心结算提示内查看！", getActivity());
								}else{
									UIHelper.ToastFailure(getActivity(), jsonObject.getString("message"));
								}
							} catch (JSONException e) {
								UIHelper.ToastFailure(getActivity(), "发送提现请求失败！");
								e.printStackTrace();
							}
						}
					});

		}
	}
}
