/*
 * Singleton registry of live activities: BaseActivity adds itself on create and removes itself on
 * destroy, and finishAllActivity finishes every recorded one at once. The stack serves as an
 * insertion-ordered list with no duplicates.
 */
package com.jaldaza.deliver.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理：保存打开的Activity，退出时一起关闭
 */
public class AppManager {

	private static AppManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 添加Activity到栈 */
	public void addActivity(Activity activity) {
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/** 从栈中移除（Activity销毁时） */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 结束所有Activity */
	public void finishAllActivity() {
		// Iterates over a copy so that removeActivity calls made during the loop cannot change the
		// collection being walked.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
