/*
 * Shows the message categories fetched for the current user and opens a detail screen for the
 * category that is tapped. Each time the fragment becomes visible, through onResume while not
 * hidden or through onHiddenChanged to shown, toService posts the user's phone and replaces
 * messageList from the response. messageList is shared between that response callback and the item
 * click listener, which reads entries by position. The action bar and the back key both call
 * toggle on MainActivity, but only when that activity hosts the fragment.
 */
package com.jaldaza.deliver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldaza.daihuo.MainActivity;
import com.jaldaza.daihuo.MessageEveryActivity;
import com.jaldaza.daihuo.MessageSettlementActivity;
import com.jaldaza.daihuo.R;
import com.jaldaza.deliver.adapter.MessageListAdapter;
import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.base.BaseBackFragment;
import com.jaldaza.deliver.bean.Message;
import com.jaldaza.deliver.bean.MessageType;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMessage extends BaseBackFragment implements
		View.OnClickListener {

	/**
	 * ViewUtils.inject in initView fills these annotated fields, and they stay null until that
	 * call.
	 */
	@ViewInject(R.id.fragment_message_listView)
	private ListView message_listview;
	
	@ViewInject(R.id.fragment_menu_textView2)
	private TextView text_title;

	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;
	
	/*消息列表Bean*/
	private List<Message> messageList;

	/* 消息列表适配器listAdapter */
	private MessageListAdapter listAdapter = null;
	
	
	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_message, null);
		// This must run before the text_title and lay_back calls below, which would otherwise use
		// null fields.
		ViewUtils.inject(this, view);
		text_title.setText("消息中心");
		// Only the action bar is routed to onClick, and its id is the one case onClick acts on.
		lay_back.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		 //在isHidden为false的时候才加载
    	if (!isHidden()) {
			toService();
		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The listener reads messageList at click time, so it always sees the list from the latest
		// response.
		message_listview.setOnItemClickListener(new myItemClickListener());
	}

	

	/**
	 * Shows a "back" toast, then finishes the whole host activity rather than just this fragment.
	 */
	public void back(View v) {
		UIHelper.toastBottom(getActivity(), "back");
		getActivity().finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_lay:
			// Under any other host activity the click does nothing.
			if(getActivity() instanceof MainActivity){
				((MainActivity)getActivity()).toggle();
			}
			break;
		default:
			break;
		}
	}
	
	/* 请求消息列表的类型数据 */
	private void toService() {
		// A result of 0 means no network, so no request is sent and no dialog is started.
		if (Utils.isNetworkAvailable(getActivity()) == 0) {
			UIHelper.ToastFailure(getActivity(), "请检查您的网络");
		} else {
			RequestParams params = new RequestParams("UTF-8");
			// Without a user nothing is sent and no dialog starts, so the stop calls in both
			// callbacks only ever follow this start.
			if(user != null){
				UIHelper.startProgressDialog("请稍等...", getActivity());// 耗时操作，启动对话框
				params.addBodyParameter("phone", user.getPhone());
				ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
                        Api.HOST + "/idh-service/messageCenter/findMessageType",
                        params, new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException error, String msg) {
                                UIHelper.ToastFailure(context,
                                        "获取消息列表失败！");
                                UIHelper.stopProgressDialog();
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                UIHelper.stopProgressDialog();
                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            responseInfo.result);
                                    // getInt throws JSONException when "code" is absent, which the
                                    // catch below handles, and any code other than 0 leaves the
                                    // list untouched.
                                    int code = jsonObject.getInt("code");
                                    if (code == 0) {
                                        Logger.e("123", responseInfo.result);
                                        Gson gson = new Gson();
                                        // org.json's getString throws when the key is absent, so a
                                        // missing "message" ends in the catch rather than skipping
                                        // this block.
                                        if(jsonObject.getString("message") != null){
                                        	// The "message" value is JSON array text, parsed a
                                        	// second time by Gson into Message beans.
                                        	messageList = gson
                                        			.fromJson(
                                        					jsonObject.getString("message"),
                                        					new TypeToken<List<Message>>() {
                                        					}.getType());
                                        	// A non-empty result always gets a fresh adapter. A
                                        	// null or empty result only reaches update when an
                                        	// adapter already exists, so an empty first load
                                        	// leaves the ListView with no adapter.
                                        	if(messageList != null && !messageList.isEmpty()){
                                        		listAdapter = new MessageListAdapter(getActivity(), messageList);
                                        		message_listview.setAdapter(listAdapter);
                                        	} else if(listAdapter != null){
                                        		listAdapter.update(messageList);
                                        	}
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A parse failure is only printed, and the dialog has already
                                    // been stopped above.
                                    e.printStackTrace();
                                }

                            }

                        });
			}
		}
	}
	

	/**
	 * This is an inner class so that it can read messageList and call startActivity on the
	 * fragment.
	 */
	class myItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes messageList directly, which matches because this ListView has no
			// header row.
			Message message = messageList.get(position);

			String messageCode = message.getMessageCode();
			if (messageCode != null) {
				// The code is trimmed before comparing, so padded codes still match. Order and
				// system codes go to MessageEveryActivity, settlement codes go to
				// MessageSettlementActivity, and any other code opens nothing.
				if (messageCode.trim().equals(MessageType.MESSAGE_ORDER)
						|| messageCode.trim().equals(MessageType.MESSAGE_SYSTEM)) {
					Intent in = new Intent();
					// The untrimmed code is what the next screen receives.
					in.putExtra("messageCode", messageCode);
					in.putExtra("messageTypeName",
							message.getMessageTypeName());
					in.setClass(getActivity(), MessageEveryActivity.class);
					startActivity(in);
				}
				else if (messageCode.trim().equals(MessageType.MESSAGE_SETTLEMENT)) {
					Intent in = new Intent();
					in.putExtra("messageCode", messageCode);
					in.putExtra("messageTypeName",
							message.getMessageTypeName());
					in.setClass(getActivity(), MessageSettlementActivity.class);
					startActivity(in);
				}
			}
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		 //在hidden为false的时候才加载
    	if (!hidden) {
			toService();
		}
	}
	
	@Override
	public boolean onBackPressed() {
		// Returns true only when toggle ran, so under other hosts the press is reported as not
		// handled here.
		boolean isbackHandled = false;
		if(getActivity() instanceof MainActivity){
			((MainActivity)getActivity()).toggle();
			isbackHandled = true;
		}
		return isbackHandled;
	}

}
