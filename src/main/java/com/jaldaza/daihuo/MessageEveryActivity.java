/*
 * Shows the messages of one message category, fetched in a single POST request and revealed a page
 * at a time in a pull-to-refresh list. The intent supplies the category code and title. toService
 * posts the user's phone and that code, appends the returned messages to mListItems, and calls
 * geneItems to copy the next page into sublists, which the MessageAdapter displays.
 * Pull-to-refresh and load-more only post messages 1 and 2 to mHandler, which either resets and
 * refetches or copies another page. start records how far mListItems has been copied, so the two
 * lists must be cleared together with start reset to 0.
 */
package com.jaldaza.daihuo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldaza.deliver.adapter.MessageAdapter;
import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.app.AppContext;
import com.jaldaza.deliver.base.BaseActivity;
import com.jaldaza.deliver.bean.LoginUserDTO;
import com.jaldaza.deliver.bean.Message;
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

public class MessageEveryActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	@ViewInject(R.id.fragment_menu_textView2)
	private TextView text_title;
	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;
	@ViewInject(R.id.message_havenomessage)
	private TextView text_nohavemessage;
	private boolean mIsStart = true;
	/**
	 * Messages copied into the visible list per page; 25 loaded messages show as pages of 12, 12
	 * and 1.
	 */
	private static final int mPageSize = 12;
	private static final int mLoadDataCount = 10;
	private Context context;
	private AppContext appContext;
	private LoginUserDTO user;
	private String messageCode;
	private int mCurIndex = 0;
	/**
	 * Every message the server returned for this category; sublists holds the prefix of it that is
	 * currently shown.
	 */
	private LinkedList<Message> mListItems = new LinkedList<Message>();
	private LinkedList<Message> sublists = new LinkedList<Message>();
	private MessageAdapter msgAdapter;
	@ViewInject(R.id.xListView)
	private XListView mListView;
	private Handler mHandler;
	/**
	 * Index in mListItems of the first message not yet copied into sublists, advanced by mPageSize
	 * per page.
	 */
	private int start = 0;
	private List<Message> messageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_every_activity);
		ViewUtils.inject(this);
		appContext = (AppContext) this.getApplication();
		user = appContext.getLoginUser();
		lay_back.setOnClickListener(this);

		init();
		// Runs refresh (1) and load-more (2) on the main thread; the XListView callbacks only post
		// these codes.
		mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// Refresh drops both lists and the page cursor, then refetches, and the response
				// fills sublists later through onSuccess.
				case 1:
					start = 0;
					mListItems.clear();
					sublists.clear();
					toService();
					mListView.setPullLoadEnable(false);
					if (mListItems.size() >= mPageSize) {
						mListView.setPullLoadEnable(true);
					}
					// A fresh adapter is bound to the emptied sublists, so the list shows nothing
					// until the new response arrives.
					msgAdapter = new MessageAdapter(MessageEveryActivity.this,
							sublists);
					mListView.setAdapter(msgAdapter);
					onLoad();
					msgAdapter.notifyDataSetChanged();
					break;
				// Load-more reveals the next page from data already fetched, with no network call.
				case 2:
					geneItems();
					onLoad();
					msgAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Ends both the refresh and the load-more animations and stamps the header with the current
	 * time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		setLastUpdateTime();
	}

	/**
	 * Moves the next page of loaded messages into the displayed list.
	 */
	private void geneItems() {
		// With start 12 and 25 messages, indices 12 to 23 are copied, load-more stays on because
		// 25 > 24, and start becomes 24; the next call copies only index 24 and turns load-more
		// off.
		int end = start + mPageSize;
		for (int i = start; i < end; i++) {
			if (i < mListItems.size()) {
				sublists.add(mListItems.get(i));
			} else {
				break;
			}
		}
		mListView.setPullLoadEnable(false);
		if (mListItems.size() > end) {
			mListView.setPullLoadEnable(true);
		}
		// start moves by a full page even when fewer items were copied; later loops still stop at
		// the list size.
		start = end;
	}

	public void init() {
		Intent in = getIntent();
		messageCode = in.getStringExtra("messageCode");
		String messageTypeName = in.getStringExtra("messageTypeName");
		// Without a messageCode nothing is fetched, and the list gets no adapter or listener.
		if (messageCode != null) {
			text_title.setText(messageTypeName);
			toService();
			// Load-more stays off until geneItems finds more messages than fit in the pages
			// already shown.
			mListView.setPullLoadEnable(false);

			msgAdapter = new MessageAdapter(this, sublists);

			mListView.setAdapter(msgAdapter);
			mListView.setFooterDividersEnabled(false);
			mListView.setXListViewListener(this);
			mListView.setDividerHeight(0);
		}
	}

	private void toService() {
		if (Utils.isNetworkAvailable(this) == 0) {
			UIHelper.ToastFailure(this, "请检查您的网络");
		} else {
			RequestParams params = new RequestParams("UTF-8");
			// No request is sent when there is no logged-in user.
			if (user != null) {
				params.addBodyParameter("phone", user.getPhone());
				params.addBodyParameter("messageCode", messageCode);
				ApiClient
						.getInstance()
						.send(HttpRequest.HttpMethod.POST,
								Api.HOST + "/idh-service/messageCenter/findMessage",
								params, new RequestCallBack<String>() {
									@Override
									public void onFailure(HttpException error,
											String msg) {
										UIHelper.ToastFailure(
												MessageEveryActivity.this,
												"获取消息列表失败！");
										UIHelper.stopProgressDialog();
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										UIHelper.stopProgressDialog();
										try {
											JSONObject jsonObject = new JSONObject(
													responseInfo.result);
											int code = jsonObject.getInt("code");
											// Code 0 carries the messages as a JSON array in
											// "message", and code 1 means the category is empty
											// and swaps the list for the placeholder text; other
											// codes change nothing.
											if (code == 0) {
												Logger.e("123",responseInfo.result);
												text_nohavemessage
														.setVisibility(View.GONE);
												mListView
														.setVisibility(View.VISIBLE);
												Gson gson = new Gson();
												if (jsonObject
														.getString("message") != null) {
													messageList = gson
															.fromJson(
																	jsonObject
																			.getString("message"),
																	new TypeToken<List<Message>>() {
																	}
																			.getType());
													if (messageList != null
															&& !messageList
																	.isEmpty()) {
														// New messages are appended after any already held,
														// then the page starting at start is copied and
														// handed to the adapter.
														mListItems
																.addAll(messageList);
														geneItems();
														msgAdapter
																.update(sublists);
													}
												}
											} else if (code == 1) {
												text_nohavemessage
														.setVisibility(View.VISIBLE);
												mListView
														.setVisibility(View.GONE);
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
			}
		}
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

	@Override
	public void onRefresh() {
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onLoadMore() {
		mHandler.sendEmptyMessage(2);
	}

}
