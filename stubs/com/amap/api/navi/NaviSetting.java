/**
 * Stand-in for the navigation SDK's navigation settings, reached through AMapNavi.getNaviSetting()
 * (own code, called members only). The switches are kept; the stand-in engine sends no traffic or
 * camera broadcasts and leaves the screen alone.
 */
package com.amap.api.navi;

public class NaviSetting {
	private boolean screenAlwaysBright;
	private boolean trafficInfoUpdateEnabled;
	private boolean cameraInfoUpdateEnabled;
	private boolean monitorCameraEnabled;

	NaviSetting() {
	}

	public void setScreenAlwaysBright(boolean on) {
		screenAlwaysBright = on;
	}

	public void setTrafficInfoUpdateEnabled(boolean on) {
		trafficInfoUpdateEnabled = on;
	}

	public void setCameraInfoUpdateEnabled(boolean on) {
		cameraInfoUpdateEnabled = on;
	}

	public void setMonitorCameraEnabled(boolean on) {
		monitorCameraEnabled = on;
	}
}
