/** Stand-in for the 2D map SDK's BitmapDescriptorFactory (own code, called members only). */
package com.amap.api.maps2d.model;

public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {
	}

	/**
	 * Only the id is kept here, whereas the SDK decodes the drawable into a bitmap.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
