/*
 * Runs the first registration step: the user enters a phone number, asks the server for an SMS
 * code, enters or receives that code, and types a password twice. Pressing send posts the phone
 * number to the server, and on code 0 starts a 60-second TimeCount that keeps the send button
 * disabled. The SmsReceiver registered in onCreate fills the code field from incoming messages
 * until onDestroy unregisters it. The next button first runs the local checks in isVerification.
 * Then goNext asks the server to validate the code and, on success, passes the phone and password
 * to RegisterTwoActivity.
 */
package com.jaldaza.daihuo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.base.BaseActivity;
import com.jaldaza.deliver.utils.Utils;
import com.jaldaza.deliver.view.CleanableEditText;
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
 * The activity is its own click, focus and text listener, so each handler switches on the view id
 * to tell the widgets apart.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        TextWatcher {
    private Context context;
    @ViewInject(R.id.regidter1_go_back)
    private LinearLayout goback;
    @ViewInject(R.id.register_next)
    private Button next_But;
    @ViewInject(R.id.have_user)
    private TextView haveUser;
    @ViewInject(R.id.send_maseeger)
    private TextView sendSms;// 发送验证码
    @ViewInject(R.id.sms_code)
    private EditText smsCodeEditText;// 短信验证码
    @ViewInject(R.id.RegisterPhoneNo)
    private CleanableEditText registerPhoneNo;// 手机号
    @ViewInject(R.id.register1_re_pass)
    private CleanableEditText registerRePass;// 重复密码
    @ViewInject(R.id.regsiter1_pass)
    private CleanableEditText regsiterPass;// 密码

    /**
     * This is the platform broadcast action sent when an SMS arrives, and registSmsReciver filters
     * on it.
     */
    String ACTION_SMS_RECIVER = "android.provider.Telephony.SMS_RECEIVED";

    /**
     * The receiver is created with the activity, registered in onCreate, and set to null in
     * onDestroy once it is unregistered.
     */
    private SmsReceiver smsReciver = new SmsReceiver();
    /**
     * The send button writes the trimmed phone field into this member, and isSMS reads it as its
     * request parameter; goNext reads the field directly instead.
     */
    private String phone;// 手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register1);
        ViewUtils.inject(this);
        context = this;
        setListenter();
        registSmsReciver();
    }

    private void registSmsReciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SMS_RECIVER);
        // Priority 1000 puts this receiver early among the ordered receivers for the same
        // broadcast.
        filter.setPriority(1000);
        // Because the receiver is registered at runtime, it only gets messages while this activity
        // exists.
        registerReceiver(smsReciver, filter);
    }

    public void setListenter() {
        goback.setOnClickListener(this);
        next_But.setOnClickListener(this);
        haveUser.setOnClickListener(this);
        sendSms.setOnClickListener(this);
        // The send label starts in its normal color; isSMS and TimeCount switch it to other colors
        // and then restore this one.
        sendSms.setTextColor(getResources().getColor(R.color.sendidentifying_font));
        // Only the phone field has the text watcher, so editing it after the red error color turns
        // the text black again.
        registerPhoneNo.addTextChangedListener(this);
        registerRePass.setOnFocusChangeListener(this);
        regsiterPass.setOnFocusChangeListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 当手机号码改变后，的颜色恢复黑色
        registerPhoneNo.setTextColor(Color.BLACK);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.regidter1_go_back:
            onBackPressed();
            break;
        case R.id.register_next:
            if (isVerification()) {
                goNext();
            }
            break;
        case R.id.have_user:
            startActivity(new Intent(this, LoginActivity.class));
            break;
        case R.id.send_maseeger:
            // The phone number is stored in the member before the check because isSMS takes no
            // argument and reads it from there.
            phone = registerPhoneNo.getText().toString().trim();
            if (Utils.isMobileNO(phone)) {
                isSMS();
            } else {
                registerPhoneNo.setTextColor(Color.RED);
                Utils.TextToast(this, "您输入的手机号码有误！");
                sendSms.setClickable(true);
            }
            break;
        default:
            break;
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so only one toast shows. For
     * example, an empty code together with mismatched passwords reports only the empty code. Every
     * value is trimmed first, so a password made only of spaces counts as empty.
     */
    private boolean isVerification() {
        boolean result = false;
        if (registerPhoneNo.getText().toString().trim().equals("")) {
            UIHelper.toastBottom(context, "手机号不能为空！");
        } else if (!Utils.isMobileNO(registerPhoneNo.getText().toString().trim())) {
            UIHelper.toastBottom(context, "手机号格式不正确！");
        } else if (smsCodeEditText.getText().toString().trim().equals("")) {
            UIHelper.toastBottom(context, "验证码不能为空！");
        } else if (regsiterPass.getText().toString().trim().equals("")) {
            UIHelper.toastBottom(context, "密码不能为空！");
        } else if (registerRePass.getText().toString().trim().equals("")) {
            UIHelper.toastBottom(context, "密码不能为空！");
        } else if (!regsiterPass.getText().toString().trim().equals(registerRePass.getText().toString().trim())) {
            UIHelper.toastBottom(context, "重复密码不一致！");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 发送短信.
     */
    private void isSMS() {
        // Disabled before the request so repeated taps cannot start parallel sends. It is enabled
        // again on failure, a non-zero code or an unreadable reply. On code 0 it stays disabled
        // until TimeCount.onFinish.
        sendSms.setClickable(false);
        sendSms.setText("正在发送");
        sendSms.setTextColor(Color.RED);
        RequestParams params = ApiClient.getRequestParams();
        params.addBodyParameter("phone", phone);
        ApiClient.getInstance().send(HttpRequest.HttpMethod.POST, Api.ACTION_SEND_SMS_RESGIST, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        UIHelper.toastBar(RegisterActivity.this, "请求失败！");
                        sendSms.setClickable(true);
                        sendSms.setText(R.string.forget_send_sms);
                        sendSms.setTextColor(getResources().getColor(R.color.sendidentifying_font));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                // A total of 60000 ms with 1000 ms ticks gives about sixty label
                                // updates. The button stays unclickable until onFinish.
                                new TimeCount(60000, 1000).start();
                            } else {
                                sendSms.setClickable(true);
                                sendSms.setText(R.string.forget_send_sms);
                                sendSms.setTextColor(getResources().getColor(R.color.sendidentifying_font));
                            }
                            // The server message is shown for both outcomes. A missing "code" or
                            // "message" key ends in the catch, which enables the button again.
                            UIHelper.toastBottom(context, jsonObject.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendSms.setClickable(true);
                            sendSms.setText(R.string.forget_send_sms);
                            sendSms.setTextColor(getResources().getColor(R.color.sendidentifying_font));
                        }
                    }
                });
    }

    /**
     * 验证短信验证码.
     */
    private void goNext() {
        // The phone value is read again from the field rather than from the member, so a number
        // edited after the code was sent is the one validated.
        RequestParams params = ApiClient.getRequestParams();
        params.addBodyParameter("phone", registerPhoneNo.getText().toString().trim());
        params.addBodyParameter("smsCode", smsCodeEditText.getText().toString().trim());
        ApiClient.getInstance().send(HttpRequest.HttpMethod.POST, Api.ACTION_VALIDATE_SMS_CODE, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        UIHelper.ToastFailure(RegisterActivity.this, "请求网络失败！");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int code = jsonObject.getInt("code");
                            // Only code 0 moves on, carrying the trimmed phone and password as the
                            // extras "phone" and "passWord". Any other code shows the server's
                            // message and stays on this screen.
                            if (code == 0) {
                                Intent intent = new Intent(RegisterActivity.this, RegisterTwoActivity.class);
                                intent.putExtra("phone", registerPhoneNo.getText().toString().trim());
                                intent.putExtra("passWord", regsiterPass.getText().toString().trim());
                                startActivity(intent);
                            } else {
                                UIHelper.toastBottom(RegisterActivity.this, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            UIHelper.ToastFailure(RegisterActivity.this, "请求网络失败！");
                        }
                    }
                });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
        case R.id.RegisterPhoneNo:// 手机号
            phone = registerPhoneNo.getText().toString().intern();
            if (Utils.isMobileNO(phone)) {
                registerPhoneNo.setTextColor(Color.BLACK);
            }
            break;
        case R.id.regsiter1_pass:// 密码
            // The field turns black only when it gains focus; losing focus leaves its color
            // unchanged.
            if (hasFocus) {
                regsiterPass.setTextColor(Color.BLACK);
            }
            break;
        case R.id.register1_re_pass:// 重复密码
            if (hasFocus) {
                registerRePass.setTextColor(Color.BLACK);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and the reset mean unregisterReceiver runs at most once, since
        // unregistering a receiver that is no longer registered throws IllegalArgumentException.
        if (smsReciver != null) {
            unregisterReceiver(smsReciver);
            smsReciver = null;
        }
    }

    /**
     * The class is non-static so it can write to this activity's smsCodeEditText.
     */
    public class SmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "pdus" holds one raw PDU per message part, and each part is parsed and scanned on
            // its own. A later part with six or more digits overwrites the code set by an earlier
            // one.
            Object[] objs = (Object[]) intent.getExtras().get("pdus");
            for (Object obj : objs) {
                byte[] pdu = (byte[]) obj;
                SmsMessage sms = SmsMessage.createFromPdu(pdu);
                // 短信的内容
                String message = sms.getMessageBody();
                sms.getOriginatingAddress();
                analysisVerify(message);
            }
        }

        /**
         * The method collects every ASCII digit in the body in order, wherever it appears, and
         * ignores all other characters. A null body does nothing.
         */
        private void analysisVerify(String message) {
            char[] msgs = null;
            if (message != null) {
                msgs = message.toCharArray();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < msgs.length; i++) {
                    if ('0' <= msgs[i] && msgs[i] <= '9') {
                        sb.append(msgs[i]);
                    }
                }
                // 短信中不足6位数字时不是验证码短信
                if (sb.length() >= 6) {
                    // The first six collected digits are kept. For example, "code 123456, valid 5
                    // min" yields the digits 1234565 and fills in 123456.
                    String smsCode = sb.toString().substring(0, 6);
                    smsCodeEditText.setText(smsCode);
                }
            }
        }
    }

    /**
     * The class is non-static so its callbacks can update the send label of this activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59999 ms left shows as "59 秒后可重发".
            sendSms.setText(millisUntilFinished / 1000 + " 秒后可重发");// 显示倒计时
            sendSms.setTextColor(getResources().getColor(R.color.fragment_stroke_font));
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the label, click state and color go back to their initial
            // form so the code can be requested again.
            sendSms.setText("获取验证码");
            sendSms.setClickable(true);
            sendSms.setTextColor(getResources().getColor(R.color.sendidentifying_font));
        }
    }
}
