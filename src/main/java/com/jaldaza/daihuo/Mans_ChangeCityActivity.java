/*
 * Lets the logged-in user pick a new city and save it to the server. The field starts with an
 * optional "cityAddress" intent extra and suggests entries from TwoLinkage.addressInfos. Picking a
 * suggestion puts the part after the space into both the text field and the cityAddress field, and
 * that field is what the save button, toService and the request callback share. Saving posts the
 * user's phone and city; on success the city is stored in preferences and the screen closes.
 */
package com.jaldaza.daihuo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jaldaza.deliver.adapter.ArrayAdapter;
import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.app.AppContext;
import com.jaldaza.deliver.base.BaseActivity;
import com.jaldaza.deliver.bean.Account;
import com.jaldaza.deliver.bean.LoginUserDTO;
import com.jaldaza.deliver.utils.SPUtils;
import com.jaldaza.deliver.utils.StringUtils;
import com.jaldaza.deliver.utils.TwoLinkage;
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
 * 
 *@ClassName: Mans_ChangeCityActivity 
 *@Description: 更改所在城市
 *
 */
public class Mans_ChangeCityActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.idt_changeCity_city)
	private AutoCompleteTextView idt_city;
	@ViewInject(R.id.changeCity_back_lay)
	private LinearLayout lay_back;
	@ViewInject(R.id.changeCity_btn_save)
	private Button btn_save;
	
	private ArrayAdapter<String> addressInfoArrayAdapter;	//自动补全的数组适配器
	private LoginUserDTO user;
	private String cityAddress;
	private Context context;
	private AppContext appContext;
	private Account account;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mans_details_changecity);
		ViewUtils.inject(this);
		appContext = (AppContext) getApplication();
		context = this;
		user = appContext.getLoginUser();
		initData();
		initCity();
		lay_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		idt_city.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Tapping the field moves the cursor to the end of the text, so typing continues
				// after the current city.
				idt_city.setSelection(idt_city.getText().length());
			}
		});
	}
	
	private void initData() {
		// This local variable is separate from the field, so the prefilled text leaves the field
		// null and save does nothing until a suggestion is picked.
		String cityAddress = getIntent().getStringExtra("cityAddress");
		if(cityAddress!=null)
			idt_city.setText(cityAddress);
	}
	/**
	 * 初始化城市列表数据并填充到适配器
	 * 
	 */
	public void initCity() {
		addressInfoArrayAdapter = new ArrayAdapter<String>(this,
				R.layout.add_item, R.id.text, TwoLinkage.addressInfos);
		// A threshold of 1 shows suggestions as soon as one character is typed.
		idt_city.setThreshold(1);
		idt_city.setAdapter(addressInfoArrayAdapter);  
		idt_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					String addressInfo = parent.getItemAtPosition(position)
							.toString();

					// 调用TwoLinkage类中的方法获取address对应的JSONObject对象
					JSONObject jsonObject = TwoLinkage
							.getPostionByAddressName(addressInfo);
					// 非空判断
					if (jsonObject != null) {
						String cityInfo = jsonObject.getString("city");
						int cityId = jsonObject.getInt("id");
						// 用空格分割省和市
						idt_city.setText(cityInfo.split(" ")[1]);
						cityAddress=cityInfo.split(" ")[1];
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	
	}
	
	
	
	
	
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.changeCity_back_lay://退出
				finish();
				break;
			case R.id.changeCity_btn_save:
				// The field is set only by picking a suggestion, so tapping save after typing
				// freely, or after editing the picked city, does nothing.
				if(!StringUtils.isEmpty(cityAddress) && cityAddress.equals(idt_city.getText().toString()))
				toService();
				break;
			default:
				break;
		}
		
	}
	/**
	 *向服务器提交数据 
	 */
	private void toService() {
		// A result of 0 means no network, so the request is skipped and only a toast is shown.
		if (Utils.isNetworkAvailable(this) == 0) {
			UIHelper.ToastFailure(this, "请检查您的网络");
		} else {
			UIHelper.startProgressDialog("请稍等...", this);
			RequestParams params = new RequestParams(("UTF-8"));
			if (user != null) {
				params.addBodyParameter("phone", user.getPhone());// 用户名
				// A picked city is sent as is; otherwise the current text is sent and also kept in
				// the field for the success handler.
				if(cityAddress!=null)
					params.addBodyParameter("cityName", cityAddress);
				else
				{
					params.addBodyParameter("cityName", idt_city.getText().toString());//所在城市
					cityAddress=idt_city.getText().toString();
				}
				
			ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
					Api.ACTION_UPDATE_USER, params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							// On failure the dialog is closed after the toast, so the user can try
							// saving again.
							UIHelper.ToastFailure(context, "更新失败！");
							UIHelper.stopProgressDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The dialog is closed before parsing, so it goes away even if the
							// body is not valid JSON.
							UIHelper.stopProgressDialog();
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								int code = jsonObject.getInt("code");// 获取操作码
								// Code 0 stores the city in preferences under "cityAddress", shows
								// it, and closes the screen; code 1 shows the server's message;
								// any other code does nothing.
								if (code == 0) {
									Logger.e("123", responseInfo.result);
									SPUtils.put(context, "cityAddress",cityAddress);
									idt_city.setText(cityAddress);
									UIHelper.toastBottom(context, "更新成功");
									finish();
								} else if (code == 1) {
									// 获取后台返回的message信息
									UIHelper.ToastFailure(context, jsonObject.getString("message"));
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
