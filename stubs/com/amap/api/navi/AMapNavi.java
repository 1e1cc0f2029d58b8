/**
 * Stand-in for the navigation SDK's AMapNavi, the navigation engine (own code, called members
 * only). One per process (getInstance) until destroy(). There is no road data: a drive route runs
 * straight from point to point (start, the way points, end); its length is the sum of the
 * great-circle distances and its time that length at 36 km/h (10 m/s). Every callback reaches the
 * listeners on the main looper. There is no GPS either, so a started navigation does not move on;
 * it arrives at once only when the route has length 0 (start = end).
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
	/** startNavi type: guidance by the device position. */
	public static final int GPS_NAVI = 1;
	/** onCalculateRouteFailure code: no start or no end point given. */
	public static final int ERROR_NO_POINT = 1;

	private static AMapNavi instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
	private final NaviSetting naviSetting = new NaviSetting();
	private AMapNaviPath naviPath;
	private boolean navigating = false;
	private boolean reCalculateRouteForYaw = false;
	private boolean reCalculateRouteForTrafficJam = false;

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null)
			instance = new AMapNavi();
		return instance;
	}

	private AMapNavi() {
	}

	/** The listener gets onInitNaviSuccess once, posted, if it is still added by then. */
	public void addAMapNaviListener(final AMapNaviListener listener) {
		if (listener == null || listeners.contains(listener))
			return;
		listeners.add(listener);
		handler.post(new Runnable() {
			public void run() {
				if (listeners.contains(listener))
					listener.onInitNaviSuccess();
			}
		});
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Calculates the route from the first start point through the way points to the first end point,
	 * then reports onCalculateRouteSuccess, or onCalculateRouteFailure(ERROR_NO_POINT) when start or
	 * end is missing (and returns false). The strategy is taken and not used.
	 */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
			int strategy) {
		if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
			handler.post(new Runnable() {
				public void run() {
					for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners))
						l.onCalculateRouteFailure(ERROR_NO_POINT);
				}
			});
			return false;
		}
		List<NaviLatLng> points = new ArrayList<NaviLatLng>();
		points.add(from.get(0));
		if (wayPoints != null)
			points.addAll(wayPoints);
		points.add(to.get(0));
		double metres = 0;
		for (int i = 1; i < points.size(); i++)
			metres += distance(points.get(i - 1), points.get(i));
		final int length = (int) Math.round(metres);
		final AMapNaviPath path = new AMapNaviPath(from.get(0), to.get(0), length, (int) Math.round(metres / 10.0));
		handler.post(new Runnable() {
			public void run() {
				naviPath = path;
				for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners))
					l.onCalculateRouteSuccess();
			}
		});
		return true;
	}

	/** Starts guidance on the calculated route (false when there is none): onStartNavi(type), posted. */
	public boolean startNavi(final int type) {
		if (naviPath == null)
			return false;
		navigating = true;
		final AMapNaviPath path = naviPath;
		handler.post(new Runnable() {
			public void run() {
				if (!navigating)
					return;
				for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners))
					l.onStartNavi(type);
				if (path.getAllLength() == 0) {
					navigating = false;
					for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners))
						l.onArriveDestination();
				}
			}
		});
		return true;
	}

	public void stopNavi() {
		navigating = false;
	}

	/** The last calculated route, or null before the first one. */
	public AMapNaviPath getNaviPath() {
		return naviPath;
	}

	public NaviSetting getNaviSetting() {
		return naviSetting;
	}

	/** 0: the engine that draws the traffic bar. */
	public int getEngineType() {
		return 0;
	}

	/** Kept; a car that never moves leaves no route. */
	public void setReCalculateRouteForYaw(boolean on) {
		reCalculateRouteForYaw = on;
	}

	/** Kept; there is no traffic data. */
	public void setReCalculateRouteForTrafficJam(boolean on) {
		reCalculateRouteForTrafficJam = on;
	}

	/** Stops, drops listeners, route and pending callbacks; the next getInstance makes a new engine. */
	public void destroy() {
		navigating = false;
		listeners.clear();
		handler.removeCallbacksAndMessages(null);
		naviPath = null;
		synchronized (AMapNavi.class) {
			if (instance == this)
				instance = null;
		}
	}

	/** Great-circle distance in metres. */
	private static double distance(NaviLatLng a, NaviLatLng b) {
		double p1 = Math.toRadians(a.getLatitude()), p2 = Math.toRadians(b.getLatitude());
		double dp = p2 - p1, dl = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371000.0 * Math.asin(Math.sqrt(h));
	}
}
