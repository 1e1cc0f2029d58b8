/*
 * Hosts two tabs of settlement notices as fragments in one container. It switches between them by
 * hiding every known fragment and showing the chosen one in a single transaction. On a fresh start
 * only the first tab's fragment is added, and the second is created on its first click. After
 * recreation both are found again by their tags, so hide and show act on the restored instances,
 * and the first tab is reselected.
 */
package com.jaldaza.daihuo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.deliver.app.AppManager;
import com.jaldaza.deliver.fragment.FragmentMessage_WithDraw;
import com.jaldaza.deliver.fragment.FragmentMessage_YunCost;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 结算提示列表Activity
 *
 */
public class MessageSettlementActivity extends FragmentActivity implements
		View.OnClickListener {
	@ViewInject(R.id.fragment_menu_textView2)
	private TextView tv_title;

	@ViewInject(R.id.message_settlement_lay_yuncost)
	private LinearLayout lay_yuncost;
	@ViewInject(R.id.message_settlement_lay_withdraw)
	private LinearLayout lay_withdraw;

	@ViewInject(R.id.view_line_yuncost)
	private View iv_yuncost;
	@ViewInject(R.id.view_line_withdraw)
	private View iv_withdraw;
	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;
	@ViewInject(R.id.tv_yuncost)
	private TextView tv_yuncostTitle;
	@ViewInject(R.id.tv_withdraw)
	private TextView tv_withdrawTitle;

	/**
	 * Null until added; the tags used when adding them ("yunCost", "withDraw") are the keys for
	 * finding them again after recreation.
	 */
	private Fragment fragmentYunCost, fragmentWithdraws;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_settlementstips_activity);
		ViewUtils.inject(this);
		AppManager.getAppManager().addActivity(this);
		initview();
		setListener();
		if (savedInstanceState == null) {
			fragmentYunCost = new FragmentMessage_YunCost();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.settlementtips_content, fragmentYunCost, "yunCost")
					.commit();

		} else {
			fragmentYunCost = getSupportFragmentManager().findFragmentByTag("yunCost");
			fragmentWithdraws = getSupportFragmentManager().findFragmentByTag("withDraw");
			// Reuses the click path to hide whatever was restored and show the first tab.
			onClick(lay_yuncost);
		}
	}

	/**
	 * Also sets the first tab's selected look: red title and visible underline for it, grey title
	 * and hidden underline for the other.
	 */
	private void initview() {
		tv_title.setText("结算提示");
       tv_yuncostTitle.setTextColor(getResources().getColor(R.color.red));
		tv_withdrawTitle.setTextColor(getResources().getColor(R.color.black_2));
		iv_yuncost.setVisibility(View.VISIBLE);
		iv_withdraw.setVisibility(View.INVISIBLE);
		
	}

	private void setListener() {
		lay_yuncost.setOnClickListener(this);
		lay_withdraw.setOnClickListener(this);
		lay_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click, back included, hides both fragments before the chosen one is shown.
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		hideFragment(ft);
		switch (v.getId()) {
		case R.id.actionbar_lay:
			finish();
			break;
		case R.id.message_settlement_lay_yuncost:
			initview();
			if (fragmentYunCost != null) {
				ft.show(fragmentYunCost);
			} 
			break;
		case R.id.message_settlement_lay_withdraw:
			tv_yuncostTitle
					.setTextColor(getResources().getColor(R.color.black_2));
			tv_withdrawTitle.setTextColor(getResources().getColor(R.color.red));
			iv_yuncost.setVisibility(View.INVISIBLE);
			iv_withdraw.setVisibility(View.VISIBLE);
			if (fragmentWithdraws != null) {
				ft.show(fragmentWithdraws);
			}else{
				// The first visit to this tab adds its fragment, and later visits only show the
				// stored instance.
				fragmentWithdraws = new FragmentMessage_WithDraw();
				ft.add(R.id.settlementtips_content, fragmentWithdraws,
						"withDraw");
				
			}
			break;
		}
		ft.commit();
	}

	/**
	 * 隐藏显示的Fragment
	 * 
	 * @param ft
	 */
	public void hideFragment(FragmentTransaction ft) {
		if (fragmentYunCost != null) {
			ft.hide(fragmentYunCost);
		}
		if (fragmentWithdraws != null) {
			ft.hide(fragmentWithdraws);
		}
	}
}
