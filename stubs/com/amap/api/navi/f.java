/**
 * Stand-in for the navigation SDK's map controller of a navigation view (obfuscated name "f";
 * own code, called members only). AMapNaviViewCore creates it and hands it the view options, the
 * lock, mode and overview changes; it holds them, points the map camera (locked: at the start of
 * the route, turned towards its end in car-up mode, north up otherwise; overview: the middle of
 * the route, north up) and, as the engine's listener, writes the remaining distance and time into
 * the core's bars and shows the arrival bar.
 */
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;

public class f implements AMapNaviListener {
	private final Context context;
	private final MapView mapView;
	private final AMapNaviViewCore core;
	private AMapNaviPath path;
	private boolean carLock = true;
	private boolean northUp = false;
	private boolean overview = false;

	// handed on by the view options; kept, the stand-in map draws no route overlay
	private int leaderLineColor;
	private boolean autoDrawRoute, laneInfoShow, monitorCameraEnabled, trafficLine;
	private Bitmap startMarker, endMarker, wayMarker, monitorMarker, carBitmap, fourCornersBitmap;
	private RouteOverlayOptions routeOverlayOptions;
	private String roadNameColor, footerColor;

	public f(Context context, MapView mapView, AMapNaviViewCore core) {
		this.context = context;
		this.mapView = mapView;
		this.core = core;
	}

	/** The map has been loaded. */
	public void a() {
		showCar();
	}

	public void a(int leaderLineColor) {
		this.leaderLineColor = leaderLineColor;
	}

	public void a(boolean autoDrawRoute) {
		this.autoDrawRoute = autoDrawRoute;
	}

	public void a(Bitmap startMarker) {
		this.startMarker = startMarker;
	}

	public void a(RouteOverlayOptions options) {
		routeOverlayOptions = options;
	}

	/** Text colours of the topic: road name, footer. */
	public void a(String roadNameColor, String footerColor) {
		this.roadNameColor = roadNameColor;
		this.footerColor = footerColor;
	}

	/** The route to show (null before one is calculated). */
	public void a(AMapNaviPath path) {
		if (path == null)
			return;
		this.path = path;
		// a straight route has no roads on the way: the next one is the destination
		core.nextRoadNameAtTopBarTV.setText("前往目的地");
		showRemaining(path.getAllLength(), path.getAllTime());
		showCar();
	}

	/** Overview: the whole route, north up. */
	public void b() {
		overview = true;
		if (path == null)
			return;
		NaviLatLng s = path.getStartPoint(), e = path.getEndPoint();
		LatLng middle = new LatLng((s.getLatitude() + e.getLatitude()) / 2, (s.getLongitude() + e.getLongitude()) / 2);
		map().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(middle, map()
				.getCameraPosition().zoom, 0f, 0f)));
	}

	public void b(boolean laneInfoShow) {
		this.laneInfoShow = laneInfoShow;
	}

	public void b(Bitmap endMarker) {
		this.endMarker = endMarker;
	}

	/** Debug information, asked for by three clicks on the turn icon. */
	public void c() {
		String text = "engine 0, " + (carLock ? "locked" : "unlocked") + ", " + (northUp ? "north up" : "car up");
		if (path != null)
			text += ", route " + path.getAllLength() + " m / " + path.getAllTime() + " s";
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/** Locked: the camera follows the car again. */
	public void c(boolean lock) {
		carLock = lock;
		if (lock) {
			overview = false;
			showCar();
		}
	}

	public void c(Bitmap wayMarker) {
		this.wayMarker = wayMarker;
	}

	/** North-up mode. */
	public void d() {
		northUp = true;
		showCar();
	}

	public void d(Bitmap monitorMarker) {
		this.monitorMarker = monitorMarker;
	}

	public void d(boolean monitorCameraEnabled) {
		this.monitorCameraEnabled = monitorCameraEnabled;
	}

	/** Car-up mode. */
	public void e() {
		northUp = false;
		showCar();
	}

	public void e(boolean trafficLine) {
		this.trafficLine = trafficLine;
	}

	public void e(Bitmap carBitmap) {
		this.carBitmap = carBitmap;
	}

	/** The view is destroyed. */
	public void f() {
		path = null;
	}

	public void f(Bitmap fourCornersBitmap) {
		this.fourCornersBitmap = fourCornersBitmap;
	}

	/** The map size changed; the camera keeps its place. */
	public void g() {
	}

	public void onInitNaviSuccess() {
	}

	public void onCalculateRouteSuccess() {
		a(AMapNavi.getInstance(context).getNaviPath());
	}

	public void onCalculateRouteFailure(int errorCode) {
	}

	public void onStartNavi(int type) {
		a(AMapNavi.getInstance(context).getNaviPath());
	}

	public void onArriveDestination() {
		showRemaining(0, 0);
		core.arrivedEnd();
	}

	private AMap map() {
		return mapView.getMap();
	}

	/** While locked and not in overview: the camera at the start, at the lock zoom and tilt. */
	private void showCar() {
		if (path == null || !carLock || overview)
			return;
		NaviLatLng s = path.getStartPoint(), e = path.getEndPoint();
		float bearing = northUp ? 0f : bearing(s, e);
		map().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(s.getLatitude(), s
				.getLongitude()), core.getLockZoom(), core.getLockTilt(), bearing)));
	}

	/** e.g. "850米" or "12.3公里" and "15分钟"; the landscape top bar gets both. */
	private void showRemaining(int metres, int seconds) {
		String distance = metres < 1000 ? metres + "米" : String.format(java.util.Locale.US, "%.1f公里", metres / 1000.0);
		String time = (seconds + 59) / 60 + "分钟";
		core.nextRoadDisBelowRoadSignTV.setText(distance);
		core.remainingDisAtBottomBarTV.setText("剩余 " + distance);
		core.remainingTimeAtBottomBarTV.setText(time);
		core.remainingDisAndTimeAtTopBarWhenLandscapeTV.setText("剩余 " + distance + " " + time);
	}

	/** Initial compass bearing from a to b, degrees 0..360. */
	private static float bearing(NaviLatLng a, NaviLatLng b) {
		double p1 = Math.toRadians(a.getLatitude()), p2 = Math.toRadians(b.getLatitude());
		double dl = Math.toRadians(b.getLongitude() - a.getLongitude());
		double y = Math.sin(dl) * Math.cos(p2);
		double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
		return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
	}
}
