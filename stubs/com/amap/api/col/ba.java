/**
 * Stand-in for a helper of the navigation SDK (obfuscated name "ba"; own code, called members
 * only): logs errors and converts dp to pixels.
 */
package com.amap.api.col;

import android.content.Context;
import android.util.Log;

public class ba {
	private static final String TAG = "AMapNavi";

	/** Logs an error the caller has caught. */
	public static void a(Throwable e) {
		Log.e(TAG, "caught", e);
	}

	/** Device information would be read here; the stand-in needs none. */
	public static void a(Context context) {
	}

	/** dp to pixels on the context's display, rounded. */
	public static int a(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
