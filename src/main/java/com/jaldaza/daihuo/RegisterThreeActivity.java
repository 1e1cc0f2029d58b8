/*
 * Shows the last registration screen: the title is set to 注册, the confirm button opens
 * LoginActivity, and the action-bar area acts as back.
 */
package com.jaldaza.daihuo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.deliver.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RegisterThreeActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.register_but_sure)
	private Button but_sure;

	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;

	@ViewInject(R.id.fragment_menu_textView2)
	private TextView text_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register3);
		ViewUtils.inject(this);
		// The title is set in code after ViewUtils.inject, because text_title is bound only once
		// injection has run.
		text_title.setText("注册");
		setListenter();
	}

	public void setListenter() {
		but_sure.setOnClickListener(this);
		lay_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_but_sure:
			// There is no finish call or intent flag, so this screen stays on the back stack below
			// LoginActivity.
			startActivity(new Intent(RegisterThreeActivity.this, LoginActivity.class));
			break;
		case R.id.actionbar_lay:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
