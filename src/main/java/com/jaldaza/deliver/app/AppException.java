/*
 * Process-wide handler for uncaught exceptions. init installs the singleton as the default handler
 * and remembers the previous one. Each crash is logged with its thread name and then passed on to
 * that previous handler.
 */
package com.jaldaza.deliver.app;

import android.content.Context;
import android.util.Log;

/**
 * 应用程序异常处理：记录未捕获的异常，再交给原来的默认处理器
 */
public class AppException implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "AppException";
	private static AppException instance;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private AppException() {
	}

	public static synchronized AppException getInstance() {
		if (instance == null) {
			instance = new AppException();
		}
		return instance;
	}

	/** 注册为默认的未捕获异常处理器 */
	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread
				.getDefaultUncaughtExceptionHandler();
		// 重复调用时不把自己当作上一个处理器
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
		// If init found no previous handler, logging is all that happens.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
