/*
 * Lists the user's withdrawal payment records with pull-to-refresh and paging done on the client.
 * The full server result is kept in mListItems, and geneItems copies the next page of up to 12
 * entries into sublists, the list the adapter shows; start marks where the next page begins.
 * XListView refresh and load-more, onResume and onHiddenChanged all post what 1 (reset and
 * refetch) or 2 (next page) to mHandler. initData must run before any of these, because mHandler
 * is created there. Tapping a row opens WithdrawProgressActivity with that record's order code.
 */
package com.jaldaza.deliver.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldaza.daihuo.R;
import com.jaldaza.daihuo.WithdrawProgressActivity;
import com.jaldaza.deliver.adapter.Settlement_Prompt_Adapter;
import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.base.BaseFragment;
import com.jaldaza.deliver.bean.GetPayDTO;
import com.jaldaza.deliver.bean.MessageType;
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

public class FragmentMessage_WithDraw extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * Shown in place of the list when the server answers with code 1.
	 */
	@ViewInject(R.id.message_withdraw_havenomessage)
	private TextView text_nohaveMessage;

	/* 上下文 */
	private Context context;

	/* 全部消息数据 */
	private LinkedList<GetPayDTO> mListItems = new LinkedList<GetPayDTO>();
	/* 当前显示的数据 */
	private LinkedList<GetPayDTO> sublists = new LinkedList<GetPayDTO>();

	/* 适配器 */
	private Settlement_Prompt_Adapter mAdapter;

	/* 刷新与加载更多的Handler */
	private Handler mHandler;

	/* 当前加载开始位置 */
	private int start = 0;

	/* 每次加载的条目数 */
	private static final int mPageSize = 12;

	@ViewInject(R.id.xListView)
	private XListView mListView;

	/* 结算提示Bean */
	private List<GetPayDTO> payDTOList;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_message_viewdraw, null);
		ViewUtils.inject(this, view);
		context = getActivity();
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		init();
		createHandler();
	}

	public void init() {
		// Load-more starts off and is turned on only once a page shows that more items remain.
		mListView.setPullLoadEnable(false);
		// The adapter is built over sublists itself, so rows added to sublists appear after
		// notifyDataSetChanged.
		mAdapter = new Settlement_Prompt_Adapter(context, sublists);
		mListView.setAdapter(mAdapter);
		mListView.setFooterDividersEnabled(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(FragmentMessage_WithDraw.this);
		mListView.setDividerHeight(0);
	}

	public void createHandler() {

		// The no-argument Handler binds to the looper of the thread running initData, so both
		// cases run one at a time on that thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Case 1 resets paging to start 0 with sublists empty before the request is
					// sent. toService returns at once, and sublists is refilled later in
					// onSuccess.
					start = 0;
					sublists.clear();
					toService();
					mListView.setPullLoadEnable(false);
					// At this point mListItems still holds the previous response, and 12 or more
					// items turn load-more on.
					if (mListItems.size() >= mPageSize) {
						mListView.setPullLoadEnable(true);
					}
					// A fresh adapter over the now-empty sublists is installed before the response
					// arrives.
					mAdapter = new Settlement_Prompt_Adapter(context, sublists);
					mListView.setAdapter(mAdapter);
					onLoad();
					mAdapter.notifyDataSetChanged();
					break;
				case 2:
					// Case 2 appends the next page taken from mListItems.
					geneItems();
					onLoad();
					mAdapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();

		// 在isHidden为false的时候才加载
		if (!isHidden()) {
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Ends whichever of the refresh or load-more animations is running, then stamps the header
	 * time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		setLastUpdateTime();
	}

	/**
	 * 设置最后一次刷新的时间
	 */
	private void setLastUpdateTime() {
		String text = TimeUtils.getTime(System.currentTimeMillis(),
				TimeUtils.DATE_FORMAT_MDATE);
		mListView.setRefreshTime(text);
	}

	private void geneItems() {
		// Example: with start 12 and 30 items, indices 12 to 23 are copied, load-more stays on
		// because 30 > 24, and start becomes 24. The next call copies 24 to 29 and turns load-more
		// off, because 30 is not > 36.
		int end = start + mPageSize;
		for (int i = start; i < end; i++) {
			// Indices past the end are skipped, so the last page can be short, while start still
			// advances by a full page.
			if (i < mListItems.size()) {
				sublists.add(mListItems.get(i));
			}
		}
		mListView.setPullLoadEnable(false);
		if (mListItems.size() > end) {
			mListView.setPullLoadEnable(true);
		}
		start = end;
	}

	/* 请求提现消息列表 */
	private void toService() {
		// A result of 0 means no network, and nothing is requested.
		if (Utils.isNetworkAvailable(context) == 0) {
			UIHelper.ToastFailure(context, "请检查您的网络");
		} else {
			RequestParams params = new RequestParams("UTF-8");
			// Without a user, no dialog starts and no request goes out.
			if (user != null) {
				UIHelper.startProgressDialog("请稍等...", context);// 耗时操作，启动对话框
				params.addBodyParameter("phone", user.getPhone());
				// messageType selects withdrawal records from the shared findUserPay endpoint.
				params.addBodyParameter("messageType", MessageType.MESSAGE_SETTLEMENT_WITHDRAW);
				ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
						Api.HOST + "/idh-service/messageCenter/findUserPay", params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								UIHelper.ToastFailure(context, "获取提现消息列表失败！");
								UIHelper.stopProgressDialog();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								UIHelper.stopProgressDialog();
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									int code = jsonObject.getInt("code");
									if (code == 0) {
										Logger.e("123", responseInfo.result);
										// Code 0 reveals the list even when the parsed result is
										// empty. Code 1 shows the empty-state text, and any other
										// code changes neither view.
										text_nohaveMessage
												.setVisibility(View.GONE);
										mListView.setVisibility(View.VISIBLE);
										Gson gson = new Gson();
										if (jsonObject.getString("message") != null) {
											payDTOList = gson
													.fromJson(
															jsonObject
																	.getString("message"),
															new TypeToken<List<GetPayDTO>>() {
															}.getType());
											// A null or empty result leaves mListItems as it was,
											// and sublists stays empty after the case 1 reset.
											if (payDTOList != null
													&& !payDTOList
															.isEmpty()) {
												mListItems.clear();
												mListItems.addAll(payDTOList);
												// Because case 1 reset start to 0, this fills the
												// first page.
												geneItems();
												mAdapter.update(sublists);
											}
										}
									} else if (code == 1) {
										text_nohaveMessage
												.setVisibility(View.VISIBLE);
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
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 打开这笔提现的进度（列表头占 position 0）
		Intent in = new Intent(context, WithdrawProgressActivity.class);
		// orderCode is the only extra the progress screen receives.
		in.putExtra("orderCode", sublists.get(position - 1).getOrderCode());
		startActivity(in);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 在hidden为false的时候才加载
		if (!hidden) {
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onRefresh() {
		// A pull-down refresh does the same full reset and refetch as becoming visible.
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onLoadMore() {
		// Paging reads only mListItems, with no new request.
		mHandler.sendEmptyMessage(2);
	}
}
