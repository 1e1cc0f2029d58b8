/*
 * Turns millisecond timestamps and minute counts into display text in the default time zone. The
 * two relative formatters share one path: daysAgo counts calendar days between now and the
 * timestamp via startOfDay, and that count picks the output form. In the list form, sameYear then
 * chooses between a short and a full date. The public formatter constants are shared instances
 * that callers pass to getTime.
 */
package com.jaldaza.deliver.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间格式化
 */
public class TimeUtils {

	/** 刷新时间，如 03-15 14:30 */
	public static final SimpleDateFormat DATE_FORMAT_MDATE = new SimpleDateFormat(
			"MM-dd HH:mm");
	/** 日期，如 2016-03-15 */
	public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat(
			"yyyy-MM-dd");
	/** 行程(订单)日期，如 2016-03-15 14:30 */
	public static final SimpleDateFormat DATE_FORMAT_STROKE_DATE = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	private static final SimpleDateFormat FORMAT_TIME = new SimpleDateFormat(
			"HH:mm");

	/** 毫秒时间按给定格式输出 */
	public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
		return dateFormat.format(new Date(timeInMillis));
	}

	/** 路跑时间：分钟数转为"1小时20分钟"、"2小时"或"45分钟" */
	public static String getRunningTime(int minutes) {
		// Example: 80 minutes gives 1 hour with 20 left, so "1小时20分钟"; 120 gives "2小时"; 45 gives
		// "45分钟"; 0 gives "0分钟".
		int hours = minutes / 60;
		int rest = minutes % 60;
		if (hours == 0) {
			return rest + "分钟";
		}
		if (rest == 0) {
			return hours + "小时";
		}
		return hours + "小时" + rest + "分钟";
	}

	/**
	 * 列表中的简短时间：今天显示"HH:mm"，昨天显示"昨天"，今年显示"MM-dd"，更早显示"yyyy-MM-dd"；null显示""
	 */
	public static String formatTimeString(Context context, Long time) {
		if (time == null) {
			return "";
		}
		// A future timestamp yields a negative day count, so it skips the today and yesterday
		// branches and is shown as a date.
		int days = daysAgo(time);
		if (days == 0) {
			return FORMAT_TIME.format(new Date(time));
		}
		if (days == 1) {
			return "昨天";
		}
		if (sameYear(time)) {
			return new SimpleDateFormat("MM-dd").format(new Date(time));
		}
		return DATE_FORMAT_DATE.format(new Date(time));
	}

	/**
	 * 消息中的时间：今天显示"今天 HH:mm"，昨天显示"昨天 HH:mm"，更早显示"yyyy-MM-dd HH:mm"；null显示""
	 */
	public static String formatTimeString1(Context context, Long time) {
		if (time == null) {
			return "";
		}
		int days = daysAgo(time);
		if (days == 0) {
			return "今天 " + FORMAT_TIME.format(new Date(time));
		}
		if (days == 1) {
			return "昨天 " + FORMAT_TIME.format(new Date(time));
		}
		return DATE_FORMAT_STROKE_DATE.format(new Date(time));
	}

	/** 距今天的天数（按日历日计算；今天为0，昨天为1，将来为负数） */
	private static int daysAgo(long time) {
		Calendar today = startOfDay(System.currentTimeMillis());
		// Both ends are truncated to local midnight, so 23:59 yesterday and 00:01 today differ by
		// one day, not by two minutes.
		Calendar day = startOfDay(time);
		long diff = today.getTimeInMillis() - day.getTimeInMillis();
		// Midnight to midnight can span 23 or 25 hours when daylight saving changes; rounding
		// turns 23 hours (0.958 days) into 1, where truncating would give 0.
		return (int) Math.round(diff / (24.0 * 60 * 60 * 1000));
	}

	private static Calendar startOfDay(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static boolean sameYear(long time) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return now.get(Calendar.YEAR) == c.get(Calendar.YEAR);
	}
}
