/**
 * Stand-in for the navigation SDK's AMapNaviView (own code, called members only): a FrameLayout for
 * layouts that creates the project's AMapNaviViewCore, runs its init() at once (which adds the
 * navigation screen as a child) and hands the lifecycle, options, listener, layout, configuration
 * and camera-mode calls on to it. The activity must pass on onCreate, onResume, onPause,
 * onDestroy and onSaveInstanceState.
 */
package com.amap.api.navi;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;

public class AMapNaviView extends FrameLayout {
	private final AMapNaviViewCore core;

	public AMapNaviView(Context context) {
		this(context, null);
	}

	public AMapNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
		core = new AMapNaviViewCore(this, null);
		core.init();
	}

	public void onCreate(Bundle savedInstanceState) {
		core.onCreate(savedInstanceState);
	}

	public void onResume() {
		core.onResume();
	}

	public void onPause() {
		core.onPause();
	}

	public void onDestroy() {
		core.onDestroy();
	}

	public void onSaveInstanceState(Bundle outState) {
		core.onSaveInstanceState(outState);
	}

	public AMapNaviViewOptions getViewOptions() {
		return core.getViewOptions();
	}

	public void setViewOptions(AMapNaviViewOptions options) {
		core.setViewOptions(options);
	}

	public void setAMapNaviViewListener(AMapNaviViewListener listener) {
		core.setAMapNaviViewListener(listener);
	}

	public AMap getMap() {
		return core.getMap();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		core.layout(changed, left, top, right, bottom);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		core.onConfigurationChanged(newConfig);
	}

	public boolean isRouteOverviewNow() {
		return core.isRouteOverviewNow();
	}

	/** Follows the car again. */
	public void recoverLockMode() {
		core.recoverLockMode();
	}

	/** Shows the whole route until the lock is recovered. */
	public void displayOverview() {
		core.displayOverview();
	}

	public void zoomIn() {
		core.zoomIn();
	}

	public void zoomOut() {
		core.zoomOut();
	}

	/** AMapNaviViewCore.CAR_UP_MODE (0) or NORTH_UP_MODE (1). */
	public int getNaviMode() {
		return core.getNaviMode();
	}

	public void setNaviMode(int mode) {
		core.setNaviMode(mode);
	}

	public void openNorthMode() {
		core.openNorthMode();
	}

	public int getLockZoom() {
		return core.getLockZoom();
	}

	public void setLockZoom(int zoom) {
		core.setLockZoom(zoom);
	}

	public int getLockTilt() {
		return core.getLockTilt();
	}

	public void setLockTilt(int tilt) {
		core.setLockTilt(tilt);
	}

	public boolean isTrafficLine() {
		return core.isTrafficLine();
	}

	public void setTrafficLine(boolean enabled) {
		core.setTrafficLine(enabled);
	}

	public boolean isShowRoadEnlarge() {
		return core.isShowRoadEnlarge();
	}

	public boolean isOrientationLandscape() {
		return core.isOrientationLandscape();
	}

	public double getAnchorX() {
		return core.getAnchorX();
	}

	public double getAnchorY() {
		return core.getAnchorY();
	}

	public boolean isAutoChangeZoom() {
		return core.isAutoChangeZoom();
	}
}
