/**
 * Stand-in for the navigation SDK's AMapNaviListener (own code): the callbacks the stand-in AMapNavi
 * fires, always on the main looper.
 */
package com.amap.api.navi;

/**
 * Only these five callbacks exist in this stub; the SDK's interface also declares others, such as
 * onLocationChange and onNaviInfoUpdate.
 */
public interface AMapNaviListener {
	/** The engine is ready; sent to each listener once, after it has been added. */
	void onInitNaviSuccess();

	/** A drive route has been calculated; AMapNavi.getNaviPath() holds it. */
	void onCalculateRouteSuccess();

	/** No route; see AMapNavi.calculateDriveRoute for the codes. */
	void onCalculateRouteFailure(int errorCode);

	/** Navigation of the calculated route has started. */
	void onStartNavi(int type);

	/** The car is at the end of the route. */
	void onArriveDestination();
}
