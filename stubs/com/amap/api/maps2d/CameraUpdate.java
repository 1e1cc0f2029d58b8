/** Stand-in for the 2D map SDK's CameraUpdate: here only a new zoom level (own code, called members only). */
package com.amap.api.maps2d;

public final class CameraUpdate {
	final float zoom;

	CameraUpdate(float zoom) {
		this.zoom = zoom;
	}
}
