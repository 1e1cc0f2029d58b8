/**
 * Stand-in for the navigation SDK's TrafficBarView, the vertical traffic strip of the route (own
 * code, called members only). There is no traffic data, so the strip is all green ("clear"). Its
 * background area is half the navigation view's height in portrait and three quarters in
 * landscape, centred vertically, with its right edge leftOffset pixels from the view's right edge;
 * the strip picture (getDisplayingBitmap) is 12 dp wide and four fifths of the used height (all of
 * the area in portrait, its upper two thirds in landscape).
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class TrafficBarView extends View {
	private final int barWidth;
	private boolean landscape = false;
	private int bgHeight = 100;
	private int bgPosX = 0;
	private int bgPosY = 0;
	private Bitmap bitmap;

	public TrafficBarView(Context context) {
		super(context);
		barWidth = Math.max(1, (int) (12 * context.getResources().getDisplayMetrics().density));
	}

	public void onConfigurationChanged(boolean landscape) {
		this.landscape = landscape;
		bitmap = null;
	}

	/**
	 * @param width      width of the navigation view
	 * @param height     height of the navigation view
	 * @param screenHeight height of the screen (not needed here)
	 * @param leftOffset distance of the strip's right edge from the view's right edge
	 * @param landscape  orientation
	 */
	public void setTmcBarPosition(int width, int height, int screenHeight, int leftOffset, boolean landscape) {
		this.landscape = landscape;
		bgHeight = Math.max(1, landscape ? height * 3 / 4 : height / 2);
		bgPosX = Math.max(0, width - leftOffset - barWidth);
		bgPosY = (height - bgHeight) / 2;
		bitmap = null;
		requestLayout();
		invalidate();
	}

	/** Never null. */
	public Bitmap getDisplayingBitmap() {
		if (bitmap == null) {
			int used = landscape ? bgHeight * 2 / 3 : bgHeight;
			bitmap = Bitmap.createBitmap(barWidth, Math.max(1, used * 4 / 5), Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.rgb(0x3c, 0xb3, 0x71));
		}
		return bitmap;
	}

	public int getTmcBarBgHeight() {
		return bgHeight;
	}

	public int getTmcBarBgPosX() {
		return bgPosX;
	}

	public int getTmcBarBgPosY() {
		return bgPosY;
	}

	public void recycleResource() {
		bitmap = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Bitmap b = getDisplayingBitmap();
		setMeasuredDimension(b.getWidth(), b.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(getDisplayingBitmap(), 0, 0, null);
	}
}
