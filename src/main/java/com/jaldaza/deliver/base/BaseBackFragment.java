/*
 * Fragment base class that claims the host's back-key handling whenever it becomes visible,
 * through onStart or onHiddenChanged. Each registration goes through setSelectedFragment on the
 * host. Hosts that do not implement BackHandledInterface are skipped without error.
 */
package com.jaldaza.deliver.base;

import android.support.v4.app.FragmentActivity;

/**
 * 处理返回键的Fragment基类：启动(或重新显示)时通过BackHandledInterface
 * 告诉Activity当前由哪个Fragment处理返回键。
 */
public abstract class BaseBackFragment extends BaseFragment {

	/** 宿主Activity实现此接口，返回键先交给选中的Fragment */
	public interface BackHandledInterface {
		void setSelectedFragment(BaseBackFragment selectedFragment);
	}

	/** 返回true表示已处理返回键 */
	public abstract boolean onBackPressed();

	@Override
	public void onStart() {
		super.onStart();
		// 隐藏着的Fragment不接管返回键
		if (!isHidden()) {
			registerSelf();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 用show()切换回来时重新登记
		if (!hidden) {
			registerSelf();
		}
	}

	private void registerSelf() {
		FragmentActivity activity = getActivity();
		if (activity instanceof BackHandledInterface) {
			((BackHandledInterface) activity).setSelectedFragment(this);
		}
	}
}
