/*
 * Shows a help page packaged in the app's assets in a WebView with JavaScript turned on, under a
 * title bar whose back area closes the activity.
 */
package com.jaldaza.daihuo;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.deliver.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 常见问题与帮助
 */
public class CommonHelpActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;
	@ViewInject(R.id.fragment_menu_textView2)
	private TextView text_title;
	@ViewInject(R.id.common_help_webView)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_help);
		ViewUtils.inject(this);
		webView.getSettings().setJavaScriptEnabled(true);// 设置支持javaScript脚本
		webView.loadUrl("file:///android_asset/www/commonHelp.html");
		text_title.setText("常见问题与帮助");
		lay_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_lay:
			finish();
			break;

		default:
			break;
		}
	}
}
