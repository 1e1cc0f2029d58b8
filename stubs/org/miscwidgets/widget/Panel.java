/** Stand-in for android-misc-widgets' Panel: a LinearLayout whose handle opens and closes its content (own code, called members only). */
package org.miscwidgets.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.jaldaza.daihuo.R;

public class Panel extends LinearLayout {

	public interface OnPanelListener {
		void onPanelClosed(Panel panel);

		void onPanelOpened(Panel panel);
	}

	private final int handleId;
	private final int contentId;
	private final int duration;
	private View handle;
	private View content;
	private Interpolator interpolator;
	private OnPanelListener listener;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Panel);
		// without the attributes the ids panelHandle / panelContent are used
		handleId = a.getResourceId(R.styleable.Panel_handle, R.id.panelHandle);
		contentId = a.getResourceId(R.styleable.Panel_content, R.id.panelContent);
		duration = a.getInteger(R.styleable.Panel_animationDuration, 500);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		handle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpen(!isOpen(), true);
			}
		});
	}

	private boolean isOpen() {
		return content.getVisibility() == View.VISIBLE;
	}

	/** Opens or closes the content; false when it already was so. */
	public boolean setOpen(boolean open, boolean animate) {
		if (open == isOpen()) {
			return false;
		}
		content.setVisibility(open ? View.VISIBLE : View.GONE);
		// Only opening animates here, always sliding up from below, and the listener is told at
		// once; the library's Panel animates closing too, in the direction its position attribute
		// sets, and calls the listener when the animation ends.
		if (open && animate) {
			// the content slides in from below, eased by the interpolator
			Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 0);
			slide.setDuration(duration);
			if (interpolator != null) {
				slide.setInterpolator(interpolator);
			}
			content.startAnimation(slide);
		}
		if (listener != null) {
			if (open) {
				listener.onPanelOpened(this);
			} else {
				listener.onPanelClosed(this);
			}
		}
		return true;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void setOnPanelListener(OnPanelListener listener) {
		this.listener = listener;
	}
}
