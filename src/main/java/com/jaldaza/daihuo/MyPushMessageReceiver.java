/*
 * Relays the push service's bind callback as an app broadcast with action
 * "com.jaldaza.daihuo.channel", carrying the errorCode and channelId extras.
 */
package com.jaldaza.daihuo;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * 百度推送的接收器：绑定结果（errorCode、channelId）转发给 MainActivity 的 ChannelIdReceiver
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String channelId) {
		Intent intent = new Intent("com.jaldaza.daihuo.channel");
		intent.putExtra("errorCode", errorCode);
		intent.putExtra("channelId", channelId);
		context.sendBroadcast(intent);
	}
}
