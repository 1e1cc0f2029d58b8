/*
 * Hosts the recharge flow in one container. The recharge form fragment is added on create.
 * changeFragment with MENU_CODE__RECHARGE hides it and shows the order fragment, which is created
 * once with the caller's bundle as its arguments. money is a plain value held with a getter and
 * setter.
 */
package com.jaldaza.daihuo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.jaldaza.deliver.app.AppManager;
import com.jaldaza.deliver.bean.Menu;
import com.jaldaza.deliver.fragment.Fragment_Recharge;
import com.jaldaza.deliver.fragment.Fragment_Recharge_Order;
import com.lidroid.xutils.ViewUtils;

/**
 * 充值
 * 
 *
 */
public class RechargeActivity extends FragmentActivity {
	private Fragment fragment_recharge, fragment_recharge_order;
	private double money;
	private Intent in;

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_content);
		ViewUtils.inject(this);
		AppManager.getAppManager().addActivity(this);
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	/**
	 * 初始化方法
	 */
	public void init() {
		fragment_recharge = new Fragment_Recharge();
		FragmentTransaction tf = getSupportFragmentManager()
				.beginTransaction();
		tf.add(R.id.recharge_content, fragment_recharge, "fragment_recharge");
		tf.commit();
	}
	

	/**
	 * Hides the given fragment and, if the form fragment is attached, shows the form again in the
	 * same transaction.
	 */
	public void hideFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.hide(fragment);
		if (fragment_recharge.isAdded()) {
			ft.show(fragment_recharge);
		}
		ft.commit();
	}

	public void hideFragments(FragmentTransaction tf) {
		if (fragment_recharge != null) {
			tf.hide(fragment_recharge);
		}
		
	}

	/**
	 * The bundle reaches the order fragment only when it is first created; later calls show the
	 * existing instance with its original arguments, and codes other than MENU_CODE__RECHARGE
	 * commit nothing.
	 */
	public void changeFragment(String code,Bundle bd) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		hideFragments(transaction);
		if(code.equalsIgnoreCase(Menu.MENU_CODE__RECHARGE)){//订单Fragment初始化
			if(fragment_recharge_order==null){
			
				fragment_recharge_order = new Fragment_Recharge_Order();
				if(bd!=null){
					fragment_recharge_order.setArguments(bd);
				}
				transaction.add(R.id.recharge_content, fragment_recharge_order, "fragment_recharge_order");
				
			}else{
				
				transaction.show(fragment_recharge_order);
				
			}
			transaction.commit();
		}
		
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}

}
