/*
 * Hosts the balance screens in one container. onCreate reads the balance passed as the "blance"
 * string extra, and init shows the withdraw fragment with that amount in its arguments. A later
 * changeFragment call with the withdraw code layers the pay-password fragment over the same
 * container. hideFragment hides whichever fragment it is given.
 */
package com.jaldaza.daihuo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.jaldaza.deliver.app.AppManager;
import com.jaldaza.deliver.bean.Menu;
import com.jaldaza.deliver.fragment.FragmentPayPassword;
import com.jaldaza.deliver.fragment.FragmentWithdraw;
import com.lidroid.xutils.ViewUtils;

/**
 * 余额主体
 */
public class BlanceActivity extends FragmentActivity {

	/**
	 * Both fragments use the blance_content container; fragment_paypass stays null until the first
	 * changeFragment call creates it.
	 */
	private Fragment fragment_withdraw, fragment_paypass;

	private Intent in;

	private double blance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.blance_content);
		ViewUtils.inject(this);
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		in = getIntent();
		// The extra must be a numeric string; if it is absent or not a number, parseDouble throws
		// and the activity fails to start.
		blance = Double.parseDouble(in.getStringExtra("blance"));
		init();

	}

	public void init() {
		fragment_withdraw = new FragmentWithdraw();
		Bundle bd = new Bundle();
		bd.putDouble("blance", blance);
		fragment_withdraw.setArguments(bd);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.blance_content, fragment_withdraw, "withdraw")
				.commit();
	}

	/**
	 * 隐藏fragment
	 * 
	 * @param fragment
	 */
	public void hideFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().hide(fragment)
				.commit();
	}

	/**
	 * 显示fragment
	 * 
	 * @param code
	 */
	public void changeFragment(String code, Bundle bd) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// A null bundle returns before commit, so nothing changes on screen.
		if (bd == null)
			return;
		if (code.equalsIgnoreCase(Menu.MENU_CODE__WITHDRAW)) {
			// Only the first call creates the fragment and attaches bd; later calls just show the
			// existing one and ignore their bd, so its arguments keep the first values.
			if (fragment_paypass == null) {
				fragment_paypass = new FragmentPayPassword();
				fragment_paypass.setArguments(bd);
				transaction.add(R.id.blance_content, fragment_paypass, "paypass");
			} else {
				transaction.show(fragment_paypass);
			}
			transaction.commit();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
