/**
 * Stand-in for the 3D map SDK's AMap, the controller of a MapView (own code, called members only).
 * There are no tiles here: it keeps the camera, the map type, the traffic switch and the lock point,
 * and tells its listeners about camera moves, touches and the first layout of its view.
 */
package com.amap.api.maps;

import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class AMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_NIGHT = 3;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	/** Called once, after the map view has been laid out with a non-zero size. */
	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	/** Gets every touch event of the map view. */
	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10f, 0f, 0f);
	private boolean trafficEnabled = false;
	private OnCameraChangeListener cameraChangeListener;
	private OnMapLoadedListener mapLoadedListener;
	private OnMapTouchListener mapTouchListener;
	private boolean loaded = false;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	/** If the view is already laid out, the listener still gets the (single) loaded call. */
	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
		if (listener != null && mapView.getWidth() > 0 && mapView.getHeight() > 0)
			mapView.post(new Runnable() {
				public void run() {
					fireMapLoaded();
				}
			});
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	/** MAP_TYPE_NORMAL or MAP_TYPE_NIGHT; the view's colours follow it. */
	public void setMapType(int type) {
		mapView.showMapType(type);
	}

	/** Never null. */
	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void moveCamera(CameraUpdate update) {
		changeCamera(update);
	}

	/** Nothing to animate here: the camera goes to its end position at once. */
	public void animateCamera(CameraUpdate update) {
		changeCamera(update);
	}

	private void changeCamera(CameraUpdate update) {
		cameraPosition = update.applyTo(cameraPosition);
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(cameraPosition);
			cameraChangeListener.onCameraChangeFinish(cameraPosition);
		}
	}

	/** The screen point (pixels in the map view) that the camera target is drawn at. */
	public void setPointToCenter(int x, int y) {
		mapView.setCenterPoint(x, y);
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
		mapView.invalidate();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** From MapView, once it has a size. */
	void fireMapLoaded() {
		if (!loaded && mapLoadedListener != null) {
			loaded = true;
			mapLoadedListener.onMapLoaded();
		}
	}

	/** From MapView.onTouchEvent. */
	void fireTouch(MotionEvent event) {
		if (mapTouchListener != null)
			mapTouchListener.onTouch(event);
	}
}
