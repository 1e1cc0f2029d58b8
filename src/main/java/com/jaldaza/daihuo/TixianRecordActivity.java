/*
 * Shows the logged-in user's account records, fetched in one POST keyed by the user's phone and
 * shown page by page in a pull-to-refresh XListView. The whole server result builds up in
 * mListItems, and geneItems copies the next mPageSize entries into sublists, the list the adapter
 * displays. start marks the next index to copy. Refresh and load-more gestures become handler
 * messages 1 and 2. The page size is only measured after a successful non-empty response, so
 * paging depends on that response having arrived.
 */
package com.jaldaza.daihuo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldaza.deliver.adapter.AccountRecordAdapter;
import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.app.AppContext;
import com.jaldaza.deliver.base.BaseActivity;
import com.jaldaza.deliver.bean.AccountReDTO;
import com.jaldaza.deliver.bean.LoginUserDTO;
import com.jaldaza.deliver.utils.TimeUtils;
import com.jaldaza.deliver.utils.Utils;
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

/**
 * 账户明细查询Activity
 * 
 */
public class TixianRecordActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private Context context;
	private AccountRecordAdapter recordAdapter;
	@ViewInject(R.id.xListView)
	private XListView mListView;
	@ViewInject(R.id.fragment_menu_textView2)
	private TextView text_title;
	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;
	@ViewInject(R.id.record_havenorecord)
	private TextView text_nohaverecord;

	/**
	 * Last list parsed from the server response; its items are appended to mListItems.
	 */
	private List<AccountReDTO> ards;
	/**
	 * Visible slice of mListItems; grows by one page on each geneItems call.
	 */
	private LinkedList<AccountReDTO> sublists = new LinkedList<AccountReDTO>();
	private Handler mHandler;
	/**
	 * Index in mListItems where the next page starts.
	 */
	private int start = 0;
	/**
	 * Stays 0 until the first non-empty response sets it, so geneItems copies nothing before then.
	 */
	private int mPageSize = 0;
	private LoginUserDTO user;
	private AppContext appContext;
	/**
	 * Every record received since the last refresh; the success callback appends to it rather than
	 * replacing it.
	 */
	private LinkedList<AccountReDTO> mListItems = new LinkedList<AccountReDTO>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tixian_record);
		ViewUtils.inject(this);
		text_title.setText("账户明细");
		appContext = (AppContext) getApplication();
		user = appContext.getLoginUser();
		// Starts the first fetch; its result arrives later in the callback, which reads
		// recordAdapter and mListView set up below.
		findAccountItemList();
	
		// Load-more stays off until geneItems finds more records than the pages already shown.
		mListView.setPullLoadEnable(false);
		recordAdapter = new AccountRecordAdapter(this, sublists);
		mListView.setAdapter(recordAdapter);
		mListView.setFooterDividersEnabled(false);
		
		mListView.setXListViewListener(this);
		lay_back.setOnClickListener(this);

		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:// 刷新
					// Paging and both lists are reset before refetching, because the success
					// callback appends to mListItems.
					start = 0;
					mListItems.clear();
					sublists.clear();
					findAccountItemList();
					mListView.setPullLoadEnable(false);
					if (mListItems.size() >= mPageSize) {
						mListView.setPullLoadEnable(true);
					}
					// New adapter over the emptied sublists; the callback later fills sublists and
					// calls update on it.
					recordAdapter = new AccountRecordAdapter(TixianRecordActivity.this, sublists);
					mListView.setAdapter(recordAdapter);
					onLoad();	
					recordAdapter.notifyDataSetChanged();
					break;
				case 2:// 加载更多
					
					// Load-more sends no request; it only copies the next slice from the cached
					// mListItems.
					geneItems();
					onLoad();
					recordAdapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	@Override
	protected void onStart() {
		super.onStart();

	}
	/**
	 * Example with mPageSize 10, start 10 and 25 records: copies indices 10 to 19, end is 20, and
	 * 25 > 20 keeps load-more on. The next call copies 20 to 24, end is 30, and load-more turns
	 * off. start always moves by a full page even when fewer items were copied.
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

	/**
	 * Ends both the refresh and the load-more animation and stamps the refresh time, whichever
	 * gesture started it.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		setLastUpdateTime();
	}

	private void setLastUpdateTime() {
		String text = TimeUtils.getTime(System.currentTimeMillis(),
				TimeUtils.DATE_FORMAT_MDATE);
		mListView.setRefreshTime(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_lay:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 获取账户明细列表
	 */
	private void findAccountItemList() {
		// A result of 0 is treated as no network: only a toast is shown and no request is sent.
		if (Utils.isNetworkAvailable(this) == 0) {
			UIHelper.ToastFailure(this, "请检查您的网络");
		} else {
			RequestParams params = new RequestParams("UTF-8");
			// With no logged-in user no request is sent and the list keeps its current contents.
			if (user != null) {
				params.addBodyParameter("phone", user.getPhone());
				ApiClient.getInstance().send(
						HttpRequest.HttpMethod.POST,
						Api.HOST + "/idh-service/account/findAccountRecord",
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								UIHelper.ToastFailure(TixianRecordActivity.this,
										"获取账户明细失败！");
								UIHelper.stopProgressDialog();
							}

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								UIHelper.stopProgressDialog();
								try {
									JSONObject jsonObject = new JSONObject(
											response.result);
									int code = jsonObject.getInt("code");
									// Code 0 means records exist, code 1 shows the no-record text
									// instead of the list, and other codes leave the views
									// unchanged.
									if (code == 0) {
										text_nohaverecord.setVisibility(View.GONE);
										mListView.setVisibility(View.VISIBLE);
										Gson gson = new Gson();
										// A missing message key makes getString throw
										// JSONException, which the catch below handles.
										if (jsonObject.getString("message") != null) {
											ards = gson.fromJson(
													jsonObject.getString("message"),
													new TypeToken<List<AccountReDTO>>() {
													}.getType());
											if (ards != null

													&& !ards.isEmpty()) {
												mListItems.addAll(ards);
												// Page size is measured from the adapter and list
												// view on each non-empty response, before the first
												// page is copied.
												mPageSize = Utils
														.getItemNum(
																recordAdapter,
																mListView);
												// Copies the page starting at the current start into
												// sublists, then the adapter is handed the updated
												// list.
												geneItems();
												recordAdapter.update(sublists);
											}
										}
									} else if (code == 1) {
										text_nohaverecord.setVisibility(View.VISIBLE);
										mListView.setVisibility(View.GONE);
									}

								} catch (JSONException e) {
									UIHelper.ToastFailure(TixianRecordActivity.this,
											"获取账户明细失败！");
									e.printStackTrace();
								}
							}
						});
			}
		}

	}

	@Override
	public void onRefresh() {
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onLoadMore() {
		mHandler.sendEmptyMessage(2);
	}
}
