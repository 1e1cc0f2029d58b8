/*
 * Builds a bottom-anchored, full-width menu dialog from plain buttons. Callers add titles and may
 * set the cancel title, listener and outside-touch behaviour. Then showMenu lays out one button
 * per title in order, followed by the cancel button, and shows the dialog. Every button dismisses
 * the sheet; only item buttons report their zero-based index.
 */
package com.jaldaza.deliver.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 底部弹出的选项菜单：每项一个按钮，最后是取消按钮（取消不回调 onItemClick）
 */
public class ActionSheet extends Dialog {

	public interface MenuItemClickListener {
		/** position 从 0 开始 */
		void onItemClick(int position);
	}

	/**
	 * Titles accumulate across addItems calls and are read only when showMenu runs, so titles
	 * added later appear on the next showMenu.
	 */
	private List<String> items = new ArrayList<String>();
	private String cancelTitle = "取消";
	private MenuItemClickListener itemClickListener;

	public ActionSheet(Context context) {
		super(context);
		// The no-title feature must be requested before any content is set, which is why it is
		// done here and not in showMenu.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setCancelButtonTitle(String title) {
		cancelTitle = title;
	}

	public void addItems(String... titles) {
		items.addAll(Arrays.asList(titles));
	}

	public void setItemClickListener(MenuItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setCancelableOnTouchMenuOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
	}

	public void showMenu() {
		LinearLayout panel = new LinearLayout(getContext());
		panel.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < items.size(); i++) {
			final int position = i;
			Button button = addButton(panel, items.get(i));
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The sheet is already closed when the listener runs; with no listener the tap
					// only closes it.
					dismiss();
					if (itemClickListener != null) {
						itemClickListener.onItemClick(position);
					}
				}
			});
		}
		Button cancel = addButton(panel, cancelTitle);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(panel);
		Window window = getWindow();
		// Applied after setContentView, these pin the window to the bottom edge at full width and
		// content height.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
	}

	private Button addButton(LinearLayout panel, String text) {
		Button button = new Button(getContext());
		button.setText(text);
		panel.addView(button, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return button;
	}
}
