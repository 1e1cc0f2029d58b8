/*
 * Base class that gives each Robolectric test a simulated phone and user. startServer launches one
 * ReplacementServer per JVM and publishes its host in the daihuo.host property. Before every test,
 * phone resets the server and sets the location property, permission and device id. The helpers
 * type, tap and pull lists as a user would, and wait by running the main looper until a toast,
 * dialog, started activity or other condition appears. logIn and settlementTips chain these into
 * whole flows.
 */
package com.jaldaza.daihuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

/**
 * The phone's part for the tests: the replacement server on 127.0.0.1 (Api.HOST points at it), a device id and a
 * location fix, and the user's hands (type, tap, wait for the app and the server).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static final String PHONE = "13912345678";
	protected static final String PASSWORD = "123456";
	protected static final String DEVICE_ID = "860000000000001";
	protected static final String FIX = "34.2230,108.9480,雁塔区";

	protected static ReplacementServer server;
	protected Application app;

	@BeforeClass
	public static void startServer() throws Exception {
		// The static guard keeps one server for every test class in the JVM, since each class runs
		// its own BeforeClass.
		if (server == null) {
			// Port 0 lets the system pick a free port, read back through server.port().
			server = ReplacementServer.start("127.0.0.1", 0);
			System.setProperty("daihuo.host", "Http://127.0.0.1:" + server.port());
		}
	}

	@Before
	public void phone() {
		server.reset();
		System.setProperty("daihuo.location", FIX);
		// Each test gets Robolectric's fresh Application, with the permission and device id set on
		// it below.
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
	}

	/** Runs the main looper until the condition holds (the server answers on other threads). */
	protected static void waitUntil(Callable<Boolean> condition) {
		// Gives up after 15 seconds. Each round runs the due main-looper tasks, checks the
		// condition, then sleeps 20 ms so replies from server threads can be posted.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// An exception from the condition fails the test at once rather than being retried.
			throw new AssertionError(e);
		}
		fail("timed out");
	}

	/** Lets replies that are on their way arrive. */
	protected static void settle() {
		// A fixed 700 ms of looper rounds for when there is nothing specific to wait for; unlike
		// waitUntil it never fails.
		long end = System.currentTimeMillis() + 700;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Waits for the app to start an activity of this class, and starts it as the system would. */
	protected <T extends Activity> T next(Class<T> type) {
		return started(type).get();
	}

	/** Like next(...), but gives the controller (to pause, stop or resume the activity later). */
	protected <T extends Activity> ActivityController<T> started(final Class<T> type) {
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent intent;
				// Every round drains all started intents and keeps the last one for this class.
				// Intents for other activities are consumed and lost.
				while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
					if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
						started[0] = intent;
					}
				}
				return started[0] != null;
			}
		});
		// setup runs create, start, post-create, resume and visible with the captured intent, as
		// the system would after startActivity.
		return Robolectric.buildActivity(type, started[0]).setup();
	}

	/** The next activity the app started, or null. */
	protected Intent startedIntent() {
		return shadowOf(app).getNextStartedActivity();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + Integer.toHexString(id), view);
		// Idling after the click runs whatever the click posted before the test's next step.
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(final String expected) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so an older toast with the same text that is
				// still the latest ends the wait at once.
				return expected.equals(toast());
			}
		});
		assertEquals(expected, toast());
	}

	/** The message of the app's dialog (MyCustomDialog) once one shows. */
	protected static String dialogMessage() {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				// Only a showing dialog that has an R.id.message view counts, so a ProgressDialog
				// shown on top does not end the wait.
				return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.message) != null;
			}
		});
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message);
	}

	/** A list's own rows (without an XListView's header and footer), or null before it has any. */
	protected static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Header or footer views make the list wrap its adapter; unwrapping makes getCount exclude
		// them.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** A finger drags the list down and lets go: the list scrolls back to its top, then its header is pulled. */
	protected static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		// All at x 100: the press is at y 20, ten moves follow in 40-pixel steps from 60 to 420
		// timed by their y, and the release at 420 comes 500 ms after the press.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 60; y <= 420; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 420, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Logs in on the login screen as a user does, and opens the main screen the app starts, once its push binding has
	 * answered (so that a later toast() is the app's answer to the test's own tap).
	 */
	protected MainActivity logIn(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edit_login_phone, phone);
		type(login, R.id.edit_login_password, password);
		tap(login, R.id.but_login);
		MainActivity main = next(MainActivity.class);
		waitUntil(() -> ShadowToast.showedToast("推送绑定成功"));
		return main;
	}

	/** The side menu's own view (FragmentMenu, tag "Left"). */
	protected static View menu(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag("Left").getView();
	}

	/** Opens the side menu as a user does (the title bar's button) and taps the row at this position. */
	protected static void tapMenuRow(MainActivity main, int position) {
		// toggle opens the side menu. The row view is then built from the adapter and clicked with
		// its position and id.
		main.toggle();
		ListView list = (ListView) menu(main).findViewById(R.id.fragment_menu_list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected MainActivity logIn() {
		return logIn(PHONE, PASSWORD);
	}

	/** Logs in, opens 消息中心 (menu row 4) and its 结算提示 category. */
	protected MessageSettlementActivity settlementTips() {
		MainActivity main = logIn();
		// Position 3 is zero-based, hence the fourth row.
		tapMenuRow(main, 3);
		final ListView categories = (ListView) main.findViewById(R.id.fragment_message_listView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(categories) != null && rows(categories).getCount() == 3;
			}
		});
		// Waits above for exactly three categories, then taps position 2, the third, passing a
		// null view to the item listener.
		categories.performItemClick(null, 2, 2);
		return next(MessageSettlementActivity.class);
	}
}
