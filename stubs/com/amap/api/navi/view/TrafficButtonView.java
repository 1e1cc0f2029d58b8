/**
 * Stand-in for the navigation SDK's TrafficButtonView, the traffic switch of the navigation screen
 * (own code, called members only): a "路况" button, green while traffic is shown, grey otherwise.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class TrafficButtonView extends TextView {
	public TrafficButtonView(Context context) {
		super(context);
		init();
	}

	public TrafficButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setText("路况");
		setGravity(Gravity.CENTER);
		setIsTrafficOpen(false);
	}

	public void setIsTrafficOpen(boolean open) {
		setBackgroundColor(open ? Color.rgb(0x3c, 0xb3, 0x71) : Color.rgb(0x9e, 0x9e, 0x9e));
		setTextColor(Color.WHITE);
	}

	public void recycleResource() {
	}
}
