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
	private Context coxt;
	/**
	 * The list is kept as given and must be non-null. getCount and getItem index straight into it.
	 */
	public ViewPagerAdapter(FragmentManager fm,List<Fragment> fragments,Context coxt) {
		super(fm);
		this.fragments = fragments;
		this.coxt = coxt;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int pisition) {
		return  fragments.get(pisition);
	}
	
}
