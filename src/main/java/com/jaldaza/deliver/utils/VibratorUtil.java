/*
 * Vibrates the device for the given milliseconds through the system vibrator service, doing
 * nothing when the device has none.
 */
package com.jaldaza.deliver.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 手机振动
 */
public class VibratorUtil {

	/** 振动milliseconds毫秒 */
	public static void Vibrate(Context context, long milliseconds) {
		Vibrator vib = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		if (vib != null) {
			vib.vibrate(milliseconds);
		}
	}
}
