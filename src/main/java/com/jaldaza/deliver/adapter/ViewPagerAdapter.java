/*
 * Supplies a ViewPager with pages taken from a fixed list of fragments, in list order.
 */
package com.jaldaza.deliver.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器
 *
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments ;
	private Context context;
	public ViewPagerAdapter(FragmentManager fm,List<Fragment> fragments,Context context) {
		super(fm);
		this.fragments = fragments;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list must not be null, since size is called on it directly.
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return  fragments.get(position);
	}
	
}
