/*
 * Account screen that fetches the user's balance and links to the recharge, withdrawal and
 * account-detail pages. Whenever the fragment becomes visible, through onResume while not hidden
 * or through onHiddenChanged(false), findBlance posts the phone to the findbalance service. On
 * code 0 it stores the raw amount in blance and shows it divided by 100. The withdrawal button
 * reads that stored value, so it does nothing until a query has succeeded. All navigation acts
 * only when the host is a MainActivity.
 */
package com.jaldaza.deliver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.daihuo.BlanceActivity;
import com.jaldaza.daihuo.MainActivity;
import com.jaldaza.daihuo.R;
import com.jaldaza.daihuo.RechargeActivity;
import com.jaldaza.daihuo.TixianRecordActivity;
import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.base.BaseBackFragment;
import com.jaldaza.deliver.utils.Utils;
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
 * 提现账户
 * 
 */
public class FragmentBlance extends BaseBackFragment implements
		View.OnClickListener {
	@ViewInject(R.id.fragment_blance_textView1)
	private TextView text_money;

	@ViewInject(R.id.fragment_blance_button_recharge)
	private Button btn_recharge;

	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;

	@ViewInject(R.id.fragment_menu_textView1)
	private TextView text_back;

	@ViewInject(R.id.fragment_blance_button)
	private Button btn_tx;

	@ViewInject(R.id.fragment_menu_textView2)
	private TextView text_title;

	@ViewInject(R.id.fragment_menu_textView3)
	private TextView text_tx;

	@ViewInject(R.id.actionbar_lay_tixian)
	private LinearLayout lay_tixian;

	/**
	 * Raw balance as the service returns it, 100 times the shown figure. It stays null until the
	 * first successful query, which the withdrawal button checks.
	 */
	private Double blance;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_blance, null);
		ViewUtils.inject(this, view);
		text_title.setText("我的账户");
		text_tx.setText("账户明细");
		text_tx.setVisibility(View.VISIBLE);
		lay_back.setOnClickListener(this);
		btn_tx.setOnClickListener(this);
		lay_tixian.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_blance_button_recharge:
			if (getActivity() instanceof MainActivity) {
				Intent in = new Intent();
				in.setClass(getActivity(), RechargeActivity.class);
				startActivity(in);
			}
			break;
		case R.id.fragment_blance_button:
			// With no loaded balance there is nothing to hand over, so the tap is ignored. The raw
			// value is passed, not the divided one: 1234.0 goes as "1234.0".
			if (getActivity() instanceof MainActivity && blance != null) {
				Intent in = new Intent();
				in.putExtra("blance", blance + "");
				in.setClass(getActivity(), BlanceActivity.class);
				startActivity(in);
			}

			break;
		case R.id.actionbar_lay:
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).toggle();
			}

			break;
		case R.id.actionbar_lay_tixian:
			// 进入账户明细
			if (getActivity() instanceof MainActivity) {
				Intent in = new Intent();
				in.setClass(getActivity(), TixianRecordActivity.class);
				startActivity(in);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also fires while the fragment is hidden behind another, so the query is skipped
		// then; onHiddenChanged covers the later reveal.
		if (!isHidden())
			findBlance();
	}

	/**
	 * 查询余额
	 */
	public void findBlance() {
		// A result of 0 means no network, so nothing is sent and no progress dialog is opened.
		if (Utils.isNetworkAvailable(getActivity()) == 0) {
			UIHelper.ToastFailure(getActivity(), "请检查您的网络");
			return;
		}
		UIHelper.startProgressDialog("请稍等...", getActivity());
		RequestParams params = new RequestParams("UTF-8");
		// With no user the request goes out without a phone parameter.
		if (user != null)
			params.addBodyParameter("phone", user.getPhone());
		ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
				Api.HOST + "/idh-service/account/findbalance", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// The dialog opened before the request is closed here, and onSuccess
						// closes it as well, so every outcome dismisses it.
						UIHelper.ToastFailure(getActivity(), "数据解析异常，余额查询失败！");
						UIHelper.stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							// The dialog is dismissed before parsing, so a JSONException below
							// still leaves no dialog open.
							UIHelper.stopProgressDialog();
							JSONObject jsonObject = new JSONObject(info.result);
							int code = jsonObject.getInt("code");
							Logger.e("123", info.result);
							if (code == 0) {
								// message is read as an int, turned into a string and parsed back
								// as a Double. A message of 1234 gives blance 1234.0 and the label
								// "12.34". getInt truncates a fractional number and throws
								// JSONException on a non-numeric value, which lands in the catch.
								blance = Double.parseDouble(jsonObject
										.getInt("message") + "");
								text_money.setText(blance / 100 + "");
							} else {
								UIHelper.ToastFailure(getActivity(), "余额查询失败！");
							}
						} catch (JSONException e) {
							UIHelper.ToastFailure(getActivity(), "余额查询失败！");
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			// The balance is refreshed before the super call every time the fragment is shown
			// again.
			findBlance();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public boolean onBackPressed() {
		// Back is consumed by toggling the host when it is a MainActivity; anywhere else it
		// returns false.
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).toggle();
			return true;
		}
		return false;
	}
}
