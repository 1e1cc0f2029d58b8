/**
 * Stand-in for the navigation SDK's AMapNaviViewOptions: how the navigation view looks and behaves
 * (own code, called members only). Defaults follow AMapNaviViewCore's own: lock zoom 18, tilt 60,
 * relock after 5000 ms, panel visible, compass on, intersection enlargement on; the traffic bar,
 * traffic button and overview button are on, so the screen offers those controls; the rest are
 * off, 0 or null (no own markers: the view's defaults).
 */
package com.amap.api.navi;

import android.graphics.Bitmap;

import com.amap.api.navi.model.RouteOverlayOptions;

public class AMapNaviViewOptions {
	private int zoom = 18;
	private int tilt = 60;
	/**
	 * In this stub lockMapDelayed, the map centre and the flags from layoutVisible to
	 * routeListButtonShow have no setter, so they always keep these start values; the SDK class
	 * has setters for many of them, such as setLockMapDelayed, setPointToCenter, setLayoutVisible
	 * and setCompassEnabled.
	 */
	private long lockMapDelayed = 5000L;
	private double mapCenterX = 0;
	private double mapCenterY = 0;
	private boolean layoutVisible = true;
	private boolean compassEnabled = true;
	private boolean crossDisplayShow = true;
	private boolean autoChangeZoom = false;
	private boolean trafficBarEnabled = true;
	private boolean trafficLayerEnabled = true;
	private boolean routeListButtonShow = true;
	private boolean naviNight = false;
	private boolean trafficLine = false;
	private boolean autoDrawRoute = false;
	private boolean laneInfoShow = false;
	private boolean monitorCameraEnabled = false;
	private boolean screenAlwaysBright = false;
	private boolean trafficInfoUpdateEnabled = false;
	private boolean cameraInfoUpdateEnabled = false;
	private boolean reCalculateRouteForYaw = false;
	private boolean reCalculateRouteForTrafficJam = false;
	private boolean settingMenuEnabled = false;
	private int leaderLineColor = 0;
	private int naviViewTopic = 0;

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public int getZoom() {
		return zoom;
	}

	public void setTilt(int tilt) {
		this.tilt = tilt;
	}

	public int getTilt() {
		return tilt;
	}

	/** Milliseconds before an unlocked map locks on the car again. */
	public long getLockMapDelayed() {
		return lockMapDelayed;
	}

	/** The lock point as a fraction of the map width. */
	public double getMapCenter_X() {
		return mapCenterX;
	}

	/** The lock point as a fraction of the map height. */
	public double getMapCenter_Y() {
		return mapCenterY;
	}

	public boolean isLayoutVisible() {
		return layoutVisible;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}

	public boolean isCrossDisplayShow() {
		return crossDisplayShow;
	}

	public boolean isAutoChangeZoom() {
		return autoChangeZoom;
	}

	public boolean isTrafficBarEnabled() {
		return trafficBarEnabled;
	}

	public boolean isTrafficLayerEnabled() {
		return trafficLayerEnabled;
	}

	public boolean isRouteListButtonShow() {
		return routeListButtonShow;
	}

	public void setNaviNight(boolean night) {
		naviNight = night;
	}

	public boolean isNaviNight() {
		return naviNight;
	}

	public boolean isTrafficLine() {
		return trafficLine;
	}

	public boolean isAutoDrawRoute() {
		return autoDrawRoute;
	}

	public boolean isLaneInfoShow() {
		return laneInfoShow;
	}

	public boolean isMonitorCameraEnabled() {
		return monitorCameraEnabled;
	}

	public void setScreenAlwaysBright(boolean on) {
		screenAlwaysBright = on;
	}

	public boolean isScreenAlwaysBright() {
		return screenAlwaysBright;
	}

	public void setTrafficInfoUpdateEnabled(boolean on) {
		trafficInfoUpdateEnabled = on;
	}

	public boolean isTrafficInfoUpdateEnabled() {
		return trafficInfoUpdateEnabled;
	}

	public void setCameraInfoUpdateEnabled(boolean on) {
		cameraInfoUpdateEnabled = on;
	}

	public boolean isCameraInfoUpdateEnabled() {
		return cameraInfoUpdateEnabled;
	}

	public void setReCalculateRouteForYaw(boolean on) {
		reCalculateRouteForYaw = on;
	}

	public boolean isReCalculateRouteForYaw() {
		return reCalculateRouteForYaw;
	}

	public void setReCalculateRouteForTrafficJam(boolean on) {
		reCalculateRouteForTrafficJam = on;
	}

	public boolean isReCalculateRouteForTrafficJam() {
		return reCalculateRouteForTrafficJam;
	}

	public void setSettingMenuEnabled(boolean on) {
		settingMenuEnabled = on;
	}

	public boolean isSettingMenuEnabled() {
		return settingMenuEnabled;
	}

	public int getLeaderLineColor() {
		return leaderLineColor;
	}

	/** 0..3 pick the colour set of the bars; other values keep the current one. */
	public void setNaviViewTopic(int topic) {
		naviViewTopic = topic;
	}

	public int getNaviViewTopic() {
		return naviViewTopic;
	}

	/**
	 * In this stub this getter, like the other bitmap getters and getRouteOverlayOptions below,
	 * always returns null because no setter stores a value; the SDK class returns what its
	 * matching setter stored.
	 */
	public Bitmap getStartMarker() {
		return null;
	}

	public Bitmap getEndMarker() {
		return null;
	}

	public Bitmap getWayMarker() {
		return null;
	}

	public Bitmap getMonitorMarker() {
		return null;
	}

	public Bitmap getCarBitmap() {
		return null;
	}

	public Bitmap getFourCornersBitmap() {
		return null;
	}

	public RouteOverlayOptions getRouteOverlayOptions() {
		return null;
	}
}
