/** Stand-in for the 2D map SDK's UiSettings: the map's own controls (own code, called members only). */
package com.amap.api.maps2d;

public final class UiSettings {
	private boolean myLocationButtonEnabled = false;

	UiSettings() {
	}

	/** The stand-in map draws no buttons of its own; the switch is only kept. */
	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
