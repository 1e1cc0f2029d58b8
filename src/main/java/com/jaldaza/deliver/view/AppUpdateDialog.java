/*
 * A dialog in the CustomDialog style that inflates the update layout at construction, so its views
 * exist as soon as the object does.
 */
package com.jaldaza.deliver.view;

import android.app.Dialog;
import android.content.Context;

import com.jaldaza.daihuo.R;

/**
 * 版本更新下载进度框；布局在构造时设置，调用者随即取 progress / progressText
 */
public class AppUpdateDialog extends Dialog {

	public AppUpdateDialog(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.update);
	}
}
