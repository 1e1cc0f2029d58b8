/*
 * Requests a default driving route between two points through the AMap route search. It reports
 * the first path's length as text through the overridable setDistance, always on the main thread.
 * searchRouteResult registers this object as the listener, so onDriveRouteSearched is the only way
 * a result comes back. Errors and empty results are dropped, and setDistance is not called for
 * them.
 */
package com.jaldaza.daihuo.gdmap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;

import java.util.Locale;

/**
 * 驾车路线搜索：从起点到终点，把路线长度以文字交给 setDistance（主线程）：
 * 不足 1 公里时为米（如 "850 m"），否则为公里，一位小数（如 "2.5 Km"）。终点为 null 时什么也不做。
 */
public class GDRoute implements RouteSearch.OnRouteSearchListener {
	private final Context context;
	/** 显示路线的地图 */
	private final AMap aMap;
	private final LatLonPoint startPoint;
	private final LatLonPoint endPoint;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public GDRoute(Context context, AMap aMap, LatLonPoint startPoint, LatLonPoint endPoint) {
		this.context = context;
		this.aMap = aMap;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
	}

	/** 开始搜索，结果异步返回 */
	public void searchRouteResult() {
		if (endPoint == null)
			return;
		RouteSearch routeSearch = new RouteSearch(context);
		routeSearch.setRouteSearchListener(this);
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
		routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_DEFAULT));
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		if (errorCode != 0 || result == null || result.getPaths() == null || result.getPaths().isEmpty())
			return;
		final String text = formatDistance(result.getPaths().get(0).getDistance());
		// The search callback may arrive on any thread; posting through the main-looper handler
		// lets an override of setDistance touch views directly.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			setDistance(text);
		} else {
			handler.post(new Runnable() {
				public void run() {
					setDistance(text);
				}
			});
		}
	}

	/** 850 -> "850 m"，2540 -> "2.5 Km" */
	static String formatDistance(float metres) {
		// Rounds first, so 999.6 becomes 1000 and shows as "1.0 Km" rather than "1000 m"; 2540
		// gives 2.54, printed with one decimal as "2.5 Km". Locale.US keeps a dot as the decimal
		// separator.
		long m = Math.round(metres);
		if (m < 1000)
			return m + " m";
		return String.format(Locale.US, "%.1f Km", m / 1000.0);
	}

	/** 路线长度文字，由使用者覆盖 */
	public void setDistance(String distance) {
	}
}
