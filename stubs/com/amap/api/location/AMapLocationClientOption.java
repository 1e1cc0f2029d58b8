/**
 * Stand-in for the location SDK's AMapLocationClientOption (own code, called members only). Only
 * once-only and the interval change what the stand-in client does; the rest are kept.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	boolean needAddress = true;
	boolean onceLocation = false;
	boolean wifiActiveScan = true;
	boolean mockEnable = false;
	/** Milliseconds between fixes when not once-only. */
	long interval = 2000;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		locationMode = mode;
		return this;
	}

	public AMapLocationClientOption setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean once) {
		onceLocation = once;
		return this;
	}

	public AMapLocationClientOption setWifiActiveScan(boolean scan) {
		wifiActiveScan = scan;
		return this;
	}

	public AMapLocationClientOption setMockEnable(boolean enable) {
		mockEnable = enable;
		return this;
	}

	public AMapLocationClientOption setInterval(long millis) {
		interval = millis;
		return this;
	}
}
