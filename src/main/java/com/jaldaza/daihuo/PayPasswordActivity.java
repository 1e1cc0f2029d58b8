/*
 * Hosts the pay-password screens in one container. The "flag" extra picks the opening fragment:
 * "1" the setting fragment, "2" the update menu, and any other value leaves the container empty.
 * Fragments can then call changeFragment with a menu code. It hides every known fragment and
 * shows, or on first use adds, the fragment for that code, creating each one once and keeping it
 * in its field.
 */
package com.jaldaza.daihuo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.jaldaza.deliver.app.AppManager;
import com.jaldaza.deliver.bean.Menu;
import com.jaldaza.deliver.fragment.FragmentCheckPaypass;
import com.jaldaza.deliver.fragment.FragmentSettingPaypass;
import com.jaldaza.deliver.fragment.FragmentUpdateRemember;
import com.jaldaza.deliver.fragment.FragmentUpdatepayMain;
import com.lidroid.xutils.ViewUtils;

/**
 * 
 * 支付密码
 *
 */
public class PayPasswordActivity extends FragmentActivity{

	private Fragment fragmentSettingpay;
	private Fragment fragmentUpdatepaymain;
	private Fragment fragment_updatepay_remember,
			fragment_settingpay,fragment_checkPaypass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paypassword_content);
		ViewUtils.inject(this);
		AppManager.getAppManager().addActivity(this);
		init();
	}
	/**
	 * 初始化 
	 */
	public void init() {
		String flag = getIntent().getStringExtra("flag");
		// The intent must carry "flag", since equalsIgnoreCase is called on it directly.
		if(flag.equalsIgnoreCase("1")){
			fragmentSettingpay = new FragmentSettingPaypass();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.paypass_content, fragmentSettingpay, "settingpass")
					.commit();
		}else if(flag.equalsIgnoreCase("2")){
			fragmentUpdatepaymain = new FragmentUpdatepayMain();
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.paypass_content,fragmentUpdatepaymain,"updatepaymain")
					.commit();
		}
		
	}
	/**
	 * Hides one fragment in its own transaction without showing another in its place.
	 */
	public void hideFragment(Fragment fragment) {

		getSupportFragmentManager().beginTransaction().hide(fragment).commit();
	}
	
	public void changeFragment(String code) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		hideFragments(transaction);
		if(code.equalsIgnoreCase(Menu.MENU_CODE__UPDATE_REMEMBER)){
			if (fragment_updatepay_remember == null) {
				fragment_updatepay_remember = new FragmentUpdateRemember();
				transaction.add(R.id.paypass_content, fragment_updatepay_remember, "update_remember");
			} else {
				transaction.show(fragment_updatepay_remember);
			}
		}else if(code.equalsIgnoreCase(Menu.MENU_CODE__UPDATE_FORGET)){
			if(fragment_checkPaypass==null){
				fragment_checkPaypass = new FragmentCheckPaypass();
				transaction.add(R.id.paypass_content, fragment_checkPaypass, "check_paypass");
				
			}else{
				transaction.show(fragment_checkPaypass);
			}
		}else if(code.equalsIgnoreCase(Menu.MENU_CODE__SENDCHECK)){
			// This setting fragment gets MENU_CODE_FLAG_SING as its "flag" argument, unlike the
			// one init creates with no arguments.
			if(fragment_settingpay==null){
				fragment_settingpay = new FragmentSettingPaypass();
				Bundle bd = new Bundle();
				bd.putString("flag", Menu.MENU_CODE_FLAG_SING);
				fragment_settingpay.setArguments(bd);
				transaction.add(R.id.paypass_content, fragment_settingpay, "settingpaypass");
				
			}else{
				transaction.show(fragment_settingpay);
			}
		}
		transaction.commit();
	}
	
	/**
	 * Covers both the fragments from init and the lazily created ones, so at most the chosen one
	 * stays visible.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if(fragment_updatepay_remember!=null){
			transaction.hide(fragment_updatepay_remember);
		}
		if(fragment_settingpay!=null){
			transaction.hide(fragment_settingpay);
		}
		if(fragment_checkPaypass!=null){
			transaction.hide(fragment_checkPaypass);
		}
		if(fragmentSettingpay!=null){
			transaction.hide(fragmentSettingpay);
		}
		if(fragmentUpdatepaymain!=null){
			transaction.hide(fragmentUpdatepaymain);
		}
		
	}
	
}
