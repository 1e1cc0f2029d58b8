/**
 * Stand-in for the navigation SDK's ZoomInIntersectionView, the enlarged picture of a coming
 * intersection (own code, called members only): a plain dark panel holding the cross it was given.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.navi.model.AMapNaviCross;

public class ZoomInIntersectionView extends View {
	private AMapNaviCross cross;

	public ZoomInIntersectionView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0x28, 0x30, 0x3b));
	}

	public ZoomInIntersectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0x28, 0x30, 0x3b));
	}

	public void setIntersectionBitMap(AMapNaviCross cross) {
		this.cross = cross;
		invalidate();
	}

	public void recycleResource() {
		cross = null;
	}
}
