/** Stand-in for SlidingMenu's SlidingMenu: a frame holding the menu behind the content; opening slides the content right (own code, called members only). */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu sits on the left (the only side used). */
	public static final int LEFT = 0;
	/** setTouchModeAbove(1): a swipe anywhere on the content opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	/** Built by the app but never set on the menu. */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private boolean menuShowing;
	private int behindOffset;
	private Drawable shadow;
	private int shadowWidth;
	// kept as set; the stand-in neither fades nor scrolls the menu
	private float fadeDegree;
	private float behindScrollScale;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private int mode = LEFT;
	private OnOpenListener openListener;
	private OnClosedListener closedListener;

	private final int touchSlop;
	private float downX, downY;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behind = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	/** The content (above) view. */
	public void setContent(View view, ViewGroup.LayoutParams params) {
		above.removeAllViews();
		above.addView(view, params);
	}

	/** The menu (behind) view. */
	public void setMenu(View view, ViewGroup.LayoutParams params) {
		behind.removeAllViews();
		behind.addView(view, params);
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	/** The part of the content that stays visible when the menu is open. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.rightMargin = behindOffset;
		behind.setLayoutParams(lp);
		if (menuShowing) {
			above.setTranslationX(openOffset());
		}
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	/**
	 * Stored only: the menu is always placed on the left.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		show(!menuShowing);
	}

	public void showContent() {
		show(false);
	}

	/**
	 * Jumps straight to the open or closed position, where SlidingMenu's toggle animates the
	 * slide.
	 */
	private void show(boolean open) {
		if (open == menuShowing) {
			return;
		}
		menuShowing = open;
		behind.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
		above.setTranslationX(open ? openOffset() : 0);
		invalidate();
		if (open) {
			if (openListener != null) {
				openListener.onOpen();
			}
		} else if (closedListener != null) {
			closedListener.onClosed();
		}
	}

	private int openOffset() {
		int width = getWidth();
		if (width == 0) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		return Math.max(0, width - behindOffset);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (menuShowing) {
			above.setTranslationX(openOffset());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (menuShowing && shadow != null && shadowWidth > 0) {
			int left = (int) above.getTranslationX();
			shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			shadow.draw(canvas);
		}
	}

	// Touch: a rightward swipe opens the menu (full-screen touch mode); with the menu open, a tap
	// on the visible edge of the content or a leftward swipe closes it.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			return menuShowing && downX >= above.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			dragging = isSwipe(ev);
			return dragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			return true;
		// The content does not follow the finger as it does in SlidingMenu; a swipe past the touch
		// slop only decides, on release, whether the menu opens or closes.
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				dragging = isSwipe(ev);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (menuShowing) {
				if (dragging || downX >= above.getTranslationX()) {
					showContent();
				}
			} else if (dragging) {
				show(true);
			}
			dragging = false;
			return true;
		default:
			dragging = false;
			return true;
		}
	}

	private boolean isSwipe(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = Math.abs(ev.getY() - downY);
		if (menuShowing) {
			return dx < -touchSlop && -dx > dy;
		}
		return touchModeAbove == TOUCHMODE_FULLSCREEN && dx > touchSlop && dx > dy;
	}
}
