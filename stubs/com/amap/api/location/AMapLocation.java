/**
 * Stand-in for the location SDK's AMapLocation: a fix with an error code (0 = located), an error
 * text and the district (own code, called members only).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private int errorCode;
	private String errorInfo;
	private String district;

	AMapLocation(int errorCode, String errorInfo) {
		super("lbs");
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
		setTime(System.currentTimeMillis());
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public String getDistrict() {
		return district;
	}

	void setDistrict(String district) {
		this.district = district;
	}

	@Override
	public String toString() {
		return "AMapLocation[errorCode=" + errorCode + ", errorInfo=" + errorInfo + ", latitude=" + getLatitude()
				+ ", longitude=" + getLongitude() + ", district=" + district + "]";
	}
}
