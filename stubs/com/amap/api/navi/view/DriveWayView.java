/**
 * Stand-in for the navigation SDK's DriveWayView, the lane picture below the top bar (own code,
 * called members only). The stand-in engine has no lane data, so it draws nothing; it keeps its
 * navigation view and the top margin it is given.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.navi.AMapNaviView;

public class DriveWayView extends View {
	private AMapNaviView naviView;
	private int defaultTopMargin;

	public DriveWayView(Context context) {
		super(context);
	}

	public DriveWayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAMapNaviView(AMapNaviView view) {
		naviView = view;
	}

	/** Pixels below the top of the navigation view (the height of the top bar). */
	public void setDefaultTopMargin(int margin) {
		defaultTopMargin = margin;
	}

	public void recycleResource() {
	}
}
