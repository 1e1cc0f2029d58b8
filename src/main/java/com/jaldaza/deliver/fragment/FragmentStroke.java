/*
 * Shows the user's trip orders, fetched from the server, as a pull-to-refresh list that pages
 * through them locally eight at a time. findOrderList loads the whole reply into mListItems.
 * geneItems then copies the next page from it into sublists, the list that StrokeAdapter shows,
 * and advances start. Pull-to-refresh and load-more from XListView reach mHandler as messages 1
 * and 2. A cancel from an adapter row goes through a confirmation dialog to updateOrderStatus,
 * which posts message 1 on success to reload. The list also reloads whenever the fragment resumes
 * or becomes visible, and tapping a row opens a map or details screen chosen by the order's
 * status.
 */
package com.jaldaza.deliver.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldaza.daihuo.MainActivity;
import com.jaldaza.daihuo.R;
import com.jaldaza.daihuo.Stroke_DetailsActivity;
import com.jaldaza.daihuo.gdmap.GDMapGuideActivity;
import com.jaldaza.deliver.adapter.StrokeAdapter;
import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.base.BaseBackFragment;
import com.jaldaza.deliver.bean.OrderDTO;
import com.jaldaza.deliver.bean.OrderType;
import com.jaldaza.deliver.utils.TimeUtils;
import com.jaldaza.deliver.utils.Utils;
import com.jaldaza.deliver.view.Logger;
import com.jaldaza.deliver.view.MyCustomDialog;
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

public class FragmentStroke extends BaseBackFragment implements View.OnClickListener,XListView.IXListViewListener,StrokeAdapter.MyListener {

    // 标题栏返回键
    @ViewInject(R.id.actionbar_lay)
    private LinearLayout lay_back;
    @ViewInject(R.id.fragment_menu_textView2)
    private TextView text_title;
    @ViewInject(R.id.stroke_havenoorder)
    private TextView text_noorder;
    @ViewInject(R.id.xListView)
    private XListView mListView;

    private Context context;
    private StrokeAdapter strAdapter =null;
    private Intent intent;
    /**
     * Last parsed server reply; used only as the source copied into mListItems.
     */
    private List<OrderDTO> orderList = null;
    private OrderDTO orderDTO;
    /**
     * Page size: both how many orders geneItems adds per call and the total at which load-more is
     * enabled.
     */
    private static final int mPageSize = 8;
    /**
     * Index in mListItems of the first order not yet copied into sublists; findOrderList resets it
     * to 0 before showing new data.
     */
    private int start = 0;//开始
    /**
     * All orders from the last non-empty reply.
     */
    private LinkedList<OrderDTO> mListItems = new LinkedList<OrderDTO>();
    /**
     * The orders shown so far. Each adapter is given this same list object, so it is changed in
     * place (clear/add) rather than replaced.
     */
    private LinkedList<OrderDTO> sublists = new LinkedList<OrderDTO>();
    private Handler mHandler;

    @Override
    public View initView(LayoutInflater inflater) {
        View  view = inflater.inflate(R.layout.fragment_stroke, null);
        ViewUtils.inject(this,view);
        text_title.setText("行程查询");
        context = getActivity();
        return view;
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        // Load-more stays off until a reply holds at least mPageSize orders.
        mListView.setPullLoadEnable(false);
        strAdapter = new StrokeAdapter(getActivity(), sublists);
        mListView.setAdapter(strAdapter);
        mListView.setOnItemClickListener(new ItemclickEvent());
        mListView.setXListViewListener(this);
        mListView.setFooterDividersEnabled(false);
        lay_back.setOnClickListener(this);
        mHandler =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 1 (a refresh, or a reload after a cancel) starts a new fetch, which
                    // runs asynchronously. It then rebuilds the adapter over the current sublists
                    // and ends the spinner at once. The fetched orders reach the list later,
                    // through strAdapter.update in findOrderList.
                    case 1:
                        findOrderList();
                        mListView.setPullLoadEnable(false);
                        if(mListItems.size() >= mPageSize){
                            mListView.setPullLoadEnable(true);
                        }
                        strAdapter = new StrokeAdapter(getActivity(), sublists);
                        strAdapter.setMyListener(FragmentStroke.this);
                        mListView.setAdapter(strAdapter);
                        onLoad();
                        strAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                     // 条目没有填充完
                         if(strAdapter.getCount() < mListItems.size()){
                         	geneItems();
                             onLoad();
                             strAdapter.notifyDataSetChanged();
                         }else{
                             // Every held order is already shown, so no page is added.
                             mListView.haveMoreItem();
                         }
                         break;
                }
                super.handleMessage(msg);
            }
        };
    }
    // 行程查询
    @Override
    public void onResume() {
        super.onResume();
        if(!this.isHidden()){
            findOrderList();
        }
    }
    /**
     * Appends orders from start up to start + mPageSize, clamped to the list size, then moves
     * start forward a full page even if fewer were copied. With 20 orders, the first call adds 0–7
     * and sets start to 8, the next adds 8–15, and the third adds 16–19 and sets start to 24.
     * After that the adapter count (20) equals mListItems.size(), so message 2 stops calling this
     * method.
     */
    private void geneItems() {
        int end  = start + mPageSize;
        System.out.println("start="+start+"end="+end+"mListItems="+mListItems.size());
        for (int i = start; i < end && i<mListItems.size(); i++) {
            sublists.add(mListItems.get(i));
        }
        mListView.setPullLoadEnable(false);
        // Load-more is enabled whenever the total reaches one page, however many orders remain
        // unshown; message 2 decides whether more exist.
        if (mListItems.size() >= mPageSize) {
            mListView.setPullLoadEnable(true);
        }
        start = end;
    }
    /**
     * Ends both the refresh and the load-more animations and stamps the header with the current
     * time; called after each handled list message.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        setLastUpdateTime();
    }
    public void back(View v){
        getActivity().finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_lay:
                if(getActivity() instanceof MainActivity){
                    ((MainActivity)getActivity()).toggle();
                }
                break;
        }
    }
    class ItemclickEvent implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // 第0项为下拉刷新头部
            if (position == 0) {
                return;
            }
            if(sublists != null && !sublists.isEmpty()){
                // position counts the refresh header as 0, so position - 1 indexes sublists.
                final OrderDTO orderDTO = sublists.get(position - 1);
                intent = new Intent();
                Bundle bd = new Bundle();
                bd.putSerializable("order",orderDTO);
                intent.putExtras(bd);
                // Receive and progress orders open the map guide and signed orders open the
                // details screen; any other status opens nothing.
                switch (orderDTO.getStatus()){
                	case OrderType.ORDER_TYPE_RECEIVE:
                		intent.setClass(getActivity(), GDMapGuideActivity.class);
                		startActivity(intent);
                		break;
                	case OrderType.ORDER_TYPE_PROGRESS:
                		intent.setClass(getActivity(), GDMapGuideActivity.class);
                		startActivity(intent);
                		break;
                	case OrderType.ORDER_TYPE_SIGN:
                		intent.setClass(getActivity(), Stroke_DetailsActivity.class);
                		startActivity(intent);
                		break;
                }
            }
        }
    }

    private void setLastUpdateTime() {
        String text = TimeUtils.getTime(System.currentTimeMillis(),
                TimeUtils.DATE_FORMAT_MDATE);
        mListView.setRefreshTime(text);
    }

    /**
     * Passes order fields as separate extras. Time and YunCost become strings by concatenation, so
     * the receiver must read them as strings.
     */
    public void updataorder(OrderDTO orderDTO) {
        if (orderDTO != null) {
            intent = new Intent(context, GDMapGuideActivity.class);
            intent.putExtra("OrderCode",orderDTO.getOrderCode());
            intent.putExtra("SendSite",orderDTO.getSendSite());
            intent.putExtra("TakeSite",orderDTO.getTakeSite());
            intent.putExtra("Time",orderDTO.getTime()+"");
            intent.putExtra("YunCost",orderDTO.getYunCost()+"");
            context.startActivity(intent);
        }
    }
    private void findOrderList(){
        if (Utils.isNetworkAvailable(context) == 0) {
            UIHelper.ToastFailure(context, "请检查您的网络");
        } else {
            UIHelper.startProgressDialog("请稍等...",context);
            String url = Api.HOST + "/idh-service/distributionOrder/findByPhone";
            RequestParams params = new RequestParams("UTF-8");
            // Without a user the request is still sent, only without the phone parameter.
            if (user != null) {
                params.addBodyParameter("phone", user.getPhone());
            }
            ApiClient.getInstance().send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(
                                HttpException exception,
                                String message) {
                             UIHelper.ToastFailure(context,"行程订单查询失败！");
                             UIHelper.stopProgressDialog();
                        }

                         @Override
                         public void onSuccess(ResponseInfo<String> responseInfo) {
                             try{
                                 UIHelper.stopProgressDialog();
                                 JSONObject jsonObject = new JSONObject(responseInfo.result);
                                 int code = jsonObject.getInt("code");
                                 Logger.e("123",responseInfo.result);
                                 // Code 0 shows the list, code 1 shows the no-orders text and
                                 // hides the list, and any other code only toasts a failure.
                                 if (code == 0) {
                                     text_noorder.setVisibility(View.GONE);
                                     mListView.setVisibility(View.VISIBLE);
                                     Gson gson = new Gson();
                                     if (jsonObject.getString("message") != null) {
                                         orderList = gson.fromJson(jsonObject.getString("message"), new TypeToken<List<OrderDTO>>(){}.getType());
                                         // Only a non-empty list replaces the held orders. Both
                                         // lists are then cleared and start is reset, so that
                                         // geneItems shows the first page of the new data.
                                         if (orderList != null && !orderList.isEmpty()) {
                                             mListItems.clear();
                                             sublists.clear();
                                             start = 0;
                                             mListItems.addAll(orderList);
                                             geneItems();
                                             // Hands the adapter the refreshed first page and
                                             // registers this fragment again for its cancel
                                             // callbacks.
                                             strAdapter.update(sublists);
                                             strAdapter.setMyListener(FragmentStroke.this);
                                         }
                                     }
                                 }else if(code == 1){
                                     text_noorder.setVisibility(View.VISIBLE);
                                     mListView.setVisibility(View.GONE);
                                 }else{
                                     UIHelper.ToastFailure(context,"行程订单查询失败！");
                                 }
                            }catch (JSONException e){
                                // A body that is not JSON, or lacks code or message, ends here;
                                // the progress dialog was already stopped at the top of the try.
                                UIHelper.ToastFailure(context,"行程订单查询失败！");
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
    /**
     * Asks for confirmation before cancelling; only the positive button calls updateOrderStatus,
     * with the order code passed in from the adapter row.
     */
    public void showAlertDialog(final String orderid) {
        MyCustomDialog.Builder builder = new MyCustomDialog.Builder(context);
        builder.setMessage("确定要取消该订单么？\n警告:一天内取消3次订单将不能继续接单哦！");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                updateOrderStatus(orderid);
            }
        });

        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
	/**
	 * Posts the phone and order code to the cancel endpoint and, on success, reloads through
	 * message 1 so the list is fetched again.
	 */
	public  void updateOrderStatus(String orderid){
        if (Utils.isNetworkAvailable(context) == 0) {
            UIHelper.ToastFailure(context, "请检查您的网络");
        } else {
            UIHelper.startProgressDialog("请稍等...", getActivity());
            String url = Api.HOST + "/idh-service/distributionOrder/cancelorder_1";
            RequestParams params = new RequestParams("UTF-8");
            params.addBodyParameter("phone", user.getPhone());
            params.addBodyParameter("ordercode", orderid);

            ApiClient.getInstance().send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(
                                HttpException exception,
                                String message) {
                            UIHelper.ToastFailure(context,"取消订单失败");
                            UIHelper.stopProgressDialog();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try{
                                UIHelper.stopProgressDialog();
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                int code = jsonObject.getInt("code");
                                // Code 0 toasts success and posts message 1 to reload, code 1 ends
                                // silently, and any other code toasts a failure.
                                if (code == 0) {
                                    UIHelper.ToastSuccess(context, "订单已取消");
                                    mHandler.sendEmptyMessage(1);
                                }else if (code == 1){
                                }else{
                                    UIHelper.ToastFailure(context, "取消订单失败");
                                }
                            }catch (JSONException e){
                                UIHelper.ToastFailure(context,"取消订单失败！");
                                e.printStackTrace();
                            }
                        }
                    });
        }
	}
    // 隐藏或者显示
    @Override
    public void onHiddenChanged(boolean hidden) {
       super.onHiddenChanged(hidden);
       // Reloads each time the fragment is shown again, since switching a fragment between hidden
       // and shown does not run onResume.
       if(!hidden){
           findOrderList();
       }
    }
    @Override
    public boolean onBackPressed() {
        // Returns true only when the host is MainActivity and its toggle was called; otherwise
        // returns false.
        boolean flag = false;
        if(getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).toggle();
            flag = true;
        }
        return flag;
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more only post messages; the work runs in mHandler on the thread that
        // created it in initData.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onLoadMore() {
        mHandler.sendEmptyMessage(2);
    }

    @Override
    public void onCancelOrder(String orderCode) {
        // Called by StrokeAdapter when a row's cancel is requested; no request is sent until the
        // dialog is confirmed.
        showAlertDialog(orderCode);
    }

}
