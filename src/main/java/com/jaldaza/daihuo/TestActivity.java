/*
 * A plain Activity that only displays the withdraw_progress layout.
 */
package com.jaldaza.daihuo;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_progress);
	}
}
