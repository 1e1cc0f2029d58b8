/*
 * Home screen fragment that inflates the header and a two-page ViewPager, and keeps the pager and
 * the radio tabs in step in both directions. The host must be MainActivity, since the header
 * button casts to it and calls toggle. setChangeCity may be called at any time: the name is
 * stored, shown at once if the view exists, and otherwise applied when onCreateView next runs.
 */
package com.jaldaza.deliver.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaldaza.daihuo.MainActivity;
import com.jaldaza.daihuo.R;
import com.jaldaza.deliver.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：标题栏（个人中心按钮打开侧滑菜单、当前所在区县），
 * 接单 / GPS 两个标签切换 ViewPager 中的 FragmentOrder 和 FragmentGps。
 */
public class HomeFragment extends Fragment {

	/** 定位得到的区县名，视图建立前也先保存 */
	private String cityName;
	private TextView cityNameText;
	private RadioGroup radio;
	private ViewPager viewPager;

	public static HomeFragment newInstance() {
		return new HomeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_main, container, false);
		cityNameText = (TextView) view.findViewById(R.id.CityName);
		radio = (RadioGroup) view.findViewById(R.id.radio);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager_main);
		if (cityName != null) {
			cityNameText.setText(cityName);
		}

		view.findViewById(R.id.myself_cenetr).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((MainActivity) getActivity()).toggle();
					}
				});

		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new FragmentOrder());
		fragments.add(new FragmentGps());
		// support-v4 r7 has no child fragment manager: the pages live in the activity's FragmentManager
		viewPager.setAdapter(new ViewPagerAdapter(getFragmentManager(),
				fragments, getActivity()));
		// Swiping checks the matching tab; that fires the radio listener below, which selects the
		// page already on screen.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				radio.check(position == 0 ? R.id.radioButton1 : R.id.radioButton2);
			}
		});
		radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than radioButton1 maps to page 1, so the mapping assumes exactly
				// two tabs.
				viewPager.setCurrentItem(checkedId == R.id.radioButton1 ? 0 : 1);
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// With the view reference dropped, setChangeCity only stores the name until a new view
		// exists.
		cityNameText = null;
	}

	/** 设置标题栏显示的区县名 */
	public void setChangeCity(String name) {
		cityName = name;
		if (cityNameText != null) {
			cityNameText.setText(name);
		}
	}
}
