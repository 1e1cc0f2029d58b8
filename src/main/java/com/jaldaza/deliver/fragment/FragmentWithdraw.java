/*
 * Collects a withdrawal amount, checks it against the balance passed in the fragment arguments,
 * and forwards it to the host BlanceActivity for the next step. initData installs a key listener
 * for digits and a point, shows the user's Alipay account with its middle masked, and reads
 * "blance" from the arguments, so the arguments must be set before initData runs. On the button,
 * checkInput fills money, which then travels in a Bundle under "money" with MENU_CODE__WITHDRAW.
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

import com.jaldaza.daihuo.BlanceActivity;
import com.jaldaza.daihuo.R;
import com.jaldaza.deliver.base.BaseFragment;
import com.jaldaza.deliver.bean.Menu;
import com.jaldaza.deliver.view.CleanableEditText;
import com.jaldaza.deliver.view.Money;
import com.jaldaza.deliver.view.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FragmentWithdraw extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.actionbar_lay)
    private LinearLayout lay_back;
    @ViewInject(R.id.fragment_menu_textView2)
    private TextView text_title;
    @ViewInject(R.id.withdraw_cash_editText1)
    private CleanableEditText edt_money;
    @ViewInject(R.id.withdraw_blance_button)
    private Button btn_next;
    @ViewInject(R.id.withdraw_pay_textView2)
    private TextView text_alipay;
    /**
     * Set by checkInput to the typed amount times 100, rounded; it means something only after a
     * successful check.
     */
    private double money;
    /**
     * Read once from the "blance" argument and compared directly with money in checkInput.
     */
    private double blance;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.withdraw_blance, null);
        ViewUtils.inject(this, view);
        text_title.setText("余额提现");
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        edt_money.setInputType(InputType.TYPE_CLASS_PHONE);
        // Accepts only digits and '.', and reports a phone input type to the keyboard.
        edt_money.setKeyListener(new NumberKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }

            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = {'1', '2', '3', '4', '5', '6', '7',
                        '8', '9', '0', '.'};
                return numberChars;
            }
        });
        Money.setPricePoint(edt_money);
        if (user != null) {
            text_alipay.setText(makeAlipay(user.getAlipay()));
        }

        blance = getArguments().getDouble("blance");
        lay_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    /**
     * Keeps the first three and last four characters and replaces the rest with stars; text of
     * seven characters or fewer is returned unchanged. Example: an 11-character account keeps
     * characters 0 to 2, adds 11 - 7 = 4 stars, then keeps characters 7 to 10.
     */
    private String makeAlipay(String alipay) {
        String maskedAlipay = "";
        int num = alipay.length();
        if (num > 7) {
            maskedAlipay = alipay.substring(0, 3) + makeStar(num - 7)
                    + alipay.substring(num - 4, num);
        } else {
            maskedAlipay = alipay;
        }
        return maskedAlipay;
    }

    private String makeStar(int num) {
        StringBuffer stars = new StringBuffer();
        for (int i = 0; i < num; i++) {
            stars.append("*");
        }
        return stars.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_lay:
                if (getActivity() instanceof BlanceActivity) {
                    getActivity().finish();
                }
                break;
            case R.id.withdraw_blance_button:
                // The && short-circuits, so checkInput runs, and sets money, only when the host is
                // a BlanceActivity.
                if (getActivity() instanceof BlanceActivity && checkInput()) {
                    Bundle bd = new Bundle();
                    bd.putDouble("money", money);
                    ((BlanceActivity) getActivity()).changeFragment(
                            Menu.MENU_CODE__WITHDRAW, bd);
                }
                break;
        }
    }

    /**
     * Returns true only for non-blank text whose scaled value is above zero and not above blance;
     * each other case shows a toast. Example: "12.5" becomes Math.round(1250.0) = 1250, which
     * passes when blance is 2000.
     */
    public boolean checkInput() {
        boolean value = false;
        String textMoney = edt_money.getText().toString();
        if (textMoney == null || textMoney.trim().equals("")) {
            UIHelper.toastBar(getActivity(),
                    "输入金额不能为空，请重新输入金额");
        } else {
            // Scaling by 100 and rounding turns the decimal text into a whole number, so "0.004"
            // becomes 0 and is caught by the <= 0 branch.
            money = Math.round(Double.parseDouble(edt_money.getText().toString()) * 100);
            if (money > blance) {
                UIHelper.toastBar(getActivity(), "账户余额不足请重新输入");
            } else if (money <= 0) {
                UIHelper.toastBar(getActivity(), "请输入需要提额金额");
            } else {
                value = true;
            }
        }

        return value;
    }

}
