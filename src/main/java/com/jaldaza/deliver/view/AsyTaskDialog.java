/*
 * Shows a countdown whose ticks run on a main-thread Handler. Each show resets the count and
 * schedules the first tick a second later. Each tick then decrements the count and either redraws
 * and reschedules itself or, at zero, dismisses and notifies.
 */
package com.jaldaza.deliver.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.jaldaza.daihuo.R;

/**
 * 倒计时对话框：每秒刷新剩余秒数，结束时关闭并回调 timeDown()；
 * 倒计时中途被用户关闭则不回调
 */
public class AsyTaskDialog extends Dialog {

	private static final int SECONDS = 3;

	public interface OnTimeDownListener {
		void timeDown();
	}

	private OnTimeDownListener listener;
	private TextView timerMsg;
	private String format = "%s";
	private int left = SECONDS;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			// A dialog closed meanwhile ends the chain here, without rescheduling or notifying.
			if (!isShowing()) {
				return;
			}
			// With SECONDS at 3 the text reads 3, then 2, then 1, and the third tick, three
			// seconds after show, reaches 0 and finishes.
			left--;
			if (left <= 0) {
				dismiss();
				if (listener != null) {
					listener.timeDown();
				}
			} else {
				showLeft();
				handler.postDelayed(this, 1000);
			}
		}
	};

	public AsyTaskDialog(Context context, OnTimeDownListener listener) {
		super(context, R.style.AsyTaskDialog);
		this.listener = listener;
		setContentView(R.layout.asy_dialog);
		timerMsg = (TextView) findViewById(R.id.timer_msg);
	}

	/** format 中的 %s 为剩余秒数 */
	public void setMessage(String format) {
		this.format = format;
		showLeft();
	}

	@Override
	public void show() {
		super.show();
		// Dropping any pending tick keeps a second show call from running two chains at once.
		handler.removeCallbacks(tick);
		left = SECONDS;
		showLeft();
		handler.postDelayed(tick, 1000);
	}

	private void showLeft() {
		timerMsg.setText(String.format(format, left));
	}
}
