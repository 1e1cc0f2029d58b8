/**
 * Stand-in for the location SDK's AMapLocationClient (own code, called members only). There is no
 * positioning here: the fix comes from the system property {@code daihuo.location}, written
 * "latitude,longitude,district" (e.g. "34.2230,108.9480,雁塔区"), read again for every fix. When
 * it is unset or unreadable the fix fails with error code 12 ("缺少定位权限"), as on a device that
 * gives no position. Fixes reach the listener on the main looper: one after startLocation, or one
 * every interval while started when the option is not once-only.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	/** The setting the fix comes from. */
	private static final String PROPERTY = "daihuo.location";
	private static final int ERROR_NO_FIX = 12;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private boolean started = false;

	private final Runnable report = new Runnable() {
		public void run() {
			if (!started)
				return;
			if (option.onceLocation)
				started = false;
			else
				handler.postDelayed(this, option.interval);
			if (listener != null)
				listener.onLocationChanged(readFix());
		}
	};

	/**
	 * The context is ignored here, whereas the SDK's client needs it to reach the device's
	 * location services.
	 */
	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	/** (Re)starts: the first fix is posted at once. */
	public void startLocation() {
		handler.removeCallbacks(report);
		started = true;
		handler.post(report);
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacks(report);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	static AMapLocation readFix() {
		String value = System.getProperty(PROPERTY);
		if (value != null) {
			String[] parts = value.split(",", 3);
			try {
				double latitude = Double.parseDouble(parts[0].trim());
				double longitude = Double.parseDouble(parts[1].trim());
				AMapLocation fix = new AMapLocation(0, "success");
				fix.setLatitude(latitude);
				fix.setLongitude(longitude);
				fix.setAccuracy(30f);
				if (parts.length > 2)
					fix.setDistrict(parts[2].trim());
				return fix;
			} catch (RuntimeException e) {
				// unreadable: no fix
			}
		}
		return new AMapLocation(ERROR_NO_FIX, "缺少定位权限");
	}
}
