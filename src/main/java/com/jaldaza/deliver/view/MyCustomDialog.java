/*
 * A dialog assembled by its nested Builder. The Builder only stores the title, message, button
 * texts and listeners. create then inflates the layout, fills the texts, wires or hides each
 * button through setButton, and sets the layout as the content of a new dialog. Each create call
 * builds a fresh dialog from the values stored at that moment.
 */
package com.jaldaza.deliver.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldaza.daihuo.R;

/**
 * 自定义提示框：标题、内容、确定/取消按钮（未设置的按钮不显示）
 */
public class MyCustomDialog extends Dialog {

	public MyCustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public MyCustomDialog create() {
			final MyCustomDialog dialog = new MyCustomDialog(context, R.style.CustomDialog);
			// Inflated with no parent, so the root's layout parameters take effect only once
			// setContentView attaches it.
			View layout = LayoutInflater.from(context).inflate(R.layout.mydialog_normal_layout, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			setButton(dialog, (Button) layout.findViewById(R.id.positiveButton),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.negativeButton),
					negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void setButton(final MyCustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A button is hidden only when its text is null; an empty string still shows a blank
			// button.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			// The click never dismisses the dialog itself. The listener must do so, and a button
			// with a null listener does nothing when tapped.
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) {
						// Passing the dialog and the BUTTON_POSITIVE or BUTTON_NEGATIVE constant
						// lets one listener serve both buttons.
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
