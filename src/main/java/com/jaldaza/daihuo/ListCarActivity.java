/*
 * Shows the vehicles linked to the phone number passed in the launching intent and lets the user
 * choose one. onResume reloads the list from the server every time, so the screen is also
 * refreshed when the user returns from AddCarActivity, which the add icon in the title bar opens.
 * Tapping a row with status 0 ticks only that row's checkbox and posts the phone and the car's
 * number to the update endpoint. Tapping any other status only shows a toast. The click handler
 * reads rows by position from carList, so it depends on the adapter being built from that same
 * list.
 */
package com.jaldaza.daihuo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldaza.deliver.adapter.ListCarAdapter;
import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.base.BaseActivity;
import com.jaldaza.deliver.bean.AddCarDto;
import com.jaldaza.deliver.view.Logger;
import com.jaldaza.deliver.view.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListCarActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.actionbar_lay)
	LinearLayout back;
	@ViewInject(R.id.fragment_menu_textView2)
	private TextView title_text;
	@ViewInject(R.id.fragment_menu_imageView)
	private ImageView title_image_right;
	@ViewInject(R.id.item_userCar)
	private TextView item_userCar;
	@ViewInject(R.id.listCar)
	ListView listCar;
	/**
	 * Replaced as a whole by each successful load. Until the first load there is no adapter, so no
	 * row can be clicked.
	 */
	List<AddCarDto> carList = new ArrayList<AddCarDto>();
	/**
	 * Read once from the "phone" intent extra and sent with every request. It is null if the extra
	 * is missing.
	 */
	private String phone;
	private ListAdapter adapter;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list_car);
		ViewUtils.inject(this);
		phone = getIntent().getStringExtra("phone");
		context = this;
		initBar();
		listOnClick();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate is what makes cars added elsewhere appear when
		// this screen is shown again.
		getListData();
	}

	// 初始化标题
	private void initBar() {
		title_text.setText("车辆列表");
		title_image_right.setVisibility(View.VISIBLE);
		title_image_right.setBackground(getResources().getDrawable(
				R.drawable.icon_add));

		back.setOnClickListener(this);
		title_image_right.setOnClickListener(this);
	}

	private void listOnClick() {
		listCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// 单选的功能
				Logger.e("123", "carItemonclick");
				/**
				 * 仅审核通过的车辆可提交修改，也只有它打勾
				 */
				if (carList.get(position).getStatus() == 0) {
					CheckBox ck = null;
					// 只有可见的条目有子视图，下标需按第一个可见位置换算
					int first = listCar.getFirstVisiblePosition();
					for (int i = 0; i < carList.size(); i++) {
						LinearLayout child = (LinearLayout) listCar.getChildAt(i - first);
						if (child == null) {
							continue;
						}
						// Assumes each row root is a LinearLayout holding a CheckBox with this id.
						// A row that is off screen keeps whatever tick its recycled view has.
						ck = (CheckBox) (child.findViewById(R.id.item_userCar));
						if (i == position) {
							ck.setChecked(true);
						} else {
							ck.setChecked(false);
						}
					}
					String carNo = carList.get(position).getCarNo();
					// The row is ticked before the request is sent. Neither a failure nor a
					// non-zero code clears the tick.
					UIHelper.startProgressDialog("请稍等", context);
					RequestParams params = new RequestParams("UTF-8");
					params.addBodyParameter("phone", phone);
					params.addBodyParameter("carNo", carNo);
					ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
							Api.ACTION_UPDATE_CAR, params,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException error,
										String msg) {
									// A network failure only closes the dialog and shows no
									// message.
									UIHelper.stopProgressDialog();
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									Log.e("123", "listOnClick = "
											+ responseInfo.result);
									UIHelper.stopProgressDialog();
									try {
										JSONObject jsonObject = new JSONObject(
												responseInfo.result);
										int code = jsonObject.getInt("code");
										// Only code 0 gives feedback. Any other code closes the
										// dialog without a message.
										if (code == 0) {
											UIHelper.toastBottom(context, "修改成功！");
										}
									} catch (JSONException e) {
										UIHelper.toastBottom(context, "数据解析异常");
									}
								}
							});
				} else {
					UIHelper.toastBottom(context, "车辆审核未通过");
				}
			}
		});
	}

	/**
	 * 加载列表数据
	 */
	private void getListData() {
		UIHelper.startProgressDialog("请稍等", context);
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("phone", phone);
		ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
				Api.ACTION_FIND_USER_CAR, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UIHelper.stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UIHelper.stopProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								Gson gson = new Gson();
								// A TypeToken keeps the generic element type so Gson builds
								// AddCarDto objects from the "message" array.
								carList = gson.fromJson(jsonObject.getJSONArray(
										"message").toString(),
										new TypeToken<List<AddCarDto>>() {
										}.getType());
								// A new adapter is built over the new list, keeping click
								// positions and list entries in step.
								adapter = new ListCarAdapter(context, carList);
								listCar.setAdapter(adapter);
							} else {
								// For a non-zero code, "message" is read as an error text rather
								// than an array.
								UIHelper.toastBottom(context,
										jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							UIHelper.toastBottom(context, "数据解析异常");
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_lay:
			finish();
			break;
		case R.id.fragment_menu_imageView:
			Intent intent = new Intent(ListCarActivity.this,
					AddCarActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
