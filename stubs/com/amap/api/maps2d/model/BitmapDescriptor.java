/** Stand-in for the 2D map SDK's BitmapDescriptor: an image for the map, here a drawable id (own code, called members only). */
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
