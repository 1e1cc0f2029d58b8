/*
 * Shows the settlement prompt layout and injects its views; there is no other behaviour.
 */
package com.jaldaza.daihuo;

import android.os.Bundle;

import com.jaldaza.deliver.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;

public class Settlement_PromptActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settlement_prompt_activity);
		ViewUtils.inject(this);
	}
}
