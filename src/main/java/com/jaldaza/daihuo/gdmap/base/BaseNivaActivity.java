/*
 * Drives turn-by-turn navigation through the AMapNavi singleton. onCreate registers this activity
 * as the listener, onInitNaviSuccess requests a route, onCalculateRouteSuccess starts GPS
 * navigation, and onNaviCancel closes the screen. Subclasses must set the view and both points in
 * their onCreate after calling super. The lifecycle forwards are null-guarded, so a subclass
 * without a view still runs, and onDestroy undoes the registration and tears down the engine.
 */
package com.jaldaza.daihuo.gdmap.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航基类：子类在 onCreate 中给出 mAMapNaviView、起点 mStartLatlng 和终点 mEndLatlng。
 * 导航引擎就绪后（其初始化回调在 onCreate 之后）计算起点到终点的驾车路线，成功后开始导航；
 * 把活动的生命周期交给导航视图，销毁时停止导航。
 */
public class BaseNivaActivity extends Activity implements AMapNaviViewListener, AMapNaviListener {
	protected AMapNaviView mAMapNaviView;
	protected NaviLatLng mStartLatlng;
	protected NaviLatLng mEndLatlng;
	protected AMapNavi mAMapNavi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener registered here is removed in onDestroy before the engine is destroyed.
		mAMapNavi = AMapNavi.getInstance(getApplicationContext());
		mAMapNavi.addAMapNaviListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAMapNaviView != null)
			mAMapNaviView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mAMapNaviView != null)
			mAMapNaviView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mAMapNaviView != null)
			mAMapNaviView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Teardown runs in this order: view, then stop navigation, unregister, destroy the engine,
		// and finally the superclass.
		if (mAMapNaviView != null)
			mAMapNaviView.onDestroy();
		mAMapNavi.stopNavi();
		mAMapNavi.removeAMapNaviListener(this);
		mAMapNavi.destroy();
		super.onDestroy();
	}

	// ---- AMapNaviListener ----

	/** 引擎就绪后计算驾车路线 */
	@Override
	public void onInitNaviSuccess() {
		// Without both points no route is requested, so navigation never starts.
		if (mStartLatlng == null || mEndLatlng == null)
			return;
		List<NaviLatLng> start = new ArrayList<NaviLatLng>();
		start.add(mStartLatlng);
		List<NaviLatLng> end = new ArrayList<NaviLatLng>();
		end.add(mEndLatlng);
		// One start point, one end point and an empty waypoint list.
		mAMapNavi.calculateDriveRoute(start, end, new ArrayList<NaviLatLng>(), 0);
	}

	/** 路线规划成功后开始导航 */
	@Override
	public void onCalculateRouteSuccess() {
		mAMapNavi.startNavi(AMapNavi.GPS_NAVI);
	}

	@Override
	public void onCalculateRouteFailure(int errorCode) {
		// The error code is shown as it comes, and the activity stays open.
		Toast.makeText(this, "路线规划失败," + errorCode, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onStartNavi(int type) {
	}

	@Override
	public void onArriveDestination() {
	}

	// ---- AMapNaviViewListener ----

	@Override
	public void onLockMap(boolean isLock) {
	}

	@Override
	public void onNaviMapMode(int mode) {
	}

	@Override
	public void onScanViewButtonClick() {
	}

	/** 返回 false：由导航界面弹出“确定退出导航?” */
	@Override
	public boolean onNaviBackClick() {
		return false;
	}

	@Override
	public void onNaviTurnClick() {
	}

	@Override
	public void onNextRoadClick() {
	}

	@Override
	public void onNaviSetting() {
	}

	/** 确认退出：导航已停止，关闭界面 */
	@Override
	public void onNaviCancel() {
		finish();
	}

	@Override
	public void onNaviViewLoaded() {
	}
}
