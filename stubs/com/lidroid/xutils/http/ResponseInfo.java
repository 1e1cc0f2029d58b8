/** Stand-in for xUtils 2's ResponseInfo: carries the result of a request (own code, called members only). */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/**
	 * Only the result; the SDK's ResponseInfo also carries the status code and headers.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
