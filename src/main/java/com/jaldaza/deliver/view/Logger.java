/*
 * Forwards error-level messages to Android's Log under the caller's tag.
 */
package com.jaldaza.deliver.view;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
