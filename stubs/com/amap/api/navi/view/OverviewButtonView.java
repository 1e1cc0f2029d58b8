/**
 * Stand-in for the navigation SDK's OverviewButtonView, the whole-route switch of the navigation
 * screen (own code, called members only): a "全览" button, blue while the overview is shown.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class OverviewButtonView extends TextView {
	public OverviewButtonView(Context context) {
		super(context);
		init();
	}

	public OverviewButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setText("全览");
		setGravity(Gravity.CENTER);
		setChecked(false);
	}

	public void setChecked(boolean checked) {
		setBackgroundColor(checked ? Color.rgb(0x00, 0x7a, 0xff) : Color.WHITE);
		setTextColor(checked ? Color.WHITE : Color.rgb(0x28, 0x30, 0x3b));
	}

	public void recycleResource() {
	}
}
