/*
 * Template for fragments. onAttach caches the host as context, its AppContext and the logged-in
 * user. onCreateView delegates to initView, and onActivityCreated then calls initData, so by the
 * time initData runs, subclasses can rely on those fields and on the views already being built.
 */
package com.jaldaza.deliver.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldaza.deliver.app.AppContext;
import com.jaldaza.deliver.bean.LoginUserDTO;

/**
 * Fragment基类：onAttach时取得context、appContext和登录用户；
 * onCreateView返回initView(inflater)，视图建好后(onActivityCreated)调用initData。
 */
public abstract class BaseFragment extends Fragment {

	protected Context context;
	protected AppContext appContext;
	protected LoginUserDTO user;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// Casts the application object, so the app's Application class must be AppContext, or
		// attaching fails with a ClassCastException.
		appContext = (AppContext) activity.getApplication();
		// Snapshot taken at attach time; a login that happens later is not seen until the fragment
		// attaches again.
		user = appContext.getLoginUser();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initView(inflater);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData(savedInstanceState);
	}

	/** 创建并返回Fragment的视图（在这里注入控件） */
	public abstract View initView(LayoutInflater inflater);

	/** 视图创建后初始化数据 */
	public abstract void initData(Bundle savedInstanceState);
}
