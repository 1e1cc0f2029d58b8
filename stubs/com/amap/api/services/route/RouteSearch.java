/**
 * Stand-in for the search SDK's route search, driving only (own code, called members only). There
 * is no route server here: the one path found is as long as the great-circle distance between the
 * two points; the result reaches the listener on the main looper with error code 0. The mode is
 * taken and not used.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {
	public static final int DRIVING_DEFAULT = 0;

	public interface OnRouteSearchListener {
		/** errorCode 0 = found. */
		void onDriveRouteSearched(DriveRouteResult result, int errorCode);
	}

	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		public LatLonPoint getFrom() {
			return from;
		}

		public LatLonPoint getTo() {
			return to;
		}
	}

	public static class DriveRouteQuery {
		private final FromAndTo fromAndTo;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
		handler.post(new Runnable() {
			public void run() {
				LatLonPoint from = query.getFromAndTo().getFrom();
				LatLonPoint to = query.getFromAndTo().getTo();
				float metres = (float) distance(from.getLatitude(), from.getLongitude(), to.getLatitude(),
						to.getLongitude());
				List<DrivePath> paths = new ArrayList<DrivePath>();
				paths.add(new DrivePath(metres));
				if (listener != null)
					listener.onDriveRouteSearched(new DriveRouteResult(paths), 0);
			}
		});
	}

	/** Great-circle distance in metres. */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		// With a mean earth radius of 6371000 m, one degree of latitude comes to about 111195 m;
		// the result is a straight line over the sphere, not the longer road route the SDK's route
		// server measures.
		return 2 * 6371000.0 * Math.asin(Math.sqrt(a));
	}
}
