/**
 * Stand-in for the navigation SDK's AMapNaviPath: the calculated drive route, from its start to its
 * end point, with its length in metres and time in seconds (own code, called members only).
 */
package com.amap.api.navi.model;

/**
 * This stub keeps only the route's two ends, its length and its time; the SDK's path also offers
 * getCoordList and getSteps.
 */
public class AMapNaviPath {
	private final NaviLatLng startPoint;
	private final NaviLatLng endPoint;
	private final int allLength;
	private final int allTime;

	public AMapNaviPath(NaviLatLng startPoint, NaviLatLng endPoint, int allLength, int allTime) {
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.allLength = allLength;
		this.allTime = allTime;
	}

	public NaviLatLng getStartPoint() {
		return startPoint;
	}

	public NaviLatLng getEndPoint() {
		return endPoint;
	}

	/** Metres. */
	public int getAllLength() {
		return allLength;
	}

	/** Seconds. */
	public int getAllTime() {
		return allTime;
	}
}
