/**
 * Stand-in for the navigation SDK's ZoomButtonView (own code, called members only): a column of
 * two buttons, "+" (zoom in) above "-" (zoom out); the owner sets their click listeners.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ZoomButtonView extends LinearLayout {
	private TextView zoomInBtn;
	private TextView zoomOutBtn;

	public ZoomButtonView(Context context) {
		super(context);
		init(context);
	}

	public ZoomButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		int size = (int) (40 * context.getResources().getDisplayMetrics().density);
		zoomInBtn = button(context, "+");
		zoomOutBtn = button(context, "-");
		addView(zoomInBtn, new LayoutParams(size, size));
		addView(zoomOutBtn, new LayoutParams(size, size));
	}

	private static TextView button(Context context, String text) {
		TextView b = new TextView(context);
		b.setText(text);
		b.setTextSize(22);
		b.setGravity(Gravity.CENTER);
		b.setTextColor(Color.rgb(0x28, 0x30, 0x3b));
		b.setBackgroundColor(Color.WHITE);
		b.setClickable(true);
		return b;
	}

	public View getZoomInBtn() {
		return zoomInBtn;
	}

	public View getZoomOutBtn() {
		return zoomOutBtn;
	}
}
