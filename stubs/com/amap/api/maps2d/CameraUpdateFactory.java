/** Stand-in for the 2D map SDK's CameraUpdateFactory (own code, called members only). */
package com.amap.api.maps2d;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(zoom);
	}
}
