/*
 * Stateless static helpers that read only the passed Context or arguments. They cover network
 * type, validation of phone numbers, emails, plates and ID numbers, MD5, and reading and comparing
 * versions. They also handle files, APK install, service lookup and sizing a page of list rows.
 * IDCardValidate relies on isDate, and isUpdate relies on versionPart.
 */
package com.jaldaza.deliver.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 常用工具：网络、校验、MD5、版本、文件、安装等
 */
public class Utils {

	/**
	 * 网络状态：0 = 无网络，1 = WIFI，2 = 移动网络，3 = 其它网络
	 */
	@SuppressWarnings("deprecation")
	public static int isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated the same as being offline.
		if (cm == null) {
			return 0;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return 2;
		}
		return 3;
	}

	/** 手机号：1开头的11位数字，第二位3-9 */
	public static boolean isMobileNO(String mobiles) {
		// matches covers the whole string, so surrounding spaces or a "+86" prefix fail;
		// "13912345678" passes, and "12912345678" fails on its second digit.
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	/** 邮箱 */
	public static boolean checkEmail(String email) {
		return email != null
				&& email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	}

	/** 车牌号：省份简称 + 字母 + 5位字母或数字，如 陕A12345 */
	public static boolean isCarnumberNO(String carnumber) {
		return carnumber != null
				&& carnumber.matches("^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{5}$");
	}

	/**
	 * 身份证号：18位（出生日期有效，最后一位为校验码，X可小写）或旧的15位（全数字，yyMMdd出生日期）
	 */
	public static boolean IDCardValidate(String idCard) {
		if (idCard == null) {
			return false;
		}
		// The 15-digit form has no check digit. Its characters 7 to 12 are a yyMMdd birth date,
		// prefixed with "19", so only births in the 1900s pass.
		if (idCard.matches("^[1-9]\\d{14}$")) {
			return isDate("19" + idCard.substring(6, 12));
		}
		if (!idCard.matches("^[1-9]\\d{16}[0-9Xx]$")) {
			return false;
		}
		if (!isDate(idCard.substring(6, 14))) {
			return false;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		String checkCodes = "10X98765432";
		int sum = 0;
		// The first 17 digits form a weighted sum, and its remainder mod 11 indexes checkCodes. So
		// remainder 0 requires a final '1', 2 requires 'X' and 10 requires '2'.
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * weights[i];
		}
		char check = checkCodes.charAt(sum % 11);
		return Character.toUpperCase(idCard.charAt(17)) == check;
	}

	/** yyyyMMdd 是否为有效日期，且不晚于今天 */
	private static boolean isDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects month 13 or day 32 instead of rolling them over into the
		// next year or month.
		format.setLenient(false);
		try {
			long time = format.parse(yyyyMMdd).getTime();
			// The parsed time is local midnight of that day, so today's date passes and any later
			// date fails.
			return time <= System.currentTimeMillis();
		} catch (ParseException e) {
			return false;
		}
	}

	/** MD5，小写十六进制 */
	public static String md5ForLower(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff keeps bytes above 0x7f positive, so each byte yields exactly
				// two hex digits and the 16-byte digest becomes 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked failures, and the exception a null str raises in getBytes, all surface as an
			// unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}

	public static void TextToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 读取application的meta-data，没有时返回null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				return ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 当前版本名，取不到时返回"" */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 新版本号是否高于旧版本号：按点分隔逐段比较数字（缺少的段为0），如 1.10 > 1.9
	 */
	public static boolean isUpdate(String newVersion, String oldVersion) {
		if (newVersion == null) {
			return false;
		}
		String[] n = newVersion.trim().split("\\.");
		String[] o = oldVersion == null ? new String[0] : oldVersion.trim()
				.split("\\.");
		// Example: "1.10" against "1.9" compares 1 with 1, then 10 with 9, so true. "2.0" against
		// "2" ends equal, so false.
		int len = Math.max(n.length, o.length);
		for (int i = 0; i < len; i++) {
			int a = i < n.length ? versionPart(n[i]) : 0;
			int b = i < o.length ? versionPart(o[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	private static int versionPart(String part) {
		// Non-digits are stripped, so "2-beta" reads as 2 and "rc" as 0; a number too long for an
		// int also reads as 0.
		String digits = part.replaceAll("\\D", "");
		try {
			return digits.length() == 0 ? 0 : Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** SD卡(外部存储)根目录 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 删除文件；目录连同其中的内容一起删除 */
	public static void deleteFile(File file) {
		// Children are removed first because a directory can only be deleted once empty; listFiles
		// gives null on an I/O error, which skips the loop.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	/** 下载地址中的文件名（最后一个/之后，去掉?后的参数） */
	public static String getFileName(String url) {
		// Example: ".../app.apk?v=2" gives "app.apk". With no slash, lastIndexOf gives -1, so the
		// whole string is kept.
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		return name;
	}

	/** 打开安装界面安装apk */
	public static void install(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 服务是否在运行，className为服务的完整类名 */
	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am
				.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 一屏能显示的行数（每页条数）：列表高度 ÷ 一行的高度，至少为1。
	 * 列表还没有布局时按屏幕高度计算；适配器为空时也要能返回一行视图。
	 */
	public static int getItemNum(BaseAdapter adapter, ListView listView) {
		int listHeight = listView.getHeight();
		// Before layout the height is 0, so the full screen height is used as an estimate.
		if (listHeight <= 0) {
			listHeight = listView.getResources().getDisplayMetrics().heightPixels;
		}
		// Builds the position-0 row with no recycled view and measures it unconstrained to get its
		// natural height.
		View item = adapter.getView(0, null, listView);
		item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int itemHeight = item.getMeasuredHeight();
		if (itemHeight <= 0) {
			return 1;
		}
		// Example: a 1200-pixel list with 150-pixel rows gives 8; a 100-pixel list gives 0, raised
		// to 1. A zero-height row returns 1 above rather than dividing by zero.
		return Math.max(1, listHeight / itemHeight);
	}
}
