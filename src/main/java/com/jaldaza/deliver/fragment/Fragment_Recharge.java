/*
 * Takes a recharge amount, checks it, and passes it to the host RechargeActivity, which stores it
 * and switches to MENU_CODE__RECHARGE for payment. initView caches the host cast to
 * RechargeActivity and wires the click listeners, so the fragment assumes that host from the
 * start. initData installs a digits-and-point listener and Money.setPricePoint on the input.
 */
package com.jaldaza.deliver.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.daihuo.R;
import com.jaldaza.daihuo.RechargeActivity;
import com.jaldaza.deliver.base.BaseFragment;
import com.jaldaza.deliver.bean.Menu;
import com.jaldaza.deliver.view.CleanableEditText;
import com.jaldaza.deliver.view.Money;
import com.jaldaza.deliver.view.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class Fragment_Recharge extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.actionbar_lay)
    private LinearLayout lay_back;
    @ViewInject(R.id.fragment_menu_textView2)
    private TextView text_title;
    @ViewInject(R.id.recharge_input_editText1)
    private CleanableEditText edt_money;
    @ViewInject(R.id.recharge_input_button)
    private Button btn_ok;
    /**
     * Cast from getActivity in initView; onClick uses it without another check, so the host must
     * be a RechargeActivity before the view is created.
     */
    private RechargeActivity rechargeActivity;
    /**
     * Holds the amount parsed by the last successful checkInput, in the units the user typed.
     */
    private double money;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.recharge_input, null);
        ViewUtils.inject(this, view);
        text_title.setText("充值");
        rechargeActivity = (RechargeActivity) getActivity();
        setClickListener();
        return view;
    }

    public void setClickListener() {
        lay_back.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        edt_money.setInputType(InputType.TYPE_CLASS_PHONE);
        // Only digits and '.' are accepted. The listener reports a text input type, while the
        // field itself was set to phone type on the line above.
        edt_money.setKeyListener(new NumberKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }

            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = { '1', '2', '3', '4', '5', '6', '7',
                        '8', '9', '0', '.' };
                return numberChars;
            }
        });
        Money.setPricePoint(edt_money);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_lay:
            if (getActivity() instanceof RechargeActivity) {
                rechargeActivity.finish();
            }
            break;
        case R.id.recharge_input_button:
            if (checkInput()) {
                // The amount is stored on the activity before the switch, so the next fragment can
                // read it back through getMoney.
                rechargeActivity.setMoney(money);
                rechargeActivity.changeFragment(Menu.MENU_CODE__RECHARGE, null);
            }
            break;
        }
    }
    
    /**
     * Returns true for any non-empty text that parses to a non-zero number. Example: "0.00" parses
     * to 0 and shows the zero-amount toast, while "5" sets money to 5.0 and passes.
     */
    public boolean checkInput() {
        boolean value = false;
        String cash = edt_money.getText().toString();
        if (cash != null && !cash.equals("")) {
            money = Double.parseDouble(cash);
            if (money == 0) {
                UIHelper.toastBottom(getActivity(),
                        "充值金额不能为0，请从新输入");
                value = false;
            } else {
                value = true;
            }

        } else {
            UIHelper.toastBottom(getActivity(),
                    "请输入充值金额");
            value = false;
        }

        return value;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
