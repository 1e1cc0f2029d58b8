/*
 * Shows the courier's open delivery orders in a pull-to-refresh list and lets the courier accept
 * one, which opens map navigation. The fragment never fetches the list itself. getOrderList sends
 * an "update" broadcast, and the answer comes back as a "refresh" broadcast that
 * RefreshBroadcastReceiver loads into ShowOrderAdapter. Resume, MainActivity's refresh call and a
 * pull-down all lead to that same request. Tapping a row starts a countdown dialog, then
 * updataorder posts the order code and hands the returned order to GDMapGuideActivity.
 */
package com.jaldaza.deliver.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldaza.daihuo.MainActivity;
import com.jaldaza.daihuo.R;
import com.jaldaza.daihuo.gdmap.GDMapGuideActivity;
import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.app.AppContext;
import com.jaldaza.deliver.base.BaseBackFragment;
import com.jaldaza.deliver.bean.LoginUserDTO;
import com.jaldaza.deliver.bean.OrderDTO;
import com.jaldaza.deliver.utils.TimeUtils;
import com.jaldaza.deliver.utils.Utils;
import com.jaldaza.deliver.view.AsyTaskDialog;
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

import org.com.cctest.view.XListView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as MainActivity's refresh target, the list's pull listener and its row click
 * listener.
 */
public class FragmentOrder extends BaseBackFragment implements
		AdapterView.OnItemClickListener,MainActivity.IRefresh,XListView.IXListViewListener{

	/**
	 * The click handler treats row 0 as a non-order row, so row p maps to orders index p-1.
	 */
	@ViewInject(R.id.xListView)
	private XListView mListView ;
	
	/**
	 * 上下文
	 */
	private Context context ;
	
	/**
	 * Replaced on every row click; its countdown callback is what starts accepting the order.
	 */
	private AsyTaskDialog asyTaskDialog;
		
	/**
	 * 应用程序
	 */
	private AppContext appContext ;
	/**
	 * Starts empty and is replaced as a whole, never edited, by each refresh broadcast; it becomes
	 * null when a broadcast carries no "orderList" extra.
	 */
	private List<OrderDTO> orders = new ArrayList<OrderDTO>();
	
	 /**
	  * Built in initData; only message 1, sent by onRefresh, does anything.
	  */
	 private Handler mhandler;
	 /**
	  * Registered in initData and unregistered in onDestroy, both through the activity context.
	  */
	 private RefreshBroadcastReceiver receiver;
	 private ShowOrderAdapter adapter;
	 /**
	  * Hidden when orders arrive; shown only for the exact list-failure error text.
	  */
	 @ViewInject(R.id.Order_ListView_noData)
		/** 没有订单提示布局 */
		private LinearLayout NoDataListLayout;
	 @ViewInject(R.id.Order_ListView_noData_image)
		/** 没有订单图片 */
		private ImageView NoDataListImage;
	 @ViewInject(R.id.Order_ListView_noData_text)
		/** 没有订单文字 */
		private TextView NoDataListText;
	
	/**
	 * Returns its argument unchanged.
	 */
	public int getLayout(int layoutId) {
		return layoutId;
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
		
	@Override
	public View initView(LayoutInflater inflater) {
		
		final View view = inflater.inflate(R.layout.list_view_shouye, null);
		// Injection must run before initData, which uses mListView and the no-data views.
		ViewUtils.inject(this,view);
		mListView.setFooterDividersEnabled(false);
		// updataorder reads the login user from appContext, and getOrderList, the adapter
		// constructor and receiver registration all need context, so initView must run first.
		appContext = (AppContext)getActivity().getApplication();
		context = getActivity();
		((MainActivity) getActivity()).setMyFragment(this);
		return view;
	}
	
	/**
	 * Ends the pull-down animation and stamps the header with the current time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
        setLastUpdateTime();
    }
	
	private void setLastUpdateTime() {
		String text = TimeUtils.getTime(System.currentTimeMillis(), TimeUtils.DATE_FORMAT_MDATE);
	    mListView.setRefreshTime(text);
	}

	@Override
	public void onResume() {	
		super.onResume();
		// A hidden fragment sends no request when it resumes.
		if(!isHidden()){
		Logger.e("123", "onResume()=fragmentOrder");
		getOrderList();
		}
	}
	
	
	@Override
	public void onPause() {	
		super.onPause();
		
	}
	@Override
	public void initData(Bundle savedInstanceState) {
		Logger.e("123", "initData=initData");
		// Pull-up loading is off, which is why onLoadMore is empty.
		mListView.setPullLoadEnable(false);
		// The adapter keeps a reference to the list held at this moment; later lists reach it
		// through update.
		adapter = new ShowOrderAdapter(orders);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		receiver = new RefreshBroadcastReceiver();
		IntentFilter  filter = new IntentFilter();
		// The reply action to the "update" broadcast sent by getOrderList.
		filter.addAction("com.jaldaza.daihuo.data.refresh");
		context.registerReceiver(receiver, filter);
		// The no-argument Handler binds to the looper of the thread running initData, the UI
		// thread here.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
						
				switch (msg.what) {	
					case 1:
						Logger.e("123", "refersh=pullDown");
						// getOrderList only sends a request, so the adapter built next still shows
						// the old list; fresh data arrives later through the receiver.
						getOrderList();
						mListView.setPullLoadEnable(false);
						adapter = new ShowOrderAdapter(orders);
						mListView.setAdapter(adapter);
						onLoad();
						adapter.notifyDataSetChanged();
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	
/**
 * 接单：按手机号和订单号请求订单信息，成功后跳转导航
 * @param orderCode
 */
	public void updataorder(String orderCode){	
		Logger.e("123", "进入修改订单状态"+orderCode);
	// With no network, only a toast is shown and nothing is sent.
	if (Utils.isNetworkAvailable(getActivity())==0) {
		UIHelper.ToastFailure(getActivity(), "请检查您的网络");
		}else {
			UIHelper.startProgressDialog("请稍等...", context);
			// 网络请求
			RequestParams params = ApiClient.getRequestParams();
			// The cast expects "loginUser" to hold a LoginUserDTO.
			String phone =String.valueOf(((LoginUserDTO) appContext
			.readObject("loginUser")).getPhone());
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("ordercode", orderCode);
			// 获取订单信息
			ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
					Api.HOST + "/idh-service/distributionOrder/findBytelephone", params,
					new RequestCallBack<String>() {
// 失败
						@Override
						public void onFailure(HttpException error, String msg) {
							UIHelper.stopProgressDialog();
						}
// 成功
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									UIHelper.stopProgressDialog();
									try {
										Logger.e("123", "updateOrder" + responseInfo.result);
											JSONObject jsonObject = new JSONObject(
													responseInfo.result);
											// Code 0 means "message" holds the order as a JSON
											// string; code 1 is only logged, and other codes do
											// nothing.
											int code = jsonObject.getInt("code");
											// 成功
											if (code == 0) {
												Gson gson = new Gson();
												OrderDTO orderDTO = gson.fromJson(jsonObject
														.getString("message")
														.toString(), OrderDTO.class);
											if (orderDTO != null) {																							
												// The order travels as a Serializable extra named
												// "order".
												Intent intent = new Intent(context,GDMapGuideActivity.class);
												Bundle bundle = new Bundle();
												bundle.putSerializable("order", orderDTO);
												intent.putExtras(bundle);
												context.startActivity(intent);
													}
											}
										if (code == 1) {
											Logger.e("123", "code==1");
										}									
									} catch (JSONException e) {
										// Parse errors are only printed; the progress dialog was
										// already closed above.
										e.printStackTrace();
									}

								}
							});
		}														
}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
		// Nothing is sent until the dialog's countdown calls timeDown.
		asyTaskDialog = new AsyTaskDialog(context,new AsyTaskDialog.OnTimeDownListener() {	
			@Override
			public void timeDown() {
				// Row 0 is ignored; for example, row 3 accepts orders.get(2).
				if (position!=0) {
					if(orders!=null&&!orders.isEmpty()){
						Logger.e("123", "position" + position);
						String orderCode= orders.get(position-1).getOrderCode();
						updataorder(orderCode);
					}
				}	
			}
		});
		asyTaskDialog.setMessage("%s秒后接单并跳转导航");
		asyTaskDialog.show();
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null only if initData never ran, so no receiver was registered.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

// ListView适配器
	public class ShowOrderAdapter extends BaseAdapter{
		/**
		 * Shared by every getView call; it holds whichever row was bound last.
		 */
		private OrderDTO orderDTO ;
        private LayoutInflater mInflater;
        private List<OrderDTO> OrderList;
        /**
         * attention is never looked up or set.
         */
        public final class ViewHolder{
              public TextView distance;		//距离
              public TextView weight; 		// 包裹重量
              public TextView endAddress; 	//  收货地址
              public TextView time;			//时长
              public TextView attention;
              public TextView yunCost;  	// 运费 
              public TextView order_generation_time; //下单时间
              public TextView startAddress;//发货地址
         }
        
        public ShowOrderAdapter(List<OrderDTO> OrderList)
        {
              // A null list becomes empty, so getCount returns 0 instead of failing.
              this.OrderList =  OrderList == null ? new ArrayList<OrderDTO>(): OrderList;
              // context must already be set by initView when this runs.
              mInflater = LayoutInflater.from(context);
        }
        
 //     更新数据
        public void update(List<OrderDTO> OrderList)
        {
              // Swaps the list reference and redraws; the list is not copied.
              this.OrderList =  OrderList == null ? new ArrayList<OrderDTO>(): OrderList;
              notifyDataSetChanged();
        }
        
        @Override
        public int getCount()
        {
              return OrderList.size();   
        }
        
        @Override
        public Object getItem(int position)
        {
              return OrderList.get(position);     
        }
        @Override
        public long getItemId(int position)
              {
              // Row ids are simply positions.
              return  position;   
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
              ViewHolder holder=null;
              // A recycled view already carries its holder in its tag, which skips the
              // findViewById lookups.
              if (convertView == null)
              {
                    
                    convertView=mInflater.inflate(R.layout.jiedan_list_view, null);
                   
                    holder=new ViewHolder();
                    holder.startAddress =  (TextView)convertView.findViewById(R.id.startAddress);
                    holder.endAddress = (TextView)convertView.findViewById(R.id.endAddress);
                    holder.distance = (TextView)convertView.findViewById(R.id.distanceTextView);
                    holder.weight = (TextView)convertView.findViewById(R.id.weightTextView);
                    holder.time = (TextView) convertView.findViewById(R.id.timeTextView);
                    holder.yunCost = (TextView) convertView.findViewById(R.id.yunCostTextView);
                    holder.order_generation_time = (TextView) convertView.findViewById(R.id.tv_date);               
                    convertView.setTag(holder);
                }
                else
                {
                      holder=(ViewHolder)convertView.getTag();
                }
                orderDTO = OrderList.get(position);
                holder.order_generation_time.setText(orderDTO.getDtSendDate());
                holder.startAddress.setText(orderDTO.getSendSite().toString());
                holder.endAddress.setText(orderDTO.getTakeSite());
                // intValue drops any fraction before dividing; for example, 2500 becomes 2.5 Kg.
                holder.weight.setText(Double.valueOf(orderDTO.getWeight().intValue()) / 1000 + " Kg");// 重量
                // Same conversion; 1200 becomes 1.2 Km.
                holder.distance.setText(Double.valueOf(orderDTO.getDistance().intValue()) / 1000 + " Km");// 距离转换
                holder.time.setText(TimeUtils.getRunningTime(orderDTO.getTime().intValue()));// 路跑时间（分钟）
                
                // Divides by 100; for example, 850 becomes 8.5 followed by the currency sign.
                holder.yunCost.setText((Double.valueOf(orderDTO.getYunCost().intValue()) / 100) + " \uffe5");// 运费
                return convertView;
          }
       }
	
	@Override
	public void refresh() {
		Logger.e("123", "refresh()=fragmentOrder");
		getOrderList();
	}
	/**
	 * Sends the request broadcast; the list comes back through the receiver's action.
	 */
	public void getOrderList(){
		//发广播
		Intent intent =new Intent();
		intent.setAction("com.jaldaza.daihuo.data.update");
		context.sendBroadcast(intent);		
	}
		class RefreshBroadcastReceiver extends BroadcastReceiver {
		
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent!=null){
					// The unchecked cast takes whatever list the sender put under "orderList".
					orders=(List<OrderDTO>) intent.getSerializableExtra("orderList");
					// A non-empty list is shown. Otherwise the "error" text decides what happens.
					if(orders!=null&&!orders.isEmpty()){
						NoDataListLayout.setVisibility(View.GONE);
						adapter.update(orders);
					}else if(intent.getStringExtra("error").equals("请求订单列表失败")) {		
						adapter.update(orders);
						NoDataListLayout.setVisibility(View.VISIBLE);
					}else {
						UIHelper.ToastFailure(context, intent.getStringExtra("error"));
					}
				}
			}

		}

		@Override
		public void onRefresh() {
			// The pull-down is routed through the handler's message 1.
			mhandler.sendEmptyMessage(1);
		}


		/**
		 * Never called, because pull-up loading is disabled in initData.
		 */
		@Override
		public void onLoadMore() {
			
		}

		
}
