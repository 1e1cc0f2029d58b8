/*
 * Shows the user agreement from an HTML page bundled in the app's assets inside a WebView with
 * JavaScript enabled, and closes when the back bar is tapped.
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

 /**
 * 用户协议Activity
 * 
 */
public class UserAgreementActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.fragment_menu_textView2)
	private TextView text_title;
	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;
	@ViewInject(R.id.user_agreement_webView)
	private WebView webView;
	private String url = "file:///android_asset/www/test.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agreement);
		ViewUtils.inject(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		text_title.setText("用户协议");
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
