/*
 * Screen that only inflates the gps_change layout and injects its views, with no data loading,
 * state or listeners.
 */
package com.jaldaza.deliver.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.jaldaza.daihuo.R;
import com.jaldaza.deliver.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;

public class FragmentGps extends BaseFragment{
	
	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.gps_change, null);
		ViewUtils.inject(this, view); // 注入view和事件
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
	}
}
