/** Stand-in for the navigation SDK's IAMapNaviView: what a navigation view core offers (own code; the methods AMapNaviViewCore implements). */
package com.amap.api.navi;

import android.content.res.Configuration;
import android.os.Bundle;

import com.amap.api.maps.AMap;

public interface IAMapNaviView {
	double getAnchorX();

	double getAnchorY();

	int getLockZoom();

	void setLockZoom(int zoom);

	int getLockTilt();

	void setLockTilt(int tilt);

	int getNaviMode();

	void setNaviMode(int mode);

	boolean isAutoChangeZoom();

	AMapNaviViewOptions getViewOptions();

	void setViewOptions(AMapNaviViewOptions options);

	AMap getMap();

	void init();

	void onConfigurationChanged(Configuration newConfig);

	void onCreate(Bundle bundle);

	void onResume();

	void onPause();

	void onDestroy();

	void onSaveInstanceState(Bundle bundle);

	void displayOverview();

	void openNorthMode();

	void recoverLockMode();

	boolean isTrafficLine();

	void setTrafficLine(boolean enabled);

	void setAMapNaviViewListener(AMapNaviViewListener listener);

	boolean isShowRoadEnlarge();

	boolean isOrientationLandscape();

	void layout(boolean changed, int left, int top, int right, int bottom);

	void zoomIn();

	void zoomOut();

	boolean isRouteOverviewNow();
}
