/*
 * Shows the choice screen for changing the pay password and hands the choice to the host
 * PayPasswordActivity, which swaps in the matching fragment by menu code. Listeners are wired in
 * initView rather than initData, so they work as soon as the view is returned; initData does
 * nothing.
 */
package com.jaldaza.deliver.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.daihuo.PayPasswordActivity;
import com.jaldaza.daihuo.R;
import com.jaldaza.deliver.base.BaseFragment;
import com.jaldaza.deliver.bean.Menu;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 修改支付密码主界面
 * 从记忆界面进入 和 从忘记密码界面进入
 * */
public class FragmentUpdatepayMain extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.updatepassword_choose_lay1)
	private LinearLayout lay_update_remember;
	@ViewInject(R.id.updatepassword_choose_lay2)
	private LinearLayout lay_update_forget;
	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;
	@ViewInject(R.id.fragment_menu_textView2)
	private TextView text_title;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.update_password_choose, null);
		ViewUtils.inject(this, view);
		text_title.setText("修改密码");
		lay_back.setOnClickListener(this);
		lay_update_remember.setOnClickListener(this);
		lay_update_forget.setOnClickListener(this);

		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		// Every branch first checks the host type, so inside any other activity the taps are
		// ignored. lay1 maps to MENU_CODE__UPDATE_REMEMBER and lay2 to MENU_CODE__UPDATE_FORGET.
		switch (v.getId()) {
		case R.id.actionbar_lay:
			if (getActivity() instanceof PayPasswordActivity) {
				getActivity().finish();
			}
			break;
		case R.id.updatepassword_choose_lay1:
			if (getActivity() instanceof PayPasswordActivity) {
				((PayPasswordActivity) getActivity()).changeFragment(Menu.MENU_CODE__UPDATE_REMEMBER);
			}
			break;
		case R.id.updatepassword_choose_lay2:
			if (getActivity() instanceof PayPasswordActivity) {
				((PayPasswordActivity) getActivity()).changeFragment(Menu.MENU_CODE__UPDATE_FORGET);
			}
			break;
		}
	}
}
