/**
 * Stand-in for the 2D map SDK's MapView (own code, called members only). A plain view for layouts:
 * it draws a flat map background, a band when traffic is on and a dot in the middle once the
 * my-location layer has a fix, instead of map tiles.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private AMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0xe8, 0xe4, 0xd8));
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xe8, 0xe4, 0xd8));
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** The same AMap every time; it may be fetched before onCreate. */
	public AMap getMap() {
		if (map == null)
			map = new AMap(this);
		return map;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (map == null)
			return;
		if (map.isTrafficEnabled()) {
			paint.setColor(Color.rgb(0x3c, 0xb3, 0x71));
			canvas.drawRect(0, getHeight() * 0.45f, getWidth(), getHeight() * 0.55f, paint);
		}
		// The dot sits in the middle of the view whatever the fix, whereas the SDK draws it at the
		// fix's place on the map.
		if (map.getShownLocation() != null) {
			paint.setColor(Color.rgb(0x00, 0x7a, 0xff));
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 10 * getResources().getDisplayMetrics().density, paint);
		}
	}
}
