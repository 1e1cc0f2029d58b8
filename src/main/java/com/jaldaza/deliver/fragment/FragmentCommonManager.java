/*
 * Settings screen that saves the reminder interval and the vibrate switch as application
 * properties, opens the payment-password screens, and asks before exiting or logging out. initView
 * injects the views and sends every clickable row to onClick, which branches on the view id.
 * initData then fills the interval label and the toggle from the saved properties. Both
 * confirmation dialogs are stored in one alertDialog field. Logout fires an asynchronous unbind
 * request before handing control to the login screen.
 */
package com.jaldaza.deliver.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jaldaza.daihuo.LoginActivity;
import com.jaldaza.daihuo.MainActivity;
import com.jaldaza.daihuo.PayPasswordActivity;
import com.jaldaza.daihuo.R;
import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.base.BaseBackFragment;
import com.jaldaza.deliver.utils.SPUtils;
import com.jaldaza.deliver.utils.StringUtils;
import com.jaldaza.deliver.utils.Utils;
import com.jaldaza.deliver.view.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class FragmentCommonManager extends BaseBackFragment implements
		View.OnClickListener {
	@ViewInject(R.id.commonmg_layout2)
	private LinearLayout lay_settingPay;
	@ViewInject(R.id.commonmg_layout3)
	private LinearLayout lay_updatePay;
	@ViewInject(R.id.fragment_menu_textView2)
	private TextView text_title;
	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;
	@ViewInject(R.id.exit)
	private LinearLayout exit;
	@ViewInject(R.id.toggle_vibrate)
	private ToggleButton toggle_vibrate;
	@ViewInject(R.id.sound)
	private LinearLayout sound;
	@ViewInject(R.id.tv_sound)
	private TextView tv_sound;
	@ViewInject(R.id.logout)
	private LinearLayout logout;// 注销按钮
	/**
	 * Holds whichever confirmation dialog, exit or logout, was created last; both Cancel buttons
	 * dismiss through this field rather than through the dialog passed to them.
	 */
	private AlertDialog alertDialog;
	/**
	 * Labels offered in the interval picker; each is a number, a space and a unit, and the picker
	 * keeps only the part before the space.
	 */
	private ArrayList<String> toneTimes = new ArrayList<String>();
	private Dialog dialog;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_commonmg, null);
		// Injection fills the @ViewInject fields, so it must run before any of them is used.
		ViewUtils.inject(this, view); // 注入view和事件
		text_title.setText("设置");
		lay_back.setOnClickListener(this);
		lay_settingPay.setOnClickListener(this);
		lay_updatePay.setOnClickListener(this);
		exit.setOnClickListener(this);
		logout.setOnClickListener(this);
		sound.setOnClickListener(this);

		// Saves the new state to the "user.vibrate" property as "true" or "false" on every change;
		// both branches do the same, and initData reads the value back with StringUtils.toBool.
		toggle_vibrate
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							toggle_vibrate.setChecked(isChecked);
							appContext.setProperty("user.vibrate",
									String.valueOf(isChecked));
						} else {
							toggle_vibrate.setChecked(isChecked);
							appContext.setProperty("user.vibrate",
									String.valueOf(isChecked));
						}
					}
				});

		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

		toneTimes.add("5 秒");
		toneTimes.add("10 秒");
		toneTimes.add("15 秒");
		// "user.sound_set" is only written as true after the user picks an interval; until then
		// the 5-second default is shown and also stored in "user.sound".
		boolean sound_isSet = StringUtils.toBool(appContext
				.getProperty("user.sound_set"));
		if (!sound_isSet) {
			tv_sound.setText("每5秒提醒一次");
			appContext.setProperty("user.sound", String.valueOf(5));
		} else {
			String seconds = appContext.getProperty("user.sound");
			tv_sound.setText("每" + seconds + "秒提醒一次");
		}

		boolean vibrate = StringUtils.toBool(appContext
				.getProperty("user.vibrate"));
		if (vibrate) {
			toggle_vibrate.setChecked(true);
		} else {
			toggle_vibrate.setChecked(false);
		}
	}

	/**
	 * 选择提示音间隔显示page
	 */
	private void chooseToneTime() {
		// A new dialog is built on each tap and replaces the previous one in the field, which the
		// item listener later dismisses.
		dialog = new Dialog(context);
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_text, null);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touching outside does not close the picker, so it is left by choosing an interval or by
		// the Back key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(contentView);

		ListView listTone = (ListView) contentView.findViewById(R.id.toneType);
		listTone.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, toneTimes));

		dialog.show();
		listTone.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps the text before the first space, e.g. "15 秒" gives "15", which is stored
				// as a plain number string.
				String seconds = toneTimes.get(position).split(" ")[0];
				appContext.setProperty("user.sound", seconds);
				tv_sound.setText("每" + seconds + "秒提醒一次");
				UIHelper.ToastSuccess(context, "设置成功！");

				// Once this flag is set, initData shows the stored interval instead of resetting
				// it to 5.
				appContext.setProperty("user.sound_set",
						String.valueOf(true));
				dialog.dismiss();

			}
		});
	}

	public void back(View v) {
		getActivity().finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The payment-password screens open only when the host is MainActivity; the "flag" extra
		// is "1" for the lay_settingPay row and "2" for lay_updatePay.
		case R.id.commonmg_layout2:
			if (getActivity() instanceof MainActivity) {
				Intent in = new Intent();
				in.putExtra("flag", "1");
				in.setClass(getActivity(), PayPasswordActivity.class);
				startActivity(in);
			}
			break;
		case R.id.commonmg_layout3:
			if (getActivity() instanceof MainActivity) {
				Intent in = new Intent();
				in.putExtra("flag", "2");
				in.setClass(getActivity(), PayPasswordActivity.class);
				startActivity(in);
			}
			break;
		case R.id.sound:
			chooseToneTime();
			break;
		case R.id.exit:
			// The dialog cannot be cancelled, so only its two buttons close it; confirming hands
			// the activity to UIHelper.Exit.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("温馨提示");
			builder.setMessage("您确定要退出吗？");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UIHelper.Exit(getActivity());
				}
			});
			builder.setCancelable(false);
			alertDialog = builder.create();
			alertDialog.show();
			break;
		case R.id.logout:
			// With no network a toast is shown and no logout dialog appears.
			if (Utils.isNetworkAvailable(getActivity()) == 0) {
				UIHelper.ToastFailure(getActivity(), "请检查您的网络");
			} else {
				AlertDialog.Builder logoutBuilder = new AlertDialog.Builder(getActivity());
				logoutBuilder.setTitle("温馨提示");
				logoutBuilder.setMessage("您确定要注销吗？");
				logoutBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
				logoutBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// On confirmed logout the steps run in this order: clear the per-phone
						// "ischeck" preference, send the unbind request, call UIHelper.Logout,
						// open LoginActivity, then finish this activity. The request is
						// asynchronous, so its reply may arrive after the finish.
						String phone = user.getPhone();
						// The key is the phone number with "ischeck" appended, so each account
						// keeps its own flag.
						SPUtils.put(context, phone + "ischeck", false);
						unboundling();
						UIHelper.Logout(getActivity());
						Intent in = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(in);
						getActivity().finish();
					}
				});
				logoutBuilder.setCancelable(false);
				alertDialog = logoutBuilder.create();
				alertDialog.show();
			}

			break;
		// Tapping the title bar toggles MainActivity, the same action onBackPressed takes.
		case R.id.actionbar_lay:
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).toggle();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 注销时，账号解除绑定
	 */
	private void unboundling() {
		// POSTs the phone number to the updateUseStatus endpoint. A successful reply is ignored
		// and only a failure is reported, by toast.
		if(Utils.isNetworkAvailable(context)==0){
			UIHelper.ToastFailure(context, "请检查您的网络");
		}else{
			RequestParams params = new RequestParams();
			params.addBodyParameter("phone", user.getPhone());
			ApiClient.getInstance().send(
					HttpRequest.HttpMethod.POST,
					Api.HOST + "/idh-service/loginUser/updateUseStatus", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception,
								String message) {
							UIHelper.toastErro(context, "数据解析异常，解除绑定失败！");
						}
	
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
						}
	
					});
		}
	}

	/**
	 * Back counts as handled (true) only when the host is MainActivity, where it toggles instead
	 * of leaving.
	 */
	@Override
	public boolean onBackPressed() {
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).toggle();
			return true;
		}
		return false;
	}
}
