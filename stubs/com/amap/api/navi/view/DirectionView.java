/**
 * Stand-in for the navigation SDK's DirectionView, the compass of the navigation screen (own code,
 * called members only): a circle with a north needle, turned by setRotate.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class DirectionView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path needle = new Path();

	public DirectionView(Context context) {
		super(context);
	}

	public DirectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Degrees clockwise; AMapNaviViewCore gives 360 - map bearing. */
	public void setRotate(float degrees) {
		setRotation(degrees % 360f);
	}

	public void recycleResource() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2f;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(w / 2f, h / 2f, r, paint);
		needle.reset();
		needle.moveTo(w / 2f, h / 2f - r * 0.8f);
		needle.lineTo(w / 2f - r * 0.3f, h / 2f);
		needle.lineTo(w / 2f + r * 0.3f, h / 2f);
		needle.close();
		paint.setColor(Color.RED);
		canvas.drawPath(needle, paint);
	}
}
