/** Stand-in for the search SDK's DrivePath: one driving route and its length (own code, called members only). */
package com.amap.api.services.route;

public class DrivePath {
	private final float distance;

	DrivePath(float distance) {
		this.distance = distance;
	}

	/** Metres. */
	public float getDistance() {
		return distance;
	}
}
