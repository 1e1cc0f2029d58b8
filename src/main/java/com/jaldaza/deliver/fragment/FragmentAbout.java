/*
 * Shows the app's About screen. initView inflates the layout, injects the annotated views and
 * routes every clickable row to this fragment's onClick, and initData then fills in the version
 * text. Clicks open the user agreement, feedback or help activity, while the action-bar area and
 * the back key both call toggle on the host when it is a MainActivity.
 */
package com.jaldaza.deliver.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.daihuo.CommonHelpActivity;
import com.jaldaza.daihuo.FeedbackActivity;
import com.jaldaza.daihuo.MainActivity;
import com.jaldaza.daihuo.R;
import com.jaldaza.daihuo.UserAgreementActivity;
import com.jaldaza.deliver.base.BaseBackFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FragmentAbout extends BaseBackFragment implements
		View.OnClickListener {
	/**
	 * Each annotated field is filled by ViewUtils.inject in initView, so none of them is usable
	 * before that call.
	 */
	@ViewInject(R.id.fgm_about_lay2)
	private LinearLayout lay_clause;
	@ViewInject(R.id.fgm_about_lay3)
	private LinearLayout lay_feedback;
	@ViewInject(R.id.fgm_about_lay6)
	private LinearLayout lay_question;

	@ViewInject(R.id.fragment_blance_textView)
	private TextView textView_version;

	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;

	@ViewInject(R.id.fragment_menu_textView2)
	private TextView text_title;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_about, null);
		// This must run before the setters below, because until then every @ViewInject field is
		// null.
		ViewUtils.inject(this, view);
		text_title.setText("关于");
		lay_back.setOnClickListener(this);
		lay_clause.setOnClickListener(this);
		lay_feedback.setOnClickListener(this);
		lay_question.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		textView_version.setText(getVersion());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fgm_about_lay2:
			startActivity(new Intent(getActivity(), UserAgreementActivity.class));
			break;
		case R.id.fgm_about_lay3:
			startActivity(new Intent(getActivity(), FeedbackActivity.class));
			break;
		case R.id.fgm_about_lay6:
			startActivity(new Intent(getActivity(), CommonHelpActivity.class));
			break;
		case R.id.actionbar_lay:
			// The cast is guarded because the fragment may sit in another host, and then the tap
			// does nothing.
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).toggle();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returning true tells the caller that the back press was used up by toggling; false
		// leaves it to the default handling.
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).toggle();
			return true;
		}
		return false;
	}

	/**
	 * 获取版本号
	 */
	public String getVersion() {
		// The label is the version_name string resource followed by versionName, for example the
		// prefix plus "1.2". Any exception, such as a failed package lookup, returns the
		// notfindversion string instead.
		try {
			PackageManager manager = getActivity().getPackageManager();
			PackageInfo info = manager.getPackageInfo(getActivity()
					.getPackageName(), 0);
			String version = info.versionName;
			return getString(R.string.version_name) + version;
		} catch (Exception e) {
			e.printStackTrace();
			return getString(R.string.notfindversion);
		}
	}
}
