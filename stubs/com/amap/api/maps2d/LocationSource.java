/**
 * Stand-in for the 2D map SDK's LocationSource: where a map's my-location layer gets its fixes
 * (own code, called members only). The map activates it when my-location is enabled and hands it
 * the listener that takes each fix.
 */
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {
	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
