/*
 * String constants that name update events; sender and listener must use the same constant, since
 * matching is by exact string.
 */
package com.jaldaza.deliver.bean;

public class BroadCastReceiverConfig {

	public static final String VERSION_UPDATE = "com.jaldaza.xilai.version.update";
	/**
	 * These two use a different middle segment from the rest, so editing any prefix breaks
	 * matching with code that still uses the old text.
	 */
	public static final String DATA_UPDATE = "com.jaldaza.daihuo.data.update";
	public static final String PHOTO_UPDATE = "com.jaldaza.xilai.photo.update";
	public static final String COUNTER_UPDATE = "com.jaldaza.xilai.counter.update";
	public static final String MENUE_UPDATE = "com.jaldaza.xilai.menue.update";
	public static final String DATA_DISTANCE = "com.jaldaza.xilai.location.distance";
	public static final String DATA_SWITCH = "com.jaldaza.xilai.data.switch";
	public static final String DATA_REFRESH = "com.jaldaza.daihuo.data.refresh";

}
