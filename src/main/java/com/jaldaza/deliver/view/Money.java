/*
 * Attaches a watcher to an EditText that rewrites every edit through toPrice, a pure function that
 * normalises the text.
 */
package com.jaldaza.deliver.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入：最多两位小数，内容始终能被 Double.parseDouble 解析（空除外）
 */
public class Money {

	public static void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				String price = toPrice(text);
				if (!price.equals(text)) {
					// 再次触发本监听时内容已合法，不会再改
					s.replace(0, s.length(), price);
				}
			}
		});
	}

	// 只留数字和第一个小数点，小数最多两位；"." 开头补 0，去掉多余的前导 0
	private static String toPrice(String text) {
		StringBuilder sb = new StringBuilder();
		boolean point = false;
		int decimals = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '.') {
				// Later points are dropped, so "1.2.3" becomes "1.23".
				if (!point) {
					point = true;
					sb.append(c);
				}
			} else if (c >= '0' && c <= '9') {
				if (point) {
					// Third and later decimals are dropped, and any character that is neither a
					// digit nor a point, such as '-', never reaches the builder.
					if (decimals == 2) {
						continue;
					}
					decimals++;
				}
				sb.append(c);
			}
		}
		if (sb.length() > 0 && sb.charAt(0) == '.') {
			sb.insert(0, '0');
		}
		// Leading zeros go while the next character is not the point: "0012" gives "12", "00.5"
		// gives "0.5", and a lone "0" stays.
		while (sb.length() > 1 && sb.charAt(0) == '0' && sb.charAt(1) != '.') {
			sb.deleteCharAt(0);
		}
		return sb.toString();
	}
}
