/*
 * Side menu and profile panel. It shows the logged-in user's avatar, name, phone, sex and car
 * number, and lists the menu entries carried by the LoginUserDTO passed to newInstance. The host
 * activity must implement OnMenuChangeListener. initData reports the first menu id through
 * onChange, and each row tap is forwarded to onMenuItemClick. onStart reloads the profile and asks
 * the server for the car in use, so the panel refreshes every time it starts.
 */
package com.jaldaza.deliver.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldaza.daihuo.LoginActivity;
import com.jaldaza.daihuo.MainActivity;
import com.jaldaza.daihuo.Mans_Details_Activity;
import com.jaldaza.daihuo.R;
import com.jaldaza.daihuo.cache.CacheImageAsyncTask;
import com.jaldaza.deliver.adapter.MenuListAdapter;
import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.base.BaseBackFragment;
import com.jaldaza.deliver.bean.LoginUserDTO;
import com.jaldaza.deliver.bean.MenuList;
import com.jaldaza.deliver.utils.PictureUtil;
import com.jaldaza.deliver.utils.SPUtils;
import com.jaldaza.deliver.view.Logger;
import com.jaldaza.deliver.view.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMenu extends BaseBackFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = FragmentMenu.class.getSimpleName();
	/**
	 * Folder under external storage where initUser looks for the avatar file.
	 */
	private static final String CACHDIR = "/ImgCach/";
	@ViewInject(R.id.fragment_menu_imageView2)
	private ImageView headPicImage;
	@ViewInject(R.id.fragment_menu_lay3)
	private RelativeLayout fragment_rela_mans;
	@ViewInject(R.id.fragment_menu_textView_username)
	private TextView fragment_textView_name;
	@ViewInject(R.id.fragment_menu_textView4)
	private TextView fragment_textView_phone;
	@ViewInject(R.id.fragment_menu_textView5)
	private TextView fragment_textView_sex;
	@ViewInject(R.id.fragment_menu_textView6)
	private TextView fragment_textView_car;
	@ViewInject(R.id.fragment_menu_textView2)
	private TextView text_title;

	@ViewInject(R.id.fragment_menu_list)
	private ListView mListView;
	@ViewInject(R.id.actionbar_lay)
	private LinearLayout lay_back;

	// 头像图片
	private Bitmap bitMap;
	private MainActivity mAct;
	private int blance;
	private MenuListAdapter menuAdapter;
	/**
	 * Starts empty and is replaced by the user's menu list in onCreate; initData rebuilds the
	 * adapter so that it uses the replaced list.
	 */
	private List<MenuList> roleMenuList = new ArrayList<MenuList>();
	private LoginUserDTO loginUser;
	/**
	 * Last tapped row, or -1 before any tap; it outlives view rebuilds, so initData can check that
	 * row again.
	 */
	private int selected = -1;
	private LinearLayout fragment_lay_jiedan;
	private AlertDialog alertDialog;
	private OnMenuChangeListener mcallback;
	private Handler handler;
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		menuAdapter = new MenuListAdapter(context, roleMenuList);
		// The arguments must come from newInstance; without them getArguments() is null and this
		// line throws.
		loginUser = (LoginUserDTO) getArguments().getSerializable("loginUser");
		if (loginUser != null) {
			 roleMenuList = loginUser.getMenuList();
		}

	}

	public static FragmentMenu newInstance(LoginUserDTO loginUser) {
		FragmentMenu fragmentMenu = new FragmentMenu();
		Bundle bdl = new Bundle();
		bdl.putSerializable("loginUser", loginUser);
		fragmentMenu.setArguments(bdl);
		return fragmentMenu;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_menu, null);
		ViewUtils.inject(this, view); // 注入view和事件
		text_title.setText("个人中心");
		lay_back.setVisibility(View.INVISIBLE);
		// The cast requires MainActivity as the host; any other activity throws
		// ClassCastException.
		mAct = (MainActivity) getActivity();
		fragment_rela_mans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), Mans_Details_Activity.class);
				startActivity(intent);
			}
		});
		lay_back.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The first row is checked by default, or the remembered row after a rebuild.
		if (user != null) {
			menuAdapter = new MenuListAdapter(getActivity(), roleMenuList);
			mListView.setAdapter(menuAdapter);
		}
		mListView.setOnItemClickListener(this);
		if (selected != -1) {
			mListView.setItemChecked(selected, true);
			mListView.setSelection(selected);
		} else {
			mListView.setItemChecked(0, true);
			mListView.setSelection(0);
		}

		// Reports the first menu's id so the host can show its content before any tap; this is
		// skipped when the list is null or empty.
		if (mcallback != null && roleMenuList != null
				&& !roleMenuList.isEmpty()) {
			mcallback.onChange(roleMenuList.get(0).getId());
		}
	}

	@Override
	public void onStart() {
		// Both run on every start, so the profile is read again after coming back from a screen
		// such as Mans_Details_Activity.
		initUser();
		initCarNo();
		super.onStart();
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	private void initCarNo() {
		// The reply is JSON with an integer code. A code of 0 means "message" holds an object
		// whose carNo is shown; any other code means "message" is error text shown in a toast.
		// Network failures are ignored and leave the car number set by initUser.
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("phone", user.getPhone());
		ApiClient.getInstance().send(HttpRequest.HttpMethod.POST,
				Api.ACTION_FIND_USING_CAR, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String message) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								JSONObject car = jsonObject
										.getJSONObject("message");
								fragment_textView_car.setText(car.getString("carNo"));
							} else {
								UIHelper.toastBottom(context, jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							UIHelper.toastBottom(context, "数据解析异常");
							Log.e("123", e.getMessage());
						}
					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Logger.e("123", "我点击了" + position);
		mListView.setItemChecked(position, true);
		mListView.setSelection(position);
		// The position is only remembered and forwarded when a listener is attached; the whole
		// list is passed so the host can look up the item itself.
		if (mcallback != null) {
			selected = position;
			mcallback.onMenuItemClick(position, roleMenuList);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails at attach time if the activity cannot receive the menu callbacks.
			mcallback = (OnMenuChangeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement MenuItemClickListener");
		}

	}

	public void initUser() {
		// 用户信息读取
		int sex = (Integer) SPUtils.get(context, "userSex", 3);
		String userPic = (String) SPUtils.get(context, "userPic", "userpic");
		Logger.e("123", "userPic=" + userPic);
		/**
		 * 
		 * 添加头像请求
		 */
		String userPicPath = Environment.getExternalStorageDirectory()
				+ CACHDIR + user.getPhone() + "userPic.jpg";
		Logger.e("123", "userPicPath=" + userPicPath);
		bitMap = BitmapFactory.decodeFile(userPicPath);
		if (bitMap != null) {
			/**
			 * 把图片变成圆形
			 */
			headPicImage.setImageBitmap(PictureUtil.toRoundBitmap(bitMap));
		} else {
			if (user.getUserPic() != null && !user.getUserPic().equals("")) {
				Logger.e("123", "user.getUserPic()=" + user.getUserPic());
				CacheImageAsyncTask task = new CacheImageAsyncTask(headPicImage, getActivity(), 0);
				task.execute(user.getUserPic());
			} else {
				headPicImage.setImageResource(R.drawable.fragment_menu_user1);
			}
		}

		if (user != null) {
			fragment_textView_name.setText(user.getUserName());
			fragment_textView_phone.setText(user.getPhone());
			fragment_textView_car.setText(user.getCarNo());
		}
		if (sex != 3) {
			if (sex == 0) {
				fragment_textView_sex.setText("男");
			} else {
				fragment_textView_sex.setText("女");
			}
		} else {
			updateUser();
		}
	}

	/**
	 * Uses the sex held on the user object instead: missing shows male, 0 shows male, and anything
	 * else shows female.
	 */
	public void updateUser() {
		if (user != null) {
			if (user.getSex() != null && !user.getSex().equals("")) {
				if (user.getSex() == 0) {
					fragment_textView_sex.setText("男");
				} else {
					fragment_textView_sex.setText("女");
				}
			} else {
				fragment_textView_sex.setText("男");
			}
		}
	}

	// 菜单的item点击接口
	public interface OnMenuChangeListener {
		void onMenuItemClick(int position, List<MenuList> list);

		void onChange(int menuId);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Logout confirmation. Its confirm button clears the shared "ischeck" key, calls
	 * UIHelper.Logout and opens LoginActivity, and sends no unbind request.
	 */
	public void exitShowDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("温馨提示");
		builder.setMessage("您确定要注销吗？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SPUtils.put(appContext, "ischeck", false);
				UIHelper.Logout(getActivity());
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		});
		builder.setCancelable(false);
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Back is swallowed whenever the host is MainActivity, so the press does nothing here;
	 * otherwise it returns false.
	 */
	@Override
	public boolean onBackPressed() {
		if (getActivity() instanceof MainActivity) {
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the bitmap decoded from the avatar file; only that file path ever sets bitMap.
		if (bitMap != null) {
			bitMap.recycle();
		}
	}
}
