/** Stand-in for the location SDK's AMapLocationListener (own code, called members only). */
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
