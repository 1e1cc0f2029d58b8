/*
 * Navigation screen that reads a start and an end coordinate from its launching intent into the
 * inherited mStartLatlng and mEndLatlng. It then creates the AMapNaviView from its layout, applies
 * custom view options and registers itself as the view's listener.
 */
package com.jaldaza.daihuo.gdmap.base;

import android.content.Intent;
import android.os.Bundle;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.NaviLatLng;
import com.jaldaza.daihuo.R;

public class MyGDNaviActivity extends BaseNivaActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gdnavi_activity);
		// Runs before the view is set up so both coordinates are already in place. A missing extra
		// becomes 0, which gives the point (0, 0).
		getLatingData();
		mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
		// The view receives the saved state before its options and listener are set.
		mAMapNaviView.onCreate(savedInstanceState);
		setAmapNaviViewOptions();
		mAMapNaviView.setAMapNaviViewListener(this);
	}

	/**
	 * 自定义导航界面
	 * */
	private void setAmapNaviViewOptions() {
		// Covers a layout without navi_view, where findViewById returns null.
		if (mAMapNaviView == null) {
			return;
		}
		AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
		viewOptions.setSettingMenuEnabled(true);// 设置导航setting窗口显示/隐藏
		viewOptions.setNaviNight(false);// 设置夜间模式
		viewOptions.setReCalculateRouteForYaw(true);// 设置偏航重算
		viewOptions.setReCalculateRouteForTrafficJam(true);// 设置拥堵重算
		viewOptions.setTrafficInfoUpdateEnabled(false);// 设置更新路况条
		viewOptions.setCameraInfoUpdateEnabled(true);// 设置更新摄像头播报条
		viewOptions.setScreenAlwaysBright(false);// 设置导航时是否保持常亮
		viewOptions.setNaviViewTopic(1);
		mAMapNaviView.setViewOptions(viewOptions);
	}

	/**
	 * 从上一个页面读取起点和终点的经纬度
	 */
	public void getLatingData() {
		Intent in = getIntent();
		double startLatitude = in.getDoubleExtra("startLatitude", 0);
		double startLongitude = in.getDoubleExtra("startLongitude", 0);

		double endLatitude = in.getDoubleExtra("endLatitude", 0);
		double endLongitude = in.getDoubleExtra("endLongitude", 0);
		mEndLatlng = new NaviLatLng(endLatitude, endLongitude);
		mStartLatlng = new NaviLatLng(startLatitude, startLongitude);
	}

}
