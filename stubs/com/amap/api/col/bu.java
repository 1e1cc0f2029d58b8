/**
 * Stand-in for the navigation SDK's error reporter (obfuscated name "bu"; own code, called members
 * only): logs where an error was caught.
 */
package com.amap.api.col;

import android.util.Log;

public class bu {
	public static void b(Throwable e, String className, String methodName) {
		Log.w("AMapNavi", className + "." + methodName + ": " + e);
	}
}
