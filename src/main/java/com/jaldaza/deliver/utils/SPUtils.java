/*
 * Typed get and put over one private SharedPreferences file, choosing the typed accessor from the
 * runtime class of the value or default. put commits synchronously on the calling thread. get must
 * be given a default of the same type that was stored, since SharedPreferences throws
 * ClassCastException on a type mismatch.
 */
package com.jaldaza.deliver.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写（一个文件），值的类型由参数决定
 */
public class SPUtils {

	/** 保存的文件名 */
	public static final String FILE_NAME = "share_data";

	/** 保存：支持Boolean、Integer、String、Float、Long，其它类型按toString()保存 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				FILE_NAME, Context.MODE_PRIVATE).edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Other objects, and null, are stored as String.valueOf, so a null value becomes the
			// text "null" and must be read back with a String default.
			editor.putString(key, String.valueOf(object));
		}
		editor.commit();
	}

	/** 读取：按默认值的类型取值，没有保存过时返回默认值 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// A default of any other type, or null, returns null without reading the key.
		return null;
	}
}
