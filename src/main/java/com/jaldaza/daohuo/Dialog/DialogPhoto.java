/*
 * Base for a chooser dialog between taking a photo and picking one from the album. Subclasses
 * supply the two actions, and callers still create and show the dialog through the
 * AlertDialog.Builder methods.
 */
package com.jaldaza.daohuo.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public abstract class DialogPhoto extends AlertDialog.Builder {
	private String content;

	public DialogPhoto(Activity activity, String content, boolean flag) {
		super(activity);
		this.content = content;
		item(flag);
	}

	private void item(final boolean flag) {

		// The 拍照 button is added only when flag is true, so doPositive is only ever called with
		// true. The 相册 button is always added and calls doItems(false).
		if (flag)
			setPositiveButton("拍照", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					doPositive(flag);
				}
			});

		setNegativeButton("相册", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				doItems(false);
			}
		});
	}

	protected abstract void doItems(boolean flag);

	protected abstract void doPositive(boolean flag);

}
