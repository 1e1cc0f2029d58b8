/*
 * Trip-detail screen that registers itself with AppManager, titles the page, and gives the back
 * bar a finish handler. It reads the OrderDTO passed under the "order" extra and, through skip,
 * picks the fragment to show for that order's status. If the extra is missing, the content area
 * stays empty.
 */
package com.jaldaza.daihuo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.deliver.app.AppContext;
import com.jaldaza.deliver.app.AppManager;
import com.jaldaza.deliver.bean.OrderDTO;
import com.jaldaza.deliver.bean.OrderType;
import com.jaldaza.deliver.fragment.Fragment_Stroke_Details_Complete;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 行程详情
 */
public class Stroke_DetailsActivity extends FragmentActivity implements
		View.OnClickListener {
	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;// 返回
	private Context context;// 上下文
	@ViewInject(R.id.fragment_menu_textView2)
	private TextView text_title; // 标题

	private AppContext appContext; // 应用程序

	private Fragment fragment;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stroke_main);
		ViewUtils.inject(this);
		AppManager.getAppManager().addActivity(this);// 添加到栈中

		appContext = (AppContext) getApplication();
		context = this;
		text_title.setText("行程详情");// 标题
		lay_back.setOnClickListener(this);// 返回
		OrderDTO order = (OrderDTO) getIntent().getSerializableExtra("order");
		if (order != null) {
			skip(order);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_lay:
			// 返回
			finish();
			break;

		default:
			break;
		}
	}

	// 根据订单跳转到不同的界面
	public void skip(OrderDTO order) {
		switch (order.getStatus()) {
		case OrderType.ORDER_TYPE_SIGN:
			fragment = new Fragment_Stroke_Details_Complete();
			Bundle bd = new Bundle();
			bd.putSerializable("order", order);
			fragment.setArguments(bd);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.stroke_main_content, fragment,
							"fragment_details_complete").commit();
			break;
		default:
			break;
		}
	}
}
