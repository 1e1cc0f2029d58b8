/**
 * Stand-in for the 3D map SDK's CameraUpdate: one change to the camera, made by CameraUpdateFactory
 * and applied by AMap.moveCamera/animateCamera (own code, called members only).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
	static final int POSITION = 0;
	static final int BEARING = 1;
	static final int ZOOM_BY = 2;

	final int kind;
	final CameraPosition position;
	final float value;

	CameraUpdate(int kind, CameraPosition position, float value) {
		this.kind = kind;
		this.position = position;
		this.value = value;
	}

	/** The camera after this change, starting from the current one. */
	CameraPosition applyTo(CameraPosition current) {
		switch (kind) {
		case POSITION:
			return new CameraPosition(position.target != null ? position.target : current.target,
					position.zoom, position.tilt, position.bearing);
		case BEARING:
			return new CameraPosition(current.target, current.zoom, current.tilt, value);
		default:
			// Zoom levels of the map run from 3 to 20.
			float zoom = Math.max(3f, Math.min(20f, current.zoom + value));
			return new CameraPosition(current.target, zoom, current.tilt, current.bearing);
		}
	}
}
