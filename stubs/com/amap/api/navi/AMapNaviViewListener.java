/** Stand-in for the navigation SDK's AMapNaviViewListener: what the navigation view tells its owner (own code, called members only). */
package com.amap.api.navi;

public interface AMapNaviViewListener {
	/** The car lock changed: true = the map follows the car again. */
	void onLockMap(boolean isLock);

	/** 0 = locked, 1 = unlocked. */
	void onNaviMapMode(int mode);

	/** The overview button was clicked. */
	void onScanViewButtonClick();

	/** The back button was clicked; false lets the view ask "确定退出导航?". */
	boolean onNaviBackClick();

	void onNaviTurnClick();

	void onNextRoadClick();

	/** The settings button was clicked. */
	void onNaviSetting();

	/** The user confirmed leaving the navigation (it has been stopped). */
	void onNaviCancel();

	/** The map of the view has been laid out and loaded. */
	void onNaviViewLoaded();
}
