/** Stand-in for Baidu push's PushMessageReceiver: turns the service's messages into calls (only onBind is used) (own code, called members only). */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only bind messages become calls, while Baidu push's receiver also dispatches messages,
		// notification clicks and unbinding.
		if (PushManager.METHOD_BIND.equals(intent.getStringExtra(PushManager.EXTRA_METHOD))) {
			onBind(context, intent.getIntExtra(PushManager.EXTRA_ERROR_CODE, -1),
					intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID));
		}
	}

	/** The bind result: errorCode 0 with the channel id, else an error code. */
	public abstract void onBind(Context context, int errorCode, String channelId);
}
