/*
 * Shows the result screen after a recharge: the amount from the "money" extra and the account
 * balance fetched from the server. On create it reads the extra, then posts the user's phone to
 * the balance endpoint behind a progress dialog and writes the reply into the balance text. The
 * back bar and the confirm button both just close the screen.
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
 * 系统提示页面
 * 
 */
public class Recharge_Complete_Activity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.fragment_menu_textView2)
	private TextView text_title;
	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;
	@ViewInject(R.id.system_prompt__textView2)
	private TextView text_money;
	@ViewInject(R.id.system_prompt_textView_blance)
	private TextView text_blance;
	@ViewInject(R.id.system_prompt_button)
	private Button btn_complete;
	private RechargeActivity rechargeActivity;
	private double money;
	private AppContext appContext;
	private LoginUserDTO user;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.system_prompt);
		ViewUtils.inject(this);
		super.onCreate(savedInstanceState);
		text_title.setText("系统提示");
		context = this;
		appContext = (AppContext) getApplication();
		user = appContext.getLoginUser();
		initView();

	}

	public void initView() {

		// The amount defaults to 0 when the extra is absent, and a zero or negative amount leaves
		// the amount text as the layout has it.
		money = getIntent().getDoubleExtra("money", 0);
		if (money > 0) {
			text_money.setText(money + "元");
		}
		findBlance();
		setClickListener();
	}

	public void setClickListener() {
		lay_back.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_lay:
			finish();
			break;
		case R.id.system_prompt_button:
			finish();
			break;
		}
	}

	/**
	 * 查询余额
	 */

	public void findBlance() {
		// Offline, the request is skipped and the balance text keeps its layout value.
		if (Utils.isNetworkAvailable(this) == 0) {
			UIHelper.ToastFailure(this, "请检查您的网络");
		} else {
			UIHelper.startProgressDialog("请稍等...", this);
			RequestParams params = new RequestParams("UTF-8");
			// Without a logged-in user the request is still sent, only without a phone parameter.
			if (user != null) {
				params.addBodyParameter("phone", user.getPhone());
			}
			ApiClient
					.getInstance()
					.send(HttpRequest.HttpMethod.POST,
							Api.HOST + "/idh-service/account/findbalance",
							params, new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException error,
										String msg) {
									UIHelper.ToastFailure(context, "余额查询失败！");
									UIHelper.stopProgressDialog();
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									try {
										// The dialog is closed before parsing, so it closes even
										// when the body turns out malformed.
										UIHelper.stopProgressDialog();
										JSONObject jsonObject = new JSONObject(
												responseInfo.result);
										int code = jsonObject.getInt("code");
										if (code == 0) {
											// the balance is returned in cents
											double blance = Double
													.parseDouble(""
															+ jsonObject
																	.getInt("message"));
											// Dividing by 100 turns cents into yuan, so a message
											// of 12345 is shown as 123.45.
											text_blance.setText("余额："
													+ blance / 100 + "元");
										} else {
											UIHelper.ToastFailure(context,
													"余额查询失败！");
										}

									} catch (JSONException e) {
										// A malformed body or a non-integer "message" ends here
										// and shows the same toast as a server-side failure.
										UIHelper.ToastFailure(context,
												"余额查询失败！");
										e.printStackTrace();
									}
								}

							});
		}
	}
}
