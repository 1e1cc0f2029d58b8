/*
 * Drives the main screen's order flow: the location fix, the order service's polls and its alert,
 * grabbing an order after a countdown, the order map and turn-by-turn navigation. Each test logs
 * in through the base class, then moves the main looper forward with poll, later and settle so
 * that scheduled and posted work runs. Orders are set up and checked by reading and editing the
 * fake server's state directly. The fix comes from the "daihuo.location" system property, which a
 * test clears or replaces before logging in. The helpers at the end start the order service from
 * the intent the main screen sent, count broadcasts and flatten list rows into pipe-joined
 * strings.
 */
package com.jaldaza.daihuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.view.ZoomButtonView;
import com.google.gson.Gson;
import com.jaldaza.daihuo.gdmap.GDMapGuideActivity;
import com.jaldaza.daihuo.gdmap.base.MyGDNaviActivity;
import com.jaldaza.deliver.adapter.ShowOrderAdapter;
import com.jaldaza.deliver.app.AppContext;
import com.jaldaza.deliver.bean.OrderDTO;
import com.jaldaza.deliver.service.NotificationService;
import com.jaldaza.deliver.utils.SPUtils;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.ServerState;

/** Locating, the open orders, ringing and vibrating, grabbing, the order map and the navigation. */
public class OrdersTest extends AppTestCase {

	/**
	 * The first order row as waitForRows joins it. Its sites, distance, time and fare reappear on
	 * the order map once the order is grabbed, where the fare's ￥ becomes 元.
	 */
	private static final String ROW1 = "2024-04-15 09:30|西安市雁塔区小寨东路126号|西安市碑林区南大街52号|4.3 Km|0.035 Kg|25分钟|28.0 ￥";

	@Test
	public void theFixGivesTheDistrictAndStartsTheOrderService() {
		MainActivity main = logIn();
		// startedService waits, because the service is started only after the fix has come back.
		Intent service = startedService();
		assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
		// The district from the fix is kept in shared preferences under "changeCityName" as well
		// as being shown on the home tab.
		assertEquals("雁塔区", SPUtils.get(app, "changeCityName", ""));
		assertEquals("雁塔区", text(main, R.id.CityName));
		assertEquals(2, listUpdates()); // the home tab's own, and the fix's
	}

	@Test
	public void aFailedFixIsShown() {
		// With no location property the fix fails with the error that the toast reports. No
		// service is started, and only the home tab's own list update is broadcast.
		System.clearProperty("daihuo.location");
		MainActivity main = logIn();
		waitUntil(() -> ShadowToast.showedToast("定位失败,12: 缺少定位权限"));
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals("", text(main, R.id.CityName));
		assertEquals(1, listUpdates());
	}

	@Test
	public void theHomeTabListsTheOpenOrdersOfTheDistrict() {
		MainActivity main = logIn();
		// The order service's first poll runs now, not after its timer.
		poll();
		List<String> rows = waitForRows(main, 3);
		assertEquals(ROW1, rows.get(0));
		assertEquals(View.GONE, main.findViewById(R.id.Order_ListView_noData).getVisibility());

		// Once the first order is taken on the server, a pull-down reload drops it, and the former
		// second order moves to the top.
		takenByAnother("DH202404150001");
		pullDown((ListView) main.findViewById(R.id.xListView));
		waitForRows(main, 2);
		// The adapter behind adapter(main) has no header, so its position 0 is the first order.
		assertEquals("DH202404150002", ((OrderDTO) adapter(main).getItem(0)).getOrderCode());
	}

	@Test
	public void aDistrictWithoutOrdersShowsNoData() {
		// A fix in a district where the fake server has no open orders.
		System.setProperty("daihuo.location", "39.9130,116.3660,西城区");
		final MainActivity main = logIn();
		poll();
		waitUntil(() -> main.findViewById(R.id.Order_ListView_noData).getVisibility() == View.VISIBLE);
		assertEquals(0, adapter(main).getCount());
	}

	@Test
	public void anAdminSeesTheOpenOrdersOfEveryDistrict() {
		System.setProperty("daihuo.location", "39.9130,116.3660,西城区");
		// With roleId 1 and the same orderless district, five rows still arrive, so this user's
		// list is not limited to the district of the fix.
		server.state().user(PHONE).roleId = 1;
		MainActivity admin = logIn();
		poll();
		waitForRows(admin, 5);
	}

	@Test
	public void waitingOrdersRingAndVibrate() {
		// A one-element array lets the create-listener lambda hand out the shadow of the player
		// that the service makes for the tone.
		final ShadowMediaPlayer[] tone = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> tone[0] = shadow);
		((AppContext) app).setProperty("user.sound", "10");
		((AppContext) app).setProperty("user.vibrate", "true");
		// The settings are written before logging in, so they are in place when the service first
		// alerts.
		Vibrator vibrator = app.getSystemService(Vibrator.class);

		MainActivity main = logIn();
		poll();
		waitForRows(main, 3);
		assertTrue(tone[0].isReallyPlaying());
		assertTrue(shadowOf(vibrator).isVibrating());
		// A single 2000 ms vibration.
		assertEquals(2000, shadowOf(vibrator).getMilliseconds());
		// The tone lasts one second (see alertTone). It has ended by 5 s and is playing again by
		// 10 s, so the service repeats it while orders wait.
		later(5);
		assertFalse(tone[0].isReallyPlaying());
		later(5);
		assertTrue(tone[0].isReallyPlaying());

		for (String code : new String[] { "DH202404150001", "DH202404150002", "DH202404150003" }) {
			takenByAnother(code);
		}
		later(22); // the next poll finds none
		waitUntil(() -> main.findViewById(R.id.Order_ListView_noData).getVisibility() == View.VISIBLE);
		// For fifteen more seconds, checked every second, the tone never restarts once the list is
		// empty.
		for (int i = 0; i < 15; i++) {
			later(1);
			assertFalse(tone[0].isReallyPlaying());
		}
	}

	@Test
	public void tappingAnOrderGrabsItAfterTheCountdown() {
		MainActivity main = logIn();
		poll();
		waitForRows(main, 3);
		// Position 1, because tapRow counts the pull header as position 0, so this is the first
		// order.
		tapRow(main, 1);
		assertEquals("3秒后接单并跳转导航", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.timer_msg));
		// The three-second countdown runs out here, and only then is the order grabbed.
		later(3);
		GDMapGuideActivity map = next(GDMapGuideActivity.class);
		ServerState.Order order = server.state().order("DH202404150001");
		// Status 1 and a driver phone are what a grab writes; here the phone is this user's.
		assertEquals(1, (int) order.status);
		assertEquals(PHONE, order.driverPhone);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("DH202404150001", text(map, R.id.order_id));
	}

	@Test
	public void anOrderAlreadyTakenIsRefused() {
		MainActivity main = logIn();
		poll();
		waitForRows(main, 3);
		tapRow(main, 2);
		// The order is taken by another driver during the countdown. When the countdown ends, the
		// grab fails, the waiting dialog closes and no screen is opened.
		takenByAnother("DH202404150002");
		later(3);
		final Dialog waiting = ShadowDialog.getLatestDialog();
		waitUntil(() -> !waiting.isShowing());
		settle();
		assertNull(startedIntent());
		assertEquals("13800000002", server.state().order("DH202404150002").driverPhone);
	}

	@Test
	public void theOrderMapShowsTheOrderAndTheWayToTheNextStop() {
		GDMapGuideActivity map = grabFirstOrder();
		assertEquals("4.3 Km", text(map, R.id.text_juli2));
		assertEquals("25分钟", text(map, R.id.gps_time));
		assertEquals("28.0 元", text(map, R.id.gps_price));
		assertEquals("西安市雁塔区小寨东路126号", text(map, R.id.gps_send_site));
		assertEquals("西安市碑林区南大街52号", text(map, R.id.gps_take_site));
		assertEquals("135 m", text(map, R.id.text_juli1)); // from the fix to the send site
		// Starts navigation. Its extras carry the fix as the start and the send site as the end,
		// the same two points that are 135 m apart.
		tap(map, R.id.fragment_menu_textView3);
		Intent navi = startedIntent();
		assertEquals(MyGDNaviActivity.class.getName(), navi.getComponent().getClassName());
		assertEquals(34.2230, navi.getDoubleExtra("startLatitude", 0), 1e-9);
		assertEquals(34.2238, navi.getDoubleExtra("endLatitude", 0), 1e-9);
	}

	@Test
	public void navigationRunsToTheStopAndItsControlsWork() {
		GDMapGuideActivity map = grabFirstOrder();
		tap(map, R.id.fragment_menu_textView3);
		final MyGDNaviActivity nav = next(MyGDNaviActivity.class);
		settle();
		AMapNaviPath route = AMapNavi.getInstance(nav).getNaviPath(); // from the fix to the send site
		assertEquals(34.2238, route.getEndPoint().getLatitude(), 1e-9);
		assertEquals(135, route.getAllLength());
		// The remaining-distance text agrees with the route's 135 m length.
		assertEquals("剩余 135米", text(nav, 0x7f090023));

		AMapNaviView view = (AMapNaviView) nav.findViewById(R.id.navi_view);
		final List<String> calls = new ArrayList<String>();
		// A dynamic proxy stands in as the view's listener. It records each callback's name and
		// then forwards the call to the activity, so behaviour is unchanged and the test can see
		// which callbacks fired.
		view.setAMapNaviViewListener((AMapNaviViewListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { AMapNaviViewListener.class }, (proxy, method, args) -> {
					calls.add(method.getName());
					return method.invoke(nav, args);
				}));
		// The map view is found by its raw id, and its camera zoom is read before the zoom buttons
		// are pressed.
		com.amap.api.maps.AMap aMap = ((com.amap.api.maps.MapView) nav.findViewById(0x7f09000c)).getMap();
		float zoom = aMap.getCameraPosition().zoom;
		ZoomButtonView zoomButtons = (ZoomButtonView) nav.findViewById(0x7f09001b);
		zoomButtons.getZoomInBtn().performClick();
		// Zoom in raises the camera zoom by exactly one level; zoom out returns it to where it
		// was.
		assertEquals(zoom + 1, aMap.getCameraPosition().zoom, 0.01);
		zoomButtons.getZoomOutBtn().performClick();
		assertEquals(zoom, aMap.getCameraPosition().zoom, 0.01);

		tap(nav, 0x7f09001c); // overview
		later(6); // past the relock delay: the overview stays
		assertTrue(view.isRouteOverviewNow());
		assertEquals(View.VISIBLE, nav.findViewById(0x7f090027).getVisibility());
		tap(nav, 0x7f090027); // continue: the map follows the car again
		assertFalse(view.isRouteOverviewNow());
		assertEquals(View.GONE, nav.findViewById(0x7f090027).getVisibility());

		// Tapping toggles the traffic line whichever state it starts in.
		boolean traffic = view.isTrafficLine();
		tap(nav, 0x7f090018);
		assertEquals(!traffic, view.isTrafficLine());
		tap(nav, 0x7f09002a);
		// The settings button reaches onNaviSetting through the recording proxy.
		assertTrue(calls.contains("onNaviSetting"));

		tap(nav, 0x7f090020); // back
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出导航?", shadowOf(quit).getMessage().toString());
		// Confirming and then idling the looper lets the posted finish take effect.
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(nav.isFinishing());
	}

	@Test
	public void aStoppedOrderServiceNeitherRingsNorPolls() {
		final ShadowMediaPlayer[] tone = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> tone[0] = shadow);
		MainActivity main = logIn();
		// The controller is kept so that the service can be destroyed as the system would destroy
		// it.
		ServiceController<NotificationService> service = poll();
		waitForRows(main, 3);
		assertTrue(tone[0].isReallyPlaying());
		service.destroy();
		// Destroying the service stops a tone that is playing.
		assertFalse(tone[0].isReallyPlaying());
		// Refresh broadcasts are counted before and after 32 s; an unchanged count means no poll
		// timer outlives the service.
		int polls = broadcasts("com.jaldaza.daihuo.data.refresh");
		later(32);
		settle();
		assertEquals(polls, broadcasts("com.jaldaza.daihuo.data.refresh"));
	}

	@Test
	public void aClosedOrderMapStopsLocating() {
		MainActivity main = logIn();
		poll();
		waitForRows(main, 3);
		tapRow(main, 1);
		later(3);
		// started hands back the controller, so the map can be taken through pause, stop and
		// destroy.
		ActivityController<GDMapGuideActivity> map = started(GDMapGuideActivity.class);
		settle();
		map.pause().stop().destroy();
		// A new fix after the map is destroyed leaves its distance at 135 m, so the closed map
		// takes no further location updates.
		System.setProperty("daihuo.location", "34.2240,108.9480,雁塔区");
		later(3);
		assertEquals("135 m", text(map.get(), R.id.text_juli1));
	}

	/** A row view reused for another order shows that order. */
	@Test
	public void aReusedOrderRowShowsItsOwnOrder() {
		List<OrderDTO> orders = new ArrayList<OrderDTO>();
		// Two orders that differ only in the send site. Gson reads the unquoted names and
		// single-quoted strings leniently.
		for (String site : new String[] { "小寨东路126号", "南大街52号" }) {
			orders.add(new Gson().fromJson("{sendSite:'" + site + "',takeSite:'钟楼',distance:2500,weight:3,time:1,yunCost:1250}",
					OrderDTO.class));
		}
		ShowOrderAdapter adapter = new ShowOrderAdapter(app, orders);
		// The view built for position 0 is passed back as the convertView for position 1, and it
		// must show the second order's site.
		assertEquals("南大街52号", text(adapter.getView(1, adapter.getView(0, null, null), null), R.id.startAddress));
	}

	/** The ringer is on, and the phone can play the alert tone (raw/tishi, 1 s) the order service addresses by id. */
	@Before
	public void alertTone() {
		// Ring stream volume 5, flags 0.
		app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		Uri tishi = Uri.parse("android.resource://" + app.getPackageName() + "/2131034112");
		// Media info must be registered for exactly this Uri for the shadow player to prepare and
		// play it. The 1000 ms duration with no preparation delay is why the tone has ended by
		// later(5) in the ringing test.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tishi), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	// ---- helpers ----

	private Intent startedService() {
		final Intent[] started = new Intent[1];
		// The lambda stores each intent it fetches, because getNextStartedService removes the
		// intent it returns; a second call would give the next one or null.
		waitUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
		return started[0];
	}

	/** How many times the app asked for the order list to be refreshed. */
	private int listUpdates() {
		return broadcasts("com.jaldaza.daihuo.data.update");
	}

	/**
	 * Counts every broadcast the app has sent with this action since the test began, so the counts
	 * only ever grow.
	 */
	private int broadcasts(String action) {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			n += action.equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	/** The order service the main screen started, run as the system runs it: it polls at once. */
	private ServiceController<NotificationService> poll() {
		// create and then startCommand with flags 0 and start id 1, the order the system uses. It
		// consumes the started-service intent, so it runs once per test.
		return Robolectric.buildService(NotificationService.class, startedService()).create().startCommand(0, 1);
	}

	/** Lets the phone's clock run on, a tenth of a second at a time, running what falls due. */
	private static void later(int seconds) {
		// seconds × 10 steps of 100 ms; later(3), for example, is 30 idle steps, each running
		// whatever has fallen due by then.
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private void takenByAnother(String orderCode) {
		// Both fields change under the server state's lock, so anything else holding that lock
		// sees them change together.
		synchronized (server.state()) {
			ServerState.Order order = server.state().order(orderCode);
			order.status = 1;
			order.driverPhone = "13800000002";
		}
	}

	private static ListAdapter adapter(MainActivity main) {
		// This is the list's own order adapter, without the pull header, so its positions start at
		// the first order.
		return rows((ListView) main.findViewById(R.id.xListView));
	}

	/** Waits for this many order rows; each as "date|from|to|Km|Kg|time|fare". */
	private static List<String> waitForRows(final MainActivity main, final int count) {
		// Waits for the count first, then builds each row afresh with no convertView.
		waitUntil(() -> adapter(main).getCount() == count);
		ListView list = (ListView) main.findViewById(R.id.xListView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			View row = adapter(main).getView(i, null, list);
			rows.add(text(row, R.id.tv_date) + "|" + text(row, R.id.startAddress) + "|" + text(row, R.id.endAddress) + "|"
					+ text(row, R.id.distanceTextView) + "|" + text(row, R.id.weightTextView) + "|"
					+ text(row, R.id.timeTextView) + "|" + text(row, R.id.yunCostTextView));
		}
		return rows;
	}

	/** Taps the list row at this position (the pull header is position 0). */
	private static void tapRow(MainActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.xListView);
		// The ListView's adapter includes the header, so position here counts it. The idle runs
		// the click's posted work, such as showing the countdown dialog.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private GDMapGuideActivity grabFirstOrder() {
		MainActivity main = logIn();
		poll();
		waitForRows(main, 3);
		tapRow(main, 1);
		// The countdown runs, then the map opens; settle lets the map finish its first requests
		// before it is read.
		later(3);
		GDMapGuideActivity map = next(GDMapGuideActivity.class);
		settle();
		return map;
	}
}
