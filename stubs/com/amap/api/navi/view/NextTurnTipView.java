/**
 * Stand-in for the navigation SDK's NextTurnTipView, the icon of the next manoeuvre (own code,
 * called members only). On a straight route the next manoeuvre is always "straight on": an upward
 * arrow.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class NextTurnTipView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NextTurnTipView(Context context) {
		super(context);
	}

	public NextTurnTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void recycleResource() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(w / 8f);
		canvas.drawLine(w / 2f, h * 0.85f, w / 2f, h * 0.2f, paint);
		canvas.drawLine(w / 2f, h * 0.15f, w * 0.25f, h * 0.45f, paint);
		canvas.drawLine(w / 2f, h * 0.15f, w * 0.75f, h * 0.45f, paint);
	}
}
