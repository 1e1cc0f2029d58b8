/** Stand-in for xUtils 2's HttpHandler: the handle send/download return; no caller uses it (own code). */
package com.lidroid.xutils.http;

/**
 * It has no cancel, unlike the SDK's handler, so a started request runs to its end.
 */
public class HttpHandler<T> {
}
