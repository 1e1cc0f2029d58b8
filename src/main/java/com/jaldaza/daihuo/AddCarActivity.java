/*
 * Form screen that registers a vehicle for a phone number. It validates the plate, type and load
 * fields locally, then POSTs them together with the phone to Api.ACTION_ADD_CAR and closes when
 * the result code is zero. The phone comes from the launching intent's "phone" extra, or else from
 * the logged-in user held by AppContext. isVerification gates the request, a progress dialog spans
 * it, and the callback both stops the dialog and decides whether to finish or show the server's
 * message.
 */
package com.jaldaza.daihuo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * 添加车辆：车牌号、车辆类型、载重(Kg)，提交成功后回到车辆列表
 */
public class AddCarActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.actionbar_lay)
	private LinearLayout back;
	@ViewInject(R.id.fragment_menu_textView2)
	private TextView title_text;
	@ViewInject(R.id.car_no)
	private EditText car_no;
	@ViewInject(R.id.car_type)
	private EditText car_type;
	@ViewInject(R.id.car_weight)
	private EditText car_weight;
	@ViewInject(R.id.add_finish)
	private Button add_finish;
	/**
	 * Owner phone sent with the request; it stays null if neither the intent extra nor a logged-in
	 * user supplies one.
	 */
	private String phone;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_car);
		// Fills the @ViewInject fields from the layout just set, so it must follow setContentView;
		// every later use of those views depends on it.
		ViewUtils.inject(this);
		context = this;
		// Only a null extra triggers the fallback below; an empty string is kept as it is.
		phone = getIntent().getStringExtra("phone");
		if (phone == null) {
			// 车辆列表页没有传手机号时，用当前登录用户的
			LoginUserDTO user = ((AppContext) getApplication()).getLoginUser();
			if (user != null) {
				phone = user.getPhone();
			}
		}
		title_text.setText("添加车辆");
		back.setOnClickListener(this);
		add_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_lay:
			finish();
			break;
		case R.id.add_finish:
			if (isVerification()) {
				addCar();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the fields in order and toasts only the first failure: empty plate, plate rejected by
	 * Utils.isCarnumberNO, empty type, empty weight. Whitespace-only input counts as empty because
	 * of trim. Weight is only checked for presence, never parsed as a number.
	 */
	private boolean isVerification() {
		String carNo = car_no.getText().toString().trim();
		if (carNo.equals("")) {
			UIHelper.toastBottom(context, "车牌号不能为空！");
		} else if (!Utils.isCarnumberNO(carNo)) {
			UIHelper.toastBottom(context, "车牌号格式不正确！");
		} else if (car_type.getText().toString().trim().equals("")) {
			UIHelper.toastBottom(context, "请填写车辆类型！");
		} else if (car_weight.getText().toString().trim().equals("")) {
			UIHelper.toastBottom(context, "请填写车辆载重！");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 提交车辆信息
	 */
	private void addCar() {
		UIHelper.startProgressDialog("请稍等", context);
		// Body parameters are encoded as UTF-8 so non-ASCII input is sent intact; each field is
		// trimmed again so the server gets exactly what was validated.
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("carNo", car_no.getText().toString().trim());
		params.addBodyParameter("cartype", car_type.getText().toString().trim());
		params.addBodyParameter("weight", car_weight.getText().toString().trim());
		ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
				Api.ACTION_ADD_CAR, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network or HTTP failure the dialog is closed first so the screen is
						// usable again, and the form keeps its input for a retry.
						UIHelper.stopProgressDialog();
						UIHelper.ToastFailure(context, "添加车辆失败！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UIHelper.stopProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// Code 0 means success; any other code comes with a user-readable text
							// under "message". A missing "code" makes getInt throw JSONException,
							// which ends in the parse-error toast.
							int code = jsonObject.getInt("code");
							if (code == 0) {
								UIHelper.toastBottom(context, "添加成功！");
								// 车辆列表在onResume中重新加载
								finish();
							} else {
								UIHelper.toastBottom(context, jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							UIHelper.toastBottom(context, "数据解析异常");
						}
					}
				});
	}
}
