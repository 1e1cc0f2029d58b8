/** Stand-in for the 3D map SDK's UiSettings: the map's own controls (own code, called members only). */
package com.amap.api.maps;

public final class UiSettings {
	private boolean zoomControlsEnabled = true;

	UiSettings() {
	}

	/** The stand-in map draws no controls of its own; the switch is only kept. */
	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
