/*
 * Collects feedback text from the signed-in user and posts it to the feedback service. onCreate
 * takes the user from the application object once. The submit click rejects blank input, shows a
 * progress dialog and sends the user's phone with the text. The response callback closes the
 * dialog, and finishes the screen only when the server answers code 0.
 */
package com.jaldaza.daihuo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.app.AppContext;
import com.jaldaza.deliver.base.BaseActivity;
import com.jaldaza.deliver.bean.LoginUserDTO;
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
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;
	@ViewInject(R.id.fragment_menu_textView2)
	private TextView text_title;
	@ViewInject(R.id.feedback_edittext)
	private EditText edt_content;
	@ViewInject(R.id.feedback_btn_ok)
	private Button btn_submit;

	private Context context;
	private AppContext appContext;
	/**
	 * Read once in onCreate; the submit path calls getPhone on it, so a logged-in user is expected
	 * when this screen opens.
	 */
	private LoginUserDTO user;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		ViewUtils.inject(this);
		context = this;
		appContext = (AppContext) getApplication();
		user = appContext.getLoginUser();
		text_title.setText("意见反馈");
		lay_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_btn_ok:// 确定，意见反馈

			// Trimming means text made only of spaces or newlines counts as empty and is rejected
			// before any request is made.
			if (edt_content.getText() == null
					|| edt_content.getText().toString().trim().equals("")) {
				UIHelper.toastBottom(this, "输入反馈信息不能为空，请输入要反馈的信息");
				return;
			}
			UIHelper.startProgressDialog("请稍等···", context);
			phone = user.getPhone();
			RequestParams params = ApiClient.getRequestParams();
			// The phone goes in the query string while the text goes in the form body, so both
			// parts of the request must be kept when the endpoint changes.
			params.addQueryStringParameter("phone", phone);
			params.addBodyParameter("context", edt_content.getText()
					.toString());
			ApiClient.getInstance().send(HttpRequest.HttpMethod.POST, Api.HOST + "/idh-service/feedBack/addFeedBack", params,new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							UIHelper.stopProgressDialog();
							UIHelper.ToastFailure(context, "提交失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							UIHelper.stopProgressDialog();
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								int code = jsonObject.getInt("code");
								// Any other code only closes the dialog and leaves the screen open
								// with no message; a body that is not JSON or lacks "code" shows
								// the failure toast instead.
								if (code == 0) {
									UIHelper.toastBottom(context, "意见提交成功");
									finish();
								}
							} catch (JSONException e) {
								UIHelper.ToastFailure(context, "提交失败");
							}
						}
					});
			break;
		case R.id.actionbar_lay:
			finish();
			break;
		default:
			break;
		}
	}

}
