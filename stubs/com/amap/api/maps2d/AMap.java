/**
 * Stand-in for the 2D map SDK's AMap, the controller of a maps2d MapView (own code, called members
 * only). There are no tiles: it keeps the zoom, the traffic switch and the my-location layer.
 * Enabling my-location activates the LocationSource with a listener that takes each fix and shows
 * it on the view.
 */
package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.MyLocationStyle;

public final class AMap {
	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private float zoom = 10f;
	private boolean trafficEnabled = false;
	private MyLocationStyle myLocationStyle;
	private LocationSource locationSource;
	private boolean myLocationEnabled = false;
	private Location myLocation;

	private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
		public void onLocationChanged(Location location) {
			myLocation = location;
			mapView.invalidate();
		}
	};

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void moveCamera(CameraUpdate update) {
		zoom = update.zoom;
		mapView.invalidate();
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
		mapView.invalidate();
	}

	/**
	 * The style is only kept here: the view draws a fixed blue dot, whereas the SDK draws the
	 * style's icon, stroke and fill.
	 */
	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	/** A source replaced while my-location is on is deactivated, and the new one activated. */
	public void setLocationSource(LocationSource source) {
		if (myLocationEnabled && locationSource != null)
			locationSource.deactivate();
		locationSource = source;
		if (myLocationEnabled && locationSource != null)
			locationSource.activate(locationListener);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** true shows the my-location layer and activates the LocationSource; false deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled)
			return;
		myLocationEnabled = enabled;
		if (locationSource != null) {
			if (enabled)
				locationSource.activate(locationListener);
			else
				locationSource.deactivate();
		}
		if (!enabled)
			myLocation = null;
		mapView.invalidate();
	}

	boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	Location getShownLocation() {
		return myLocation;
	}
}
