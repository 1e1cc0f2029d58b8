/*
 * Builds xUtils HTTP clients and UTF-8 request parameter objects; every call creates a fresh
 * object and overwrites the shared static field, so each caller keeps its own instance.
 */
package com.jaldaza.deliver.api;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

public class ApiClient {
	
	private static HttpUtils httpUtils; 
	private static RequestParams requestParams;
	
	public static HttpUtils getInstance() {
		httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);//设置请求失败重试次数
		httpUtils.configTimeout(100000);//设置请求超时时间
		httpUtils.configRequestThreadPoolSize(10);//设置http线程个数
		httpUtils.configResponseTextCharset("UTF-8");//设置编码
		return httpUtils;
	}
	
	public static RequestParams getRequestParams() {
		requestParams = new RequestParams("UTF-8");
		return requestParams;
	}

}
