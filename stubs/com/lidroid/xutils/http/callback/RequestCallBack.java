/** Stand-in for xUtils 2's RequestCallBack: callbacks of a request, all run on the main looper (own code, called members only). */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * There is no onCancelled or rate setting, unlike the SDK's callback.
 */
public abstract class RequestCallBack<T> {

	/** Before the request is made. */
	public void onStart() {
	}

	/** Progress of a download: bytes expected (-1 if unknown) and bytes so far. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
