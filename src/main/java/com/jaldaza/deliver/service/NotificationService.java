/*
 * Background service that polls the order list for the user's chosen district and broadcasts each
 * result on "com.jaldaza.daihuo.data.refresh". onStartCommand sends message -1, which fetches at
 * once and restarts a one-second tick chain that sends -1 again after 31 ticks. A fetch resolves
 * the stored district name to an address id, picks the admin or normal URL by role, and replaces
 * orders with the reply. When orders is non-empty, message 1 starts an alarm loop that rings and
 * may vibrate, repeating via playThread until a fetch clears the list. An "update" broadcast
 * triggers an extra fetch without touching the timer.
 */
package com.jaldaza.deliver.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldaza.daihuo.LoginActivity;
import com.jaldaza.deliver.api.Api;
import com.jaldaza.deliver.api.ApiClient;
import com.jaldaza.deliver.app.AppContext;
import com.jaldaza.deliver.bean.LoginUserDTO;
import com.jaldaza.deliver.bean.OrderDTO;
import com.jaldaza.deliver.utils.SPUtils;
import com.jaldaza.deliver.utils.StringUtils;
import com.jaldaza.deliver.utils.TwoLinkage;
import com.jaldaza.deliver.utils.Utils;
import com.jaldaza.deliver.utils.VibratorUtil;
import com.jaldaza.deliver.view.Logger;
import com.jaldaza.deliver.view.UIHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Polls the order list. While orders are waiting, it repeats a ringtone (and optionally vibrates),
 * and it broadcasts each result to this app on "com.jaldaza.daihuo.data.refresh".
 */
@SuppressWarnings("deprecation")
public class NotificationService extends Service {

	private static final String TAG = NotificationService.class.getSimpleName();
	/**
	 * A refresh fires when the tick count exceeds this, on tick 31, so polls run about 31 seconds
	 * apart.
	 */
	private static final int REFRESH_TIME = 30;
	private Ringtone ring;
	private boolean isPlaying;
	private Uri uri;
	private PlayThread playThread;
	private String phone;
	private int addressId;
	private static final String orderListUrl = Api.HOST + "/idh-service/distributionOrder/findOrder";
	private static final String orderAdminListUrl = Api.HOST + "/idh-service/distributionOrder/findAdminOrder";

	private List<OrderDTO> orders;
	private LoginUserDTO user;// 账号信息

	private String cityCode;
	private String cityAddress;
	private RefreshBroadCast refreshBroadCast = new RefreshBroadCast();
	private AppContext appContext;
	/**
	 * Gap in ms between alarm passes. Each pass reloads it from "user.sound" in seconds, so "8"
	 * gives 8000; a missing or non-numeric value falls back to 5000.
	 */
	private int TIME_DELAYED = 5000;

	private Handler checkHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// One alarm pass. It stops any current ring, then either rings again and schedules the
			// next pass, or ends the loop when no orders remain.
			if (msg.what == 1) {
				// 设置提醒铃声间隔
				try {
					String soundStr = appContext.getProperty("user.sound");
					TIME_DELAYED = Integer.valueOf(soundStr) * 1000;
				} catch (Exception e) {
					TIME_DELAYED = 5000;
				}
				if (ring.isPlaying()) {
					ring.stop();
				}
				// 消息为空时取消提醒
				if (orders != null && !orders.isEmpty()) {
					// 判断是否开启振动
					boolean isVibrate = StringUtils.toBool(appContext
							.getProperty("user.vibrate"));
					ring.play();
					if (isVibrate) {
						VibratorUtil.Vibrate(NotificationService.this, 2000);
					}
					isPlaying = true;
					checkHandler.postDelayed(playThread, TIME_DELAYED);
				} else {
					isPlaying = false;
					checkHandler.removeCallbacks(playThread);
				}
			} else if (msg.what == -1) {
				// 连接服务Get cityCode
				getCityCode();
				checkHandler.removeCallbacks(refreshThread);
				checkHandler.postDelayed(refreshThread, 1000);
			}
		};
	};

	/**
	 * Ticks counted since the last timed refresh.
	 */
	private int refresh_time = 0;
	private RefreshThread refreshThread = new RefreshThread();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// ===============注册广播===============
		IntentFilter intentFilter = new IntentFilter();
		// An update broadcast from the app forces an immediate fetch through RefreshBroadCast.
		intentFilter.addAction("com.jaldaza.daihuo.data.update");
		registerReceiver(refreshBroadCast, intentFilter);
		// ===============注册广播===============
		appContext = (AppContext) getApplication();
		uri = Uri.parse("android.resource://" + getPackageName().toString()
				+ "/2131034112");
		// The single Ringtone is reused by every alarm pass.
		ring = RingtoneManager.getRingtone(NotificationService.this, uri);
		playThread = new PlayThread();
		user = appContext.getLoginUser();
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With no logged-in user, polling never starts and the login screen opens instead.
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service.
		if (appContext != null && appContext.getLoginUser() != null) {
			user = appContext.getLoginUser();
			phone = user.getPhone();
			checkHandler.sendEmptyMessage(-1);
		} else {
			Intent loginIntent = new Intent(this, LoginActivity.class);
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(loginIntent);
		}
		return super.onStartCommand(intent, flags, startId);

	};

	public void getCityCode() {
		// Uses the district name saved under "changeCityName", or 东城区 when none is saved.
		cityAddress = SPUtils.get(appContext, "changeCityName", "东城区")
				.toString().intern();
		JSONObject addressInfo = TwoLinkage
				.getPostionByAddressName(cityAddress);
		// An unknown district sends no request and no broadcast. The tick chain keeps running
		// because the -1 handler posts it on its own.
		if (addressInfo != null) {
			try {
				addressId = addressInfo.getInt("id");
				// Role 1 uses the admin endpoint, which is sent without an addressId; every other
				// role is filtered by the district id.
				if (user.getRoleId() == 1) {
					getOrderList(orderAdminListUrl);
				} else {
					getOrderList(orderListUrl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// ----------------------------获取订单列表-----------------------
	private void getOrderList(String url) {
		// When offline, it only shows a toast; orders and the alarm state stay as they were until
		// a later tick retries.
		if (Utils.isNetworkAvailable(this) == 0) {
			UIHelper.ToastFailure(this, "请检查您的网络");
		} else {
			// 查找订单
			RequestParams params = new RequestParams();
			if (url.equals(orderListUrl)) {
				params.addBodyParameter("addressId", String.valueOf(addressId));
				Logger.e("123", "addressId" + addressId);
			}
			ApiClient.getInstance().send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							// Errors go out on the same action as results, with an "error" extra
							// instead of "orderList", so receivers tell them apart by which extra
							// is present.
							Intent intent = new Intent();
							intent.putExtra("error", "连接服务器失败！");
							intent.setAction("com.jaldaza.daihuo.data.refresh");
							intent.setPackage(NotificationService.this.getPackageName());
							sendBroadcast(intent);
							isPlaying = false;
							checkHandler.removeCallbacks(playThread);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							try {
								JSONObject jsonObject = new JSONObject(
										response.result);
								int code = jsonObject.getInt("code");
								if (code == 0) {
									Gson gson = new Gson();
									// The whole list is replaced by the array parsed from the
									// "message" string, and the alarm loop reads this field on its
									// next pass.
									orders = gson
											.fromJson(
													jsonObject.getString("message"),
													new TypeToken<List<OrderDTO>>() {
													}.getType());

									Intent intent = new Intent();
									// Receivers read the list as a Serializable extra under
									// "orderList".
									intent.putExtra("orderList",
											(Serializable) orders);
									intent.setAction("com.jaldaza.daihuo.data.refresh");
									intent.setPackage(NotificationService.this.getPackageName());
									sendBroadcast(intent);
									if (orders == null || orders.isEmpty()) {
										isPlaying = false;
										checkHandler
												.removeCallbacks(playThread);
									} else {
										// isPlaying keeps a second alarm chain from starting while
										// one runs; later polls only refresh orders.
										if (!isPlaying) {
											isPlaying = true;
											checkHandler
													.sendEmptyMessage(1);
										}
									}
								} else if (code == 1) {
									Intent intent = new Intent();
									intent.putExtra("error", "请求订单列表失败");
									intent.setAction("com.jaldaza.daihuo.data.refresh");
									intent.setPackage(NotificationService.this.getPackageName());
									sendBroadcast(intent);
									isPlaying = false;
									checkHandler.removeCallbacks(playThread);
								}
							} catch (JSONException e) {
								// A malformed reply is broadcast as a parse error and stops the
								// alarm.
								Intent intent = new Intent();
								intent.putExtra("error", "数据解析异常！");
								intent.setAction("com.jaldaza.daihuo.data.refresh");
								intent.setPackage(NotificationService.this.getPackageName());
								sendBroadcast(intent);
								isPlaying = false;
								checkHandler.removeCallbacks(playThread);
								e.printStackTrace();
							}
						}
					});
		}
	}

	// ==============================广播===============================================
	private class RefreshBroadCast extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.jaldaza.daihuo.data.update")) {
				Logger.e("123", "getCityCode()=RefreshBroadCast");
				getCityCode();
			}
		}
	}

	int refreshCount = 0;

	// 刷新
	private class RefreshThread implements Runnable {
		// 回调
		@Override
		public void run() {
			// Each tick either reposts itself one second later or, past REFRESH_TIME, resets the
			// count and asks for a fetch.
			refresh_time++;
			if (refresh_time > REFRESH_TIME) {
				refresh_time = 0;
				Logger.e("123", "刷新次数=" + refreshCount++);
				checkHandler.sendEmptyMessage(-1);
			} else {
				checkHandler.postDelayed(refreshThread, 1000);
			}
		}
	}

	// 铃声
	private class PlayThread implements Runnable {
		// 回调
		@Override
		public void run() {
			// Re-enters the message-1 handler, so the sound gap and vibrate settings are read
			// again on every ring.
			checkHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending ticks and rings are removed so the handler stops polling after destroy. An
		// exception in any step is ignored, and the steps after it are skipped.
		try {
			Logger.e("123", "service-onDestory");
			checkHandler.removeCallbacks(playThread);
			checkHandler.removeCallbacks(refreshThread);
			unregisterReceiver(this.refreshBroadCast);
			ring.stop();
		} catch (Exception e) {
		}
	}

	public boolean onUnbind(Intent intent) {
		Logger.e("123", "service-onUnbind");
		return super.onUnbind(intent);
	}

}
