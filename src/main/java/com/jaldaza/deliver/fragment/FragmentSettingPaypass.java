/*
 * Lets the user enter a six-digit pay password twice and posts it, with the user's phone, to one
 * of two server endpoints. initView inflates and injects the views and reads an optional "flag"
 * argument, and initData wires the clicks and limits both fields to the dialer key set. A click on
 * the confirm button runs checkInput. Only if that passes does it pick an endpoint from flag and
 * hand it to toService, which sends the request and maps the reply code to a dialog. Both the back
 * and confirm actions work only while the host activity is PayPasswordActivity.
 */
package com.jaldaza.deliver.fragment;

import android.os.Bundle;
import android.text.method.DialerKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.daihuo.PayPasswordActivity;
import com.jaldaza.daihuo.R;
import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.base.BaseFragment;
import com.jaldaza.deliver.bean.Menu;
import com.jaldaza.deliver.utils.IdcardValidator;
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
 * 设置支付密码
 */
public class FragmentSettingPaypass extends BaseFragment implements View.OnClickListener{
    // 标题栏返回键
    @ViewInject(R.id.actionbar_lay)
    private LinearLayout lay_back;
    @ViewInject(R.id.fragment_menu_textView2)
    private TextView text_title;
    @ViewInject(R.id.setting_paypass_button)
    private Button btn_ok;
    @ViewInject(R.id.setting_paypassword_editText1)
    private CleanableEditText edt_payPassword;
    @ViewInject(R.id.setting_paypassword_editText2)
    private CleanableEditText edt_payPasswordAgain;
    /**
     * Null when the fragment has no arguments; set once in initView and read on every confirm
     * click to pick the endpoint.
     */
    private String flag = null;

    @Override
    public View initView(LayoutInflater inflater) {
        View  view = inflater.inflate(R.layout.setting_paypassword, null);
        ViewUtils.inject(this, view);
        text_title.setText("支付密码");
        Bundle bd = getArguments();
        // A fragment created without arguments keeps flag null, which selects the set-password
        // endpoint.
        if(bd!=null){
        	flag = getArguments().getString("flag");
        }
        return view;
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        lay_back.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        // DialerKeyListener also accepts dialer symbols besides digits, so checkInput still has to
        // reject non-digit input.
        edt_payPassword.setKeyListener(DialerKeyListener.getInstance());
        edt_payPasswordAgain.setKeyListener(DialerKeyListener.getInstance());
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_lay:
                 if(getActivity() instanceof  PayPasswordActivity){
                    getActivity().finish();
                 }
                break;
            case R.id.setting_paypass_button:
                 if(getActivity() instanceof  PayPasswordActivity){
                    if(checkInput()){
                    	// A flag equal to MENU_CODE_FLAG_SING posts to resetByphone, any other
                    	// non-null flag sends nothing, and a null flag posts to setPwd.
                    	if(flag!=null){
                    		if(flag.equals(Menu.MENU_CODE_FLAG_SING)){
                    			String url = Api.HOST + "/idh-service/account/resetByphone";
                                toService(url);
                    		}
                    	}else{
                    		String url = Api.HOST + "/idh-service/account/setPwd";
                            toService(url);
                    	}
                    }
                 }
                break;
        }
    }
    /**
     * Runs three checks in order on the trimmed text and stops at the first failure, which shows
     * its own toast: digits only, then exactly six characters, then both entries equal. For
     * example "123456" and " 123456" pass, while "12345" fails the length check. An empty first
     * entry never passes, since it fails either isDigital or the length test (0 is not 6).
     */
    private boolean checkInput(){
        boolean value = false;
        String paypassword = edt_payPassword.getText().toString();
        String paypasswordagain = edt_payPasswordAgain.getText().toString();

        IdcardValidator idcard = new IdcardValidator();
        if(!idcard.isDigital(paypassword.trim())){
            UIHelper.toastBottom(getActivity(),"密码必须为数字，请重新输入");
        }else{
            if(paypassword.trim().length()!=6){
                UIHelper.toastBottom(getActivity(),"密码为6位数字，请重新输入");
            }else{
                if(!paypassword.trim().equals(paypasswordagain.trim())){
                    UIHelper.toastBottom(getActivity(),"两次密码输入不一致，请重新输入");
                }else{
                    value = true;
                }
            }
        }
        return value;
    }
    private void toService(String url){
        // A result of 0 means no network, and then nothing is sent.
        if (Utils.isNetworkAvailable(getActivity()) == 0) {
            UIHelper.ToastFailure(getActivity(), "请检查您的网络");
        } else {
            RequestParams params = new RequestParams("UTF-8");
            // user comes from the base class. When it is null, no dialog opens and no request goes
            // out, so the click has no visible effect.
            if (user != null) {
                UIHelper.startProgressDialog("请稍等...", getActivity());
                params.addBodyParameter("phone", user.getPhone());
                // The server receives the Utils.md5ForLower value of the field text, not the text
                // itself.
                params.addBodyParameter("pwd", Utils.md5ForLower(edt_payPassword.getText().toString()));
                ApiClient.getInstance().send(HttpRequest.HttpMethod.POST, url, params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException exception, String message) {
                                // The progress dialog opened before the send is stopped on both
                                // the failure and the success path.
                                UIHelper.ToastFailure(context,"支付密码设置失败！");
                                UIHelper.stopProgressDialog();
                            }
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                UIHelper.stopProgressDialog();
                                try {
                                    JSONObject object = new JSONObject(responseInfo.result);
                                    int status = object.getInt("code");
                                    // Code 0 means the password was set and code 1 means one
                                    // already exists. Any other code only closes the progress
                                    // dialog and shows nothing.
                                    if (status == 0) {
                                        UIHelper.startCustomDialog("支付密码设置成功",getActivity());

                                    } else if (status == 1) {
                                    	UIHelper.startCustomDialog("支付密码已存在，请点击修改支付密码",getActivity());
                                    }
                                } catch (JSONException e) {
                                    // Malformed JSON or a missing code only logs the stack trace;
                                    // the progress dialog was already stopped above.
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
    }
    
    /**
     * Sends the same phone and pwd form to url as toService, with the field text as typed, and
     * maps the reply codes the same way.
     */
    private void toService1(String url){
        if (Utils.isNetworkAvailable(getActivity()) == 0) {
            UIHelper.ToastFailure(getActivity(), "请检查您的网络");
        } else {
            UIHelper.startProgressDialog("请稍等...", getActivity());
            RequestParams params = new RequestParams("UTF-8");
            if (user != null) {
                params.addBodyParameter("phone", user.getPhone());
                params.addBodyParameter("pwd", edt_payPassword.getText().toString());
                ApiClient.getInstance().send(HttpRequest.HttpMethod.POST, url, params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException exception, String message) {
                                UIHelper.ToastFailure(context,"支付密码设置失败！");
                                UIHelper.stopProgressDialog();
                            }
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                UIHelper.stopProgressDialog();
                                try {
                                    JSONObject object = new JSONObject(responseInfo.result);
                                    int status = object.getInt("code");
                                    if (status == 0) {
                                        UIHelper.startCustomDialog("支付密码设置成功",getActivity());

                                    } else if (status == 1) {
                                    	UIHelper.startCustomDialog("支付密码已存在，请点击修改支付密码",getActivity());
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
