/*
 * Shows the progress steps of one withdrawal order, named by the orderCode intent extra, in a
 * pull-to-refresh XListView whose rows expand and collapse when tapped. Each successful fetch
 * replaces the cache in mListItems and rebuilds sublists from the first page, so paging always
 * restarts at index 0. Pages hold a fixed 12 items. Load-more only slices the cache, while refresh
 * fetches again. Fetches run from init when an order code is present, from every onResume, and on
 * refresh, and only while a login user exists.
 */
package com.jaldaza.daihuo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldaza.deliver.adapter.Withdraw_Progress_Adapter;
import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.app.AppContext;
import com.jaldaza.deliver.base.BaseActivity;
import com.jaldaza.deliver.bean.LoginUserDTO;
import com.jaldaza.deliver.bean.ProgressMessageDTO;
import com.jaldaza.deliver.utils.TimeUtils;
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

import java.util.LinkedList;
import java.util.List;

import org.com.cctest.view.XListView;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawProgressActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener {
	
	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;
	@ViewInject(R.id.fragment_menu_textView2)
	private TextView tv_title;
	@ViewInject(R.id.withdraw_progress_havenomessage)
	private TextView tv_noMessage;
	@ViewInject(R.id.xListView)
	private XListView mListView;
	
	private List<ProgressMessageDTO> progressMessageList;
	private LinkedList<ProgressMessageDTO> mListItems = new LinkedList<ProgressMessageDTO>();
	private LinkedList<ProgressMessageDTO> sublists = new LinkedList<ProgressMessageDTO>();
	private Handler mHandler;
	private int start = 0;
	/**
	 * Fixed page size; with 30 steps the list shows 12, then 24, then 30 rows.
	 */
	private static final int mPageSize=12;
	private LoginUserDTO user=null;
	private String orderCode=null;
	private Context context;
	private AppContext appContext;
	private Withdraw_Progress_Adapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_progress_activity);
		ViewUtils.inject(this);
		context=this;
		appContext = (AppContext) getApplicationContext();
		user = appContext.getLoginUser();
		// Without a login user no title, adapter or listeners are set up; only the handler is
		// created.
		if(user!=null){
		init();
		}
		createHandler();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after the first onCreate, so a new screen fetches here as well
		// as from init.
		if(user!=null){
		  toService();
		}
	}
	
	/**
	 * 初始化
	 */
	public void init(){
		tv_title.setText("进度中心");
		orderCode=getIntent().getStringExtra("orderCode");
		if(orderCode!=null && !orderCode.trim().equals("")){
			toService();
		}
		mListView.setPullLoadEnable(false);
		mAdapter = new Withdraw_Progress_Adapter(context,sublists);
		mListView.setAdapter(mAdapter);
		mListView.setFooterDividersEnabled(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setDividerHeight(0);
		lay_back.setOnClickListener(this);
	}
	
	public void createHandler(){
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:// 刷新
					// Only the visible slice is cleared; mListItems stays until the response
					// replaces it.
					start = 0;
					sublists.clear();
					toService();
					mListView.setPullLoadEnable(false);
					// The response has not arrived yet, so this tests the previous cache. Example:
					// 15 cached steps (15 ≥ 12) turn load-more on.
					if (mListItems.size() >= mPageSize) {
						mListView.setPullLoadEnable(true);
					}
					
					// New adapter over the emptied sublists; the success callback fills it through
					// update.
					mAdapter = new Withdraw_Progress_Adapter(context,sublists);
					mListView.setAdapter(mAdapter);

					onLoad();
					mAdapter.notifyDataSetChanged();
					break;
				case 2:// 加载更多
					// Load-more sends no request and only copies the next slice from mListItems.
					geneItems();
					onLoad();
					mAdapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	private void setLastUpdateTime() {
		String text = TimeUtils.getTime(System.currentTimeMillis(),
				TimeUtils.DATE_FORMAT_MDATE);
		mListView.setRefreshTime(text);
	}
	 /**
	  * Example with 30 steps: from start 0 it copies 0 to 11, end is 12, and 30 > 12 keeps
	  * load-more on. From start 24 it copies 24 to 29, end is 36, and load-more turns off.
	  */
	 private void geneItems() {
		int end = start + mPageSize;
		for (int i = start; i < end && i < mListItems.size(); i++) {
			sublists.add(mListItems.get(i));
		}
		mListView.setPullLoadEnable(false);
		if (mListItems.size() > end) {
			mListView.setPullLoadEnable(true);
		}
		start = end;
	}
	 private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		setLastUpdateTime();
	}
	@Override
	public void onRefresh() {
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onLoadMore() {
		mHandler.sendEmptyMessage(2);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.actionbar_lay://返回
			finish();
			break;
		}
	}
	
	/**
	 * 提现进度列表网络请求及数据解析
	 */
	private void toService(){
		if (Utils.isNetworkAvailable(context) == 0) {
			UIHelper.ToastFailure(context, "请检查您的网络");
		} else {
			// Both request callbacks close this dialog.
			UIHelper.startProgressDialog("请稍等...", context);
			RequestParams params = new RequestParams("UTF-8");
			if (user != null) {
				Logger.e("123", "orderNo="+orderCode);
				params.addBodyParameter("orderNo", orderCode);
				params.addBodyParameter("orderType", "2");//2表示提现
				ApiClient.getInstance().send(
						HttpRequest.HttpMethod.POST,
						Api.HOST + "/idh-service/progress/findOrderProgress",
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								UIHelper.ToastFailure(context,"数据解析异常获取进度列表失败！");
								UIHelper.stopProgressDialog();
							}

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								UIHelper.stopProgressDialog();
								try {
									JSONObject jsonObject = new JSONObject(
											response.result);
									int code = jsonObject.getInt("code");
									// Code 0 means steps exist, code 1 shows the no-message text
									// instead of the list, and other codes change nothing.
									if (code == 0) {
										Logger.e("123", "progress="+response.result);
										tv_noMessage.setVisibility(View.GONE);
										mListView.setVisibility(View.VISIBLE);
										Gson gson = new Gson();
										if (jsonObject.getString("message") != null) {
											progressMessageList = gson.fromJson(
													jsonObject.getString("message"),
													new TypeToken<List<ProgressMessageDTO>>() {
													}.getType());
											if (progressMessageList != null

													&& !progressMessageList.isEmpty()) {
												// Replacing the cache and resetting start keeps
												// repeated fetches, such as the one on each resume,
												// from duplicating rows.
												mListItems.clear();
												mListItems.addAll(progressMessageList);
												start = 0;
												sublists.clear();
												geneItems();
												mAdapter.update(sublists);
											}
										}
									} else if (code == 1) {
										tv_noMessage.setVisibility(View.VISIBLE);
										mListView.setVisibility(View.GONE);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped and the rest are shifted by one, because the list's first row is
		// not an entry of sublists.
		if(position!=0){
			ProgressMessageDTO progressItem=sublists.get(position-1);
			if(progressItem!=null){
				LinearLayout layout=(LinearLayout)view;
				LinearLayout hideLay=(LinearLayout)layout.findViewById(R.id.withdraw_progress_hide_lay);
				ImageView iv_Icon=(ImageView)layout.findViewById(R.id.withdraw_Sign);
				int visibility=hideLay.getVisibility();
				// Only VISIBLE and GONE are handled; an INVISIBLE detail area is left as it is.
				// The arrow icon changes along with the detail area.
				switch(visibility){
				case View.VISIBLE:
					hideLay.setVisibility(View.GONE);
					iv_Icon.setImageResource(R.drawable.left_sign);
					break;
				case View.GONE:
					hideLay.setVisibility(View.VISIBLE);
					iv_Icon.setImageResource(R.drawable.down_sign);
					break;
				}
			}
		}
		
	}

}
