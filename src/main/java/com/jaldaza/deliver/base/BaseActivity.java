/*
 * Base activity that keeps AppManager's list current: it registers on create and unregisters on
 * destroy, before the superclass teardown.
 */
package com.jaldaza.deliver.base;

import android.app.Activity;
import android.os.Bundle;

import com.jaldaza.deliver.app.AppManager;

/**
 * Activity基类：加入AppManager的栈，退出程序时一起关闭。不设置布局，由子类设置。
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
