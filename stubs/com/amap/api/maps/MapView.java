/**
 * Stand-in for the 3D map SDK's MapView (own code, called members only). A plain view: it draws a
 * flat map background (day or night colours, a marker at the lock point) instead of map tiles,
 * hands its touch events to AMap's touch listener and, once laid out with a non-zero size, posts
 * the single "map loaded" call.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
	private AMap map;
	private int centerX = -1, centerY = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
		showMapType(AMap.MAP_TYPE_NORMAL);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		showMapType(AMap.MAP_TYPE_NORMAL);
	}

	/**
	 * This and the lifecycle calls below are empty here, whereas the SDK's MapView creates,
	 * resumes, pauses, saves and releases its map in them.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public AMap getMap() {
		if (map == null)
			map = new AMap(this);
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	void showMapType(int type) {
		setBackgroundColor(type == AMap.MAP_TYPE_NIGHT ? Color.rgb(0x1f, 0x2a, 0x3a) : Color.rgb(0xe8, 0xe4, 0xd8));
	}

	void setCenterPoint(int x, int y) {
		centerX = x;
		centerY = y;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0)
			post(new Runnable() {
				public void run() {
					getMap().fireMapLoaded();
				}
			});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		getMap().fireTouch(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (map != null && map.isTrafficEnabled()) {
			// a green band stands for the traffic layer
			paint.setColor(Color.rgb(0x3c, 0xb3, 0x71));
			canvas.drawRect(0, getHeight() * 0.45f, getWidth(), getHeight() * 0.55f, paint);
		}
		if (centerX >= 0 && centerY >= 0) {
			paint.setColor(Color.rgb(0x00, 0x7a, 0xff));
			canvas.drawCircle(centerX, centerY, 12 * getResources().getDisplayMetrics().density, paint);
		}
	}
}
