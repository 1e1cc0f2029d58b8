/** Stand-in for Baidu push's PushManager: binding is done at once and the bind result reaches the app's push receiver, as the push service would deliver it (own code, called members only). */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class PushManager {

	/** Action of the service's messages to the app's PushMessageReceiver. */
	static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	static final String EXTRA_METHOD = "method";
	static final String EXTRA_ERROR_CODE = "errorCode";
	static final String EXTRA_CHANNEL_ID = "channelId";
	static final String METHOD_BIND = "onBind";

	private static final Map<Integer, CustomPushNotificationBuilder> builders =
			new HashMap<Integer, CustomPushNotificationBuilder>();

	/** Binds with the api key; an empty key fails (error code 1, no channel). */
	public static void startWork(Context context, int loginType, String apiKey) {
		// Broadcasts the bind result straight away, with no server and loginType ignored, where
		// Baidu push gets the result from its server.
		Intent intent = new Intent(ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_METHOD, METHOD_BIND);
		if (apiKey == null || apiKey.length() == 0) {
			intent.putExtra(EXTRA_ERROR_CODE, 1);
		} else {
			intent.putExtra(EXTRA_ERROR_CODE, 0);
			intent.putExtra(EXTRA_CHANNEL_ID, channelId(context, apiKey));
		}
		context.sendBroadcast(intent);
	}

	/** The notification style for messages with this builder id. */
	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	/** A decimal channel id, the same for one key, app and device. */
	private static String channelId(Context context, String apiKey) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(
					(apiKey + "/" + context.getPackageName() + "/" + device).getBytes("UTF-8"));
			long id = 0;
			for (int i = 0; i < 8; i++) {
				id = (id << 8) | (d[i] & 0xff);
			}
			// The first 8 digest bytes form a big-endian long; clearing the sign bit keeps the
			// decimal id from starting with a minus sign.
			return Long.toString(id & Long.MAX_VALUE);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
