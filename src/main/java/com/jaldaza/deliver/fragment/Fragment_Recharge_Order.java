/*
 * Shows the recharge amount held by RechargeActivity, asks the server to create a charge order,
 * and hands the returned order id to AliSinglePay with a Payment callback. The amount is read from
 * the activity in initData and again each time the fragment is shown, because the host switches to
 * it by hiding and showing. When payCode is 9000, it opens Recharge_Complete_Activity with the
 * amount and finishes the host.
 */
package com.jaldaza.deliver.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.daihuo.R;
import com.jaldaza.daihuo.RechargeActivity;
import com.jaldaza.daihuo.Recharge_Complete_Activity;
import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.base.BaseFragment;
import com.jaldaza.deliver.utils.StringUtils;
import com.jaldaza.deliver.view.Logger;
import com.jaldaza.deliver.view.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.xilai.ali.pay.AliSinglePay;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Recharge_Order extends BaseFragment implements
        View.OnClickListener {
    @ViewInject(R.id.actionbar_lay)
    private LinearLayout lay_back;
    @ViewInject(R.id.fragment_menu_textView2)
    private TextView text_title;
    @ViewInject(R.id.pay_order_button)
    private Button btn_submit;
    private RechargeActivity rechargeActivity;
    private Context context;
    /**
     * Zero means no amount has been set; the pay button then sends no request and the button label
     * is left as it was.
     */
    private double money;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.pay_order, null);
        ViewUtils.inject(this, view);
        text_title.setText("支付订单");
        rechargeActivity = (RechargeActivity) getActivity();
        context = getActivity();
        setClickListener();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Re-reading here picks up an amount entered on the previous screen each time this
            // fragment is revealed; a zero leaves the earlier label in place.
            money = rechargeActivity.getMoney();
            if (money != 0) {
                btn_submit.setText("确认支付" + money + "元");
            }
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        money = rechargeActivity.getMoney();
        if (money != 0) {
            btn_submit.setText("确认支付" + money + "元");
        }
    }

    public void setClickListener() {
        lay_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_lay:
            if (getActivity() instanceof RechargeActivity) {
                // Back only hides this fragment instead of finishing the activity, which returns
                // to the amount screen.
                rechargeActivity.hideFragment(this);
            }
            break;
        case R.id.pay_order_button:
            if (money != 0) {
                requestNetWork();
            }
            break;
        }
    }

    private void requestNetWork() {
        UIHelper.startProgressDialog("请稍候...", context);
        RequestParams params = new RequestParams("UTF-8");
        // Without a user the request is still sent, just with no phone parameter.
        if (user != null) {
            params.addQueryStringParameter("phone", user.getPhone());
        }
        params.addQueryStringParameter("orderType", "1");
        // The "#" pattern prints no fraction digits, so the scaled amount goes out as a whole
        // number; 12.5 becomes "1250".
        DecimalFormat format = new DecimalFormat("#");
        // amount is sent in cents
        String sMoney = format.format(money * 100.0);
        params.addQueryStringParameter("amount", sMoney);
        ApiClient.getInstance().send(
                HttpRequest.HttpMethod.POST,
                Api.HOST + "/idh-service/account/doCharge", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        UIHelper.stopProgressDialog();
                        UIHelper.toastBar(context, "网络解析异常，请稍候重试！");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UIHelper.stopProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int code = jsonObject.getInt("code");
                            // On code 0 the message field carries the order id that is handed on
                            // to payment; any other code only shows a toast.
                            if (code == 0) {
                                payMoney(jsonObject.getString("message"));
                                Logger.e("123", jsonObject.getString("message"));
                            } else {
                                UIHelper.toastBar(context, "请求订单号失败，请重试！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            UIHelper.toastBar(context,
                                    "请求支付接口失败，请稍候重试！");
                        }
                    }
                });
    }

    private void payMoney(String orderId) {
        // The callback is given to the AliSinglePay constructor, and nothing here keeps a
        // reference to the created object.
        new AliSinglePay(getActivity(), new Payment(orderId));
    }

    /**
     * Supplies AliSinglePay with the order details and receives its result. It reads the outer
     * money and user fields when called rather than copying them.
     */
    private class Payment implements AliSinglePay.CallBack {
        private String orderId;

        private Payment(String orderId) {
            this.orderId = orderId;
        }

        @Override
        public void payResult(int payCode, String payMsg, String sdkVersion) {
            // Only a payCode of 9000 leads anywhere; every other result is dropped without a
            // message.
            if (payCode == 9000) {
                Intent in = new Intent();
                in.setClass(getActivity(), Recharge_Complete_Activity.class);
                in.putExtra("money", money);
                startActivity(in);
                // Finishing the host after starting the completion screen means the recharge flow
                // is not left behind it.
                getActivity().finish();
            }
        }

        @Override
        public Double commodityUnitPrice() {
            return money;
        }

        @Override
        public String commodityRemarks() {
            String dateTime = StringUtils.formatTime(System
                    .currentTimeMillis());
            // Builds the remark from the current formatted time, the user name and the unit price,
            // for example "<time> <name> 充值了12.5元."; it needs a non-null user.
            return dateTime + " " + user.getUserName() + " 充值了"
                    + commodityUnitPrice() + "元.";
        }

        @Override
        public String commodityOrderId() {
            return orderId;
        }

        @Override
        public Integer commodityNumber() {
            // The order is always one unit at the full amount, so the unit price is also the
            // total.
            return 1;
        }

        @Override
        public String commodityName() {
            return "喜来快递充值服务";
        }

        @Override
        public void checkAliPayUser(boolean existUser) {
            if (!existUser) {
                UIHelper.toastBar(getActivity(), "该手机未安装支付宝，请先安装支付宝");
            }
        }

    }
}
