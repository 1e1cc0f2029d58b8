/*
 * Shows a bundled HTML page from the app's assets in a WebView with JavaScript turned on, under
 * the header title 用户协议. Tapping the header's back layout closes the activity.
 */
package com.jaldaza.daihuo;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.deliver.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class YuncostStandardActivity extends BaseActivity  implements View.OnClickListener{
	private String url="file:///android_asset/www/test.html";
	@ViewInject(R.id.yuncoststandard_webView)
	private WebView webView;
	//头部
	@ViewInject(R.id.fragment_menu_textView2)
	private TextView text_title;
	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuncoststandard);
		// Fields marked @ViewInject stay null until this call, so it must follow setContentView
		// and come before any use of webView, text_title or lay_back.
		ViewUtils.inject(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		text_title.setText("用户协议");
		lay_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Only lay_back registers this listener, so the actionbar_lay case is the only one that
		// acts.
		switch (v.getId()) {
		case R.id.actionbar_lay:
			finish();
			break;

		default:
			break;
		}
		
	}
}
