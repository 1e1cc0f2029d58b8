/*
 * Shows the details of a finished order passed in the fragment arguments under "order": its time,
 * cost, start site and end site. initView inflates the layout and binds the annotated TextViews,
 * and initData then fills them, so the binding must happen first. It also holds a POST request
 * that saves the order's start and end sites against the logged-in user's phone number.
 */
package com.jaldaza.deliver.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaldaza.daihuo.R;
import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.base.BaseFragment;
import com.jaldaza.deliver.bean.OrderDTO;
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

public class Fragment_Stroke_Details_Complete extends BaseFragment implements
		View.OnClickListener {
	@ViewInject(R.id.stroke_details_textView1)
	private TextView textView_time;
	@ViewInject(R.id.stroke_details_receive_textView1)
	private TextView textView_arrive;
	@ViewInject(R.id.stroke_details_send_textView1)
	private TextView textView_start;
	@ViewInject(R.id.stroke_details_textView3)
	private TextView textView_money;
	/**
	 * Cost in yuan, derived from the order's integer yunCost divided by 100; for example, 1250
	 * becomes 12.5.
	 */
	private double money = 0;
	private OrderDTO order;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.stroke_details, null);
		// Binds the @ViewInject fields to views in this layout; until this runs those fields are
		// null and init would fail on them.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Expects the arguments Bundle to carry the order under the "order" key.
		order = (OrderDTO) getArguments().get("order");
		init(order);

	}

	private void init(OrderDTO o) {
		if (o != null) {
			if (o.getTime() != null) {
				textView_time.setText(o.getTime() + "");
			}
			// yunCost must be non-null here. A zero cost leaves the money text as the layout set
			// it; otherwise 1250 shows as "12.5元".
			if (o.getYunCost().intValue() != 0) {
				money = (double) o.getYunCost().intValue() / (double) 100;
				textView_money.setText(money + "元");
			}
			// Each field is set only when present, so a null site keeps whatever text the layout
			// already has.
			if (o.getSendSite() != null) {
				textView_start.setText(o.getSendSite());
			}
			if (o.getTakeSite() != null) {
				textView_arrive.setText(o.getTakeSite());
			}

		}

	}

	@Override
	public void onClick(View v) {
	}

	// 收藏的请求
	private void toService() {
		if (Utils.isNetworkAvailable(getActivity()) == 0) {
			UIHelper.ToastFailure(getActivity(), "请检查您的网络");
		} else {
			UIHelper.startProgressDialog("请稍等...", getActivity());
			RequestParams params = new RequestParams("UTF-8");
			if (order != null) {
				// user comes from BaseFragment; with no order or no user, no request is sent.
				if (user != null) {
					// 当前用户的手机号
					params.addBodyParameter("phone", user.getPhone());
					params.addBodyParameter("startSite", order.getSendSite());
					params.addBodyParameter("endSite", order.getTakeSite());
					ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
							Api.HOST + "/idh-service/collectionSite/AddSite", params,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException error,
										String msg) {
									// On a network failure, shows an error toast and closes the
									// progress dialog opened before the request.
									UIHelper.ToastFailure(context, "增加失败！");
									UIHelper.stopProgressDialog();
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> response) {
									UIHelper.stopProgressDialog();
									try {
										JSONObject jsonObject = new JSONObject(
												response.result);
										int code = jsonObject.getInt("code");
										// Only code 0 gives feedback; other codes and unparsable
										// replies close the dialog silently.
										if (code == 0) {
											UIHelper.ToastSuccess(getActivity(), "收藏成功");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				}

			}
		}
	}

}
