/*
 * Static string helpers: a blank test that counts whitespace-only input as empty, a
 * case-insensitive "true" parse, and a second-precision date-time formatter.
 */
package com.jaldaza.deliver.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具
 */
public class StringUtils {

	/** null、空串或只有空白时为true */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/** "true"(不区分大小写)为true，其它(包括null)为false */
	public static boolean toBool(String b) {
		return Boolean.parseBoolean(b);
	}

	/** 毫秒时间转为"yyyy-MM-dd HH:mm:ss" */
	public static String formatTime(long timeInMillis) {
		// A new formatter is built on each call and renders in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(
				timeInMillis));
	}
}
