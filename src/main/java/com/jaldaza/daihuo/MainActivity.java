/*
 * Hosts the main screen: a sliding left menu plus a content area where one content fragment is
 * shown at a time and the others are hidden rather than removed. On creation it starts an update
 * check and a one-shot location request, and, when a user is logged in, it registers for push. The
 * location result is stored under the "changeCityName" preference, which getCityCode reads when
 * the push channel id broadcast arrives and is bound to the user's phone on the server. Menu
 * callbacks go through changeContent, which keeps mContent pointing at the visible fragment so
 * that back presses and state saving act on it.
 */
package com.jaldaza.daihuo;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.app.AppContext;
import com.jaldaza.deliver.app.AppManager;
import com.jaldaza.deliver.base.BaseBackFragment;
import com.jaldaza.deliver.bean.BroadCastReceiverConfig;
import com.jaldaza.deliver.bean.LoginUserDTO;
import com.jaldaza.deliver.bean.Menu;
import com.jaldaza.deliver.bean.MenuList;
import com.jaldaza.deliver.bean.VersionUpdate;
import com.jaldaza.deliver.fragment.FragmentAbout;
import com.jaldaza.deliver.fragment.FragmentBlance;
import com.jaldaza.deliver.fragment.FragmentCommonManager;
import com.jaldaza.deliver.fragment.FragmentMenu;
import com.jaldaza.deliver.fragment.FragmentMessage;
import com.jaldaza.deliver.fragment.FragmentStroke;
import com.jaldaza.deliver.fragment.HomeFragment;
import com.jaldaza.deliver.service.NotificationService;
import com.jaldaza.deliver.utils.SPUtils;
import com.jaldaza.deliver.utils.TwoLinkage;
import com.jaldaza.deliver.utils.Utils;
import com.jaldaza.deliver.view.AppUpdateDialog;
import com.jaldaza.deliver.view.Logger;
import com.jaldaza.deliver.view.MyCustomDialog;
import com.jaldaza.deliver.view.UIHelper;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SlidingFragmentActivity implements
		BaseBackFragment.BackHandledInterface,
		FragmentMenu.OnMenuChangeListener {

	/**
	 * Id under which initPush registers its custom notification builder with
	 * PushManager.setNotificationBuilder.
	 */
	private static final int BAIDU_PUSH_ID = 1;

	private FragmentMenu mLeftMenu;
	private Context context;

	/** fragment */
	private HomeFragment mHomeFragment;
	/**
	 * Content fragments are created lazily by changeContent, and after recreation they are looked
	 * up again by tag; null means that fragment has not been added yet.
	 */
	private Fragment blanceFragment;
	private FragmentTransaction ft;
	private Fragment strokeFragment;
	private Fragment messageFragment;
	private Fragment aboutFragment;
	private Fragment settingFragment;

	/**
	 * The fragment currently shown. onBackPressed checks whether it is the HomeFragment, and
	 * onSaveInstanceState saves it under the key "Home".
	 */
	private Fragment mContent;
	/**
	 * Set by fragments through setSelectedFragment; when the current content is not home, it gets
	 * the first chance to consume a back press.
	 */
	private BaseBackFragment mBackHandedFragment;

	private SlidingMenu.CanvasTransformer mTransformer;
	private AppContext appContext;
	List<Fragment> fragments = null;
	/**
	 * Static, so it is shared by all instances. It is true only during the 2000 ms window after
	 * the first back press in exitBy2Click.
	 */
	private static Boolean isExit = false;

	private SlidingMenu sm;
	private LoginUserDTO user;
	private HttpUtils httpUtils;
	private String channelId;
	/**
	 * Created eagerly, but registered only in initPush, so only when a user is logged in.
	 */
	private ChannelIdReceiver channelIdReceiver = new ChannelIdReceiver();
	private IRefresh refresh;
	private AMapLocationClient mLocationClient = null;
	private AMapLocationClientOption mLocationOption = null;

	private AppUpdateDialog appUpdateDialog;
	private ProgressBar progressBar;
	private TextView progressText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkUpdate();
		initAnimation();
		context = this;
		sm = getSlidingMenu();

		setContentView(R.layout.main_content);

		setBehindContentView(R.layout.fragment_menu);

		AppManager.getAppManager().addActivity(this);

		appContext = (AppContext) getApplicationContext();
		fragments = new ArrayList<Fragment>();

		// First launch: the fragments are added with the tags "Left" and "Home" so the else branch
		// can find them after recreation. The left menu exists only when a logged-in user is
		// available.
		if (savedInstanceState == null) {
			LoginUserDTO user = appContext.getLoginUser();
			if (user != null) {
				mLeftMenu = FragmentMenu.newInstance(user);
			}
			mHomeFragment = HomeFragment.newInstance();

			mContent = mHomeFragment;
			if (mLeftMenu != null) {
				getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.left_menu, mLeftMenu, "Left")
						.addToBackStack(null).commit();
			}

			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.main_content, mHomeFragment, "Home")
					.addToBackStack(null).commit();

		} else {
			// 重建时取回系统已恢复的Fragment
			mLeftMenu = (FragmentMenu) getSupportFragmentManager().findFragmentByTag("Left");
			mHomeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("Home");
			blanceFragment = getSupportFragmentManager().findFragmentByTag("Blance");
			strokeFragment = getSupportFragmentManager().findFragmentByTag("Stroke");
			messageFragment = getSupportFragmentManager().findFragmentByTag("Message");
			settingFragment = getSupportFragmentManager().findFragmentByTag("Setting");
			aboutFragment = getSupportFragmentManager().findFragmentByTag("About");
			// Restores whichever fragment onSaveInstanceState stored; despite the "Home" key, it
			// may be any content fragment.
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "Home");
		}

		// 获取定位的位置
		startLocation();

		initView();

		appContext = (AppContext) getApplication();
		// This sets the field; the local variable of the same name above only shadows it.
		// bindChanneId, updateUserStatus and onDestroy all rely on this field.
		user = appContext.getLoginUser();
		httpUtils = ApiClient.getInstance();

		// Push registration, and with it the receiver registration, depends on this check;
		// onDestroy repeats the same check before unregistering.
		if (user != null) {
			initPush();
		}
	};

	public void initView() {
		// Menu appearance: shadow, offset, no fade and no behind-scroll, full-screen swipe, menu
		// on the left side.
		sm.setShadowDrawable(R.drawable.drawer_shadow);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.0f);
		sm.setBehindScrollScale(0.0f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setMode(SlidingMenu.LEFT);
		// The soft keyboard is closed whenever the menu opens or closes, so it does not stay over
		// the menu or the content.
		sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {
				UIHelper.closeInputMethod(MainActivity.this);

			}
		});
		sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				UIHelper.closeInputMethod(MainActivity.this);
			}
		});

	}

	/**
	 * The client is created only once, but each call builds a fresh option object and attaches a
	 * new listener. Because once-location is set, a single result is delivered to
	 * myLocationListener.
	 */
	public void startLocation() {
		// 初始化定位
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(appContext);
		}
		// 初始化定位参数
		mLocationOption = new AMapLocationClientOption();

		// 设置定位监听
		mLocationClient.setLocationListener(new myLocationListener());
		// 设置定位模式为高精度模式
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否需要显示地址信息
		mLocationOption.setNeedAddress(true);
		// 设置是否单次定位
		mLocationOption.setOnceLocation(true);
		// 设置是否等待设备wifi刷新
		mLocationOption.setWifiActiveScan(true);
		// 设置是否使用模拟位置
		mLocationOption.setMockEnable(false);
		// 设置定位间隔,单位毫秒
		mLocationOption.setInterval(10 * 1000);
		// 给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mLocationClient.startLocation();

	}

	/**
	 * Builds a transformer that scales the canvas around its centre by the eased open fraction;
	 * for example, at percentOpen 0.5 the scale is 0.875 on both axes.
	 */
	private void initAnimation() {
		mTransformer = new SlidingMenu.CanvasTransformer() {

			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				canvas.scale(interp.getInterpolation(percentOpen),
						interp.getInterpolation(percentOpen),
						canvas.getWidth() / 2, canvas.getHeight() / 2);
			}
		};
	}

	/**
	 * Ease-out cubic: f(t) = (t - 1)^3 + 1, so f(0) = 0, f(0.5) = 0.875 and f(1) = 1. It rises
	 * fast and then slows near the end.
	 */
	private static Interpolator interp = new Interpolator() {

		@Override
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t + 1.0f;
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the current content, whichever fragment it is, under "Home"; onCreate reads it
		// back from the same key.
		if (mContent != null) {
			getSupportFragmentManager().putFragment(outState, "Home", mContent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!sm.isMenuShowing()) {
			if (mContent instanceof HomeFragment) {

			}

		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void toggle() {
		// Opens or closes the menu and resets the content to home. hideFragments hides the
		// secondary fragments in tr, showFragment shows home in its own transaction, and tr is
		// committed after that.
		sm.toggle();
		FragmentTransaction tr = getSupportFragmentManager()
				.beginTransaction();
		hideFragments(tr);
		showFragment();
		tr.commit();

	}

	@Override
	public void setSelectedFragment(BaseBackFragment selectedFragment) {
		// Callback of BaseBackFragment.BackHandledInterface; the most recent fragment to call this
		// one receives back presses.
		this.mBackHandedFragment = selectedFragment;
	}

	public void showFragment() {
		// Does nothing when home was never created, so mContent keeps its previous value.
		if (mHomeFragment != null) {
			getSupportFragmentManager().beginTransaction().show(mHomeFragment)
					.commit();
			mContent = mHomeFragment;
		}
	}

	/** 百度推送 */
	private void initPush() {
		UIHelper.closeInputMethod(MainActivity.this);
		// The channel-id broadcast carries the extras "errorCode" and "channelId", which
		// ChannelIdReceiver reads.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jaldaza.daihuo.channel");
		registerReceiver(channelIdReceiver, filter);
		Resources resource = this.getResources();
		String pkgName = this.getPackageName();
		// The API key is the value Utils.getMetaValue returns for "api_key".
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(MainActivity.this, "api_key"));
		// Layout and view ids are resolved by name at runtime; getIdentifier returns 0 for a name
		// that does not exist in the package.
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				resource.getIdentifier(
						"notification_custom_builder", "layout", pkgName),
				resource.getIdentifier("notification_icon", "id", pkgName),
				resource.getIdentifier("notification_title", "id", pkgName),
				resource.getIdentifier("notification_text", "id", pkgName));
		// Notifications clear themselves when tapped and vibrate by default.
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(resource.getIdentifier(
				"icon_notification", "drawable", pkgName));
		PushManager.setNotificationBuilder(this, BAIDU_PUSH_ID, cBuilder);
	}

	public int getCityCode() {
		// Uses the district stored by myLocationListener, or "东城区" when none has been stored yet.
		// Returns the "id" of the entry TwoLinkage finds, for example 5 for {"id":5}, and -1 when
		// there is no entry or no int id.
		String cityAddress = SPUtils.get(appContext, "changeCityName", "东城区")
				.toString().intern();
		JSONObject jsonObject = TwoLinkage.getPostionByAddressName(cityAddress);
		if (jsonObject != null) {
			try {
				return jsonObject.getInt("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	private class ChannelIdReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {
				// A missing errorCode defaults to -1 and is reported as a failure; only 0 counts
				// as success. A successful broadcast with a null channelId is ignored without a
				// message.
				int errorCode = intent.getIntExtra("errorCode", -1);
				if (errorCode == 0) {
					MainActivity.this.channelId = intent.getStringExtra("channelId");
					if (MainActivity.this.channelId != null) {
						Logger.e("123", "channelid=" +MainActivity.this.channelId);
						MainActivity.this.bindChanneId();
					}

				} else {
					UIHelper.toastBar(MainActivity.this, "绑定channeId出错！");
				}
			}

		}
	};

	private void bindChanneId() {
		// Relies on user being non-null, which holds because this receiver is registered only for
		// a logged-in user. cityCode may be sent as "-1" when no city matched.
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", user.getPhone());
		params.addBodyParameter("channelid", channelId);
		params.addBodyParameter("cityCode", String.valueOf(getCityCode()));
		httpUtils.send(HttpRequest.HttpMethod.POST, Api.ACTION_UPDATEUSERCHANNEID, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						UIHelper.toastBar(MainActivity.this, "绑定channeId出错！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							int code = jsonObject.getInt("code");
							// The server message is shown only for code 0. Other codes are silent,
							// and a body that is not valid JSON shows the error toast.
							if (code == 0) {
								UIHelper.toastBar(MainActivity.this,
										jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							UIHelper.toastBar(MainActivity.this, "绑定channeId出错！");
						}

					}

				});
	}

	/**
	 * 刷新操作
	 */
	public interface IRefresh {
		public void refresh();
	}

	@Override
	public void onBackPressed() {
		// On home, back means double-press-to-exit. Otherwise the registered fragment may consume
		// it; if it does not, the back stack is popped, and the default handling runs only when
		// the stack is empty.
		if (mContent instanceof HomeFragment) {
			exitBy2Click();
		} else {
			if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
				if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
					super.onBackPressed();
				} else {
					getSupportFragmentManager().popBackStack();
				}
			}
		}
	}
	
	// 检测更新
	private void checkUpdate()
	{  
		// A separate HttpUtils from the ApiClient instance is used here; a failed check is ignored
		// silently.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Api.ACTION_UPDATE, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					Log.e("123", responseInfo.result);
					int code = jsonObject.getInt("code");
					// Code 0 means "message" holds the version object deserialized into
					// VersionUpdate.
					if(code == 0){
						Gson gson = new Gson();
						final VersionUpdate version = gson.fromJson(jsonObject.getJSONObject("message").toString(), VersionUpdate.class);
					    String oldVersion = Utils.getVersionName(context);
						// The dialog appears only when Utils.isUpdate reports that the server's
						// version number is newer than the installed version name; confirming it
						// starts update with the download URL.
						if(Utils.isUpdate(version.getBanbenNum(), oldVersion)){
							MyCustomDialog.Builder builder = new MyCustomDialog.Builder(context);
					        builder.setMessage("发现新版本，是否马上更新");
					        builder.setTitle("提示");
					        builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					            public void onClick(DialogInterface dialog, int which) {
					               dialog.dismiss();
					               Log.e("123", version.getDownLoadUrl());
					               update(version.getDownLoadUrl());
					            }
					        });
					        builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
					            public void onClick(DialogInterface dialog, int which) {
					               dialog.dismiss();
					            }            
					        });
					        builder.create().show();
						}
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
    private void update(String url)
    {
        // Both folders live under Utils.getSDPath(). The log folder is deleted, and the download
        // folder is emptied and recreated, so each update starts with no leftover files.
        String path = Utils.getSDPath() + "/download";
        String logPath = Utils.getSDPath() + "/log";
        File file = new File(path);
        File fileLog = new File(logPath);
        if(fileLog.exists()){
        	Utils.deleteFile(fileLog);
        }
        if (!file.exists())
        {
            file.mkdirs();
        } else{
        	Utils.deleteFile(file);
        	file.mkdirs();
        }
        // The target file name is taken from the URL by Utils.getFileName.
        path = path + "/" + Utils.getFileName(url);
        // The progress dialog and its two views are created once and reused by later updates.
        if(appUpdateDialog==null){
        	appUpdateDialog = new AppUpdateDialog(this);
        	progressBar = (ProgressBar) appUpdateDialog.findViewById(R.id.progress);
        	progressText = (TextView) appUpdateDialog.findViewById(R.id.progressText);
        }
        try{
        	// The show call is guarded so that a failing dialog does not stop the download from
        	// starting.
        	appUpdateDialog.show();
        	
        }catch (Exception e) {
			e.printStackTrace();
		}
        
        HttpUtils httpUtils = new HttpUtils();        
        // Both true flags are passed to HttpUtils.download along with the URL and the target path
        // built above.
        httpUtils.download(url, path, true, true, new RequestCallBack<File>() {
			
			@Override
			public void onStart() {
				super.onStart();
				Logger.e("123", "开始下载");
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Progress is shown as a whole percentage: current 512 of total 2048 gives (512 /
				// 2048) * 100 = 25, shown as "正在更新25%".
				progressBar.setMax((int)total);
				progressBar.setProgress((int)current);
				progressText.setText("正在更新"+String.valueOf((int)(((double)current/total)*100))+"%");
			}
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// The dialog is closed first, then the downloaded file path is passed to
				// Utils.install.
				appUpdateDialog.dismiss();
				File file = responseInfo.result;
				Utils.install(MainActivity.this, file.toString());
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				if(appUpdateDialog!=null){
					if(appUpdateDialog.isShowing()){
						appUpdateDialog.dismiss();
					}
				}
				Log.e("123","onFailure"+msg.toString());
				UIHelper.toastBar(MainActivity.this, "更新失败！errorcode=" + error.getExceptionCode());
			}
		});
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.e("123","mainactivity-ondestory");
		UIHelper.stopProgressDialog();
		// the receiver is only registered in initPush(), which runs when a user is logged in
		if (channelIdReceiver != null && user != null) {
			unregisterReceiver(channelIdReceiver);
		}
		// Releases the location client created in startLocation.
		mLocationClient.onDestroy();
	}

	@Override
	protected void onStop() {
		Logger.e("123","mainactivity-onstop");
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void setMyFragment(IRefresh refreshFragment) {
		refresh = refreshFragment;
	}

	public void exitBy2Click() {
		// The first press sets the flag and schedules a reset after 2000 ms; a second press inside
		// that window finishes every activity through AppManager. The task cancels its own Timer
		// so the timer thread ends.
		if (!isExit) {
			isExit = true;
			UIHelper.toastBottom(this, "再按一次退出程序");
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					tExit.cancel();
				}
			}, 2000);

		} else {
			AppManager.getAppManager().finishAllActivity();
		}
	}

	@Override
	public void onChange(int menuId) {
		// Called by FragmentMenu.OnMenuChangeListener with a menu code directly, without a list
		// lookup.
		changeContent(menuId);
	}

	/**
	 * 点击菜单Fragment回调
	 * 
	 * @param position
	 *            菜单选项位置
	 */
	@Override
	public void onMenuItemClick(int position, List<MenuList> roleMenus) {
		// position indexes into roleMenus, and that entry's id is used as the menu code for
		// changeContent.
		int menuId = roleMenus.get(position).getId();
		Logger.e("123", "menuId=" + menuId);
		changeContent(menuId);
	}

	/**
	 * 由菜单Fragment和内容Fragment回调 更换内容Fragment
	 * 
	 * @param menuCode
	 *            具体内容Fragment对应的menuCode, menu id
	 */
	private void changeContent(int menuCode) {
		// All changes happen in a single transaction. Secondary fragments are hidden, the target
		// is shown or added, home is hidden unless it is the target, and then the menu closes. A
		// code that matches no branch leaves mContent unchanged but still hides every content
		// fragment.
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();

		// 隐藏所有fragment
		hideFragments(ft);

		if (menuCode == Menu.MENU_CODE_RECEIVE_ORDER) {
			if (mHomeFragment != null) {
				ft.show(mHomeFragment);
			}
			mContent = mHomeFragment;
		} else if (menuCode == Menu.MENU_CODE_BLANCE) {
			if (blanceFragment == null) {
				blanceFragment = new FragmentBlance();
				// Added with a tag so onCreate can recover it after recreation, and with a
				// back-stack entry that onBackPressed can pop.
				ft.add(R.id.main_content, blanceFragment, "Blance").addToBackStack(null);
			} else {
				ft.show(blanceFragment);
			}
			mContent = blanceFragment;

		} else if (menuCode == Menu.MENU_CODE_STROKE) {
			if (strokeFragment == null) {
				strokeFragment = new FragmentStroke();
				ft.add(R.id.main_content, strokeFragment, "Stroke").addToBackStack(null);
			} else {
				ft.show(strokeFragment);
			}
			mContent = strokeFragment;

		} else if (menuCode == Menu.MENU_CODE_MESSAGE) {
			if (messageFragment == null) {
				messageFragment = new FragmentMessage();
				ft.add(R.id.main_content, messageFragment, "Message").addToBackStack(null);
			} else {
				ft.show(messageFragment);
			}
			mContent = messageFragment;
		} else if (menuCode == Menu.MENU_CODE_SETTING) {
			if (settingFragment == null) {
				settingFragment = new FragmentCommonManager();
				ft.add(R.id.main_content, settingFragment, "Setting").addToBackStack(null);
			} else {
				ft.show(settingFragment);
			}
			mContent = settingFragment;
		} else if (menuCode == Menu.MENU_CODE_ABOUT) {
			if (aboutFragment == null) {
				aboutFragment = new FragmentAbout();
				ft.add(R.id.main_content, aboutFragment, "About").addToBackStack(null);
			} else {
				ft.show(aboutFragment);
			}

			mContent = aboutFragment;
		}
		// Home is hidden here rather than in hideFragments, so toggle can hide the secondary
		// fragments while leaving home visible.
		if (menuCode != Menu.MENU_CODE_RECEIVE_ORDER && mHomeFragment != null) {
			ft.hide(mHomeFragment);
		}
		ft.commit();
		sm.showContent();

	}

	/**
	 * 隐藏Fragment
	 * 
	 * @param ft
	 */
	private void hideFragments(FragmentTransaction ft) {
		// Only the lazily created fragments are hidden; null ones were never added.
		if (blanceFragment != null) {
			ft.hide(blanceFragment);
		}
		if (strokeFragment != null) {
			ft.hide(strokeFragment);
		}

		if (settingFragment != null) {
			ft.hide(settingFragment);
		}
		if (aboutFragment != null) {
			ft.hide(aboutFragment);
		}

		if (messageFragment != null) {
			ft.hide(messageFragment);
		}

	}

	public void updateUserStatus(String status){
		// A return value of 0 from Utils.isNetworkAvailable is treated as no network, and no
		// request is sent.
		if (Utils.isNetworkAvailable(this) == 0) {
			UIHelper.ToastFailure(this, "请检查您的网络");
		} else {
			// Needs a logged-in user for the phone number; the success response is not examined.
			RequestParams params = new RequestParams();
			params.addBodyParameter("phone", user.getPhone());
			params.addBodyParameter("status", status);
	
			ApiClient
					.getInstance()
					.send(HttpRequest.HttpMethod.POST,
							Api.ACTION_UPDATE_USER_STATUS,
							params, new RequestCallBack<String>() {
	
								@Override
								public void onFailure(HttpException error, String msg) {
									UIHelper.toastErro(MainActivity.this,
											"请求修改用户状态接口失败！");
								}
	
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
	
								}
	
							});
		}
	}
	
	class myLocationListener implements AMapLocationListener {
		@Override
		public void onLocationChanged(AMapLocation location) {
			Logger.e("123", "result" + location);
			// Only a non-null location with error code 0 counts as a result; a null district leads
			// to no action.
			if (null != location && location.getErrorCode() == 0) {
				String changeCityName = location.getDistrict();
				Logger.e("123", "changeCityName" + changeCityName);
				if (changeCityName != null) {
					Logger.e("123",
							"location.getDistrict()=" + changeCityName);
					// Stores the district under the key that getCityCode reads, then starts
					// NotificationService if it is not running, broadcasts DATA_UPDATE and updates
					// the home fragment's city label.
					SPUtils.put(MainActivity.this, "changeCityName",
							changeCityName);
					// 启动服务
					boolean result = Utils.isServiceRunning(context,
							"com.jaldaza.deliver.service.NotificationService");
					if(!result){
						Intent intent = new Intent(context, NotificationService.class);
				        context.startService(intent);
						
					}
					// 发送广播
					Intent intent = new Intent();
					intent.setAction(BroadCastReceiverConfig.DATA_UPDATE);
					context.sendBroadcast(intent);
					if (mHomeFragment != null) {
						// 设置城市名字
						mHomeFragment.setChangeCity(changeCityName);
					}
				}
			} else {
				// 显示失败信息
				String errText = location == null ? "定位失败" : "定位失败," + location.getErrorCode() + ": "
						+ location.getErrorInfo();
				UIHelper.ToastFailure(context, errText);
			}
		}
	}
}
