/** Stand-in for the 3D map SDK's CameraUpdateFactory (own code, called members only). */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(CameraUpdate.POSITION, position, 0f);
	}

	/** Turns the map so that the given bearing (degrees, 0 = north) is up. */
	public static CameraUpdate changeBearing(float bearing) {
		return new CameraUpdate(CameraUpdate.BEARING, null, bearing);
	}

	/** One zoom level closer. */
	public static CameraUpdate zoomIn() {
		return new CameraUpdate(CameraUpdate.ZOOM_BY, null, 1f);
	}

	/** One zoom level farther. */
	public static CameraUpdate zoomOut() {
		return new CameraUpdate(CameraUpdate.ZOOM_BY, null, -1f);
	}
}
