/*
 * An EditText with only the layout-inflation constructor and no behaviour of its own.
 */
package com.jaldaza.deliver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 布局中使用的输入框
 */
public class CleanableEditText extends EditText {

	public CleanableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
