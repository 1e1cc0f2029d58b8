/*
 * Connects the AMap location client to a map's location layer. activate creates and starts one
 * high-accuracy client, deactivate stops and destroys it, and onLocationChanged forwards each fix.
 * mListener doubles as the active flag, so fixes that arrive after deactivate are ignored.
 */
package com.jaldaza.daihuo.gdmap;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.jaldaza.deliver.view.Logger;

/**
 * 地图定位源：地图打开定位层时开始连续定位，每次定位成功把位置交给地图（小蓝点）并调用
 * setAMapLocation(location)；定位失败时调用 setAMapLocation(null)。定位层关闭时停止定位。
 */
public class MyAMapLocation implements LocationSource, AMapLocationListener {
	private final Context context;
	/** 使用此定位源的地图 */
	private final AMap aMap;
	private OnLocationChangedListener mListener;
	private AMapLocationClient mLocationClient;

	public MyAMapLocation(Context context, AMap aMap) {
		this.context = context;
		this.aMap = aMap;
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// The client is created only when none exists, so repeated activate calls just swap the
		// listener and never start a second client.
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(context);
			AMapLocationClientOption option = new AMapLocationClientOption();
			option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationClient.setLocationListener(this);
			mLocationClient.setLocationOption(option);
			mLocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		// Cleared because this client has been destroyed; the next activate builds a fresh one.
		mLocationClient = null;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (mListener == null || location == null)
			return;
		// Error code 0 is success: the fix goes to the map first, then to setAMapLocation. On
		// failure the map is left unchanged and the override receives null.
		if (location.getErrorCode() == 0) {
			mListener.onLocationChanged(location);
			setAMapLocation(location);
		} else {
			Logger.e("AmapErr", "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo());
			setAMapLocation(null);
		}
	}

	/** 每次定位的结果，失败时为 null；由使用者覆盖 */
	public void setAMapLocation(AMapLocation location) {
	}
}
