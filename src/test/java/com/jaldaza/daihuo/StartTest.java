/*
 * Drives the start-up screens under Robolectric against the test server from AppTestCase. Each
 * test first edits that server's state to set up its case: a device bound elsewhere, a changed
 * password, the car in use or an empty menu. It then acts through the base class's type and tap
 * helpers and checks the next started screen, a toast, a dialog or the server's records.
 */
package com.jaldaza.daihuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jaldaza.deliver.utils.SPUtils;
import com.jaldaza.deliver.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The start, logging in, reopening when logged in, the main screen. */
public class StartTest extends AppTestCase {

	@Test
	public void splashOpensTheLoginScreen() {
		Robolectric.buildActivity(InitiActivity.class).setup();
		LoginActivity login = next(LoginActivity.class);
		assertTrue(login.findViewById(R.id.but_login).isShown());
	}

	@Test
	public void loginBindsTheDeviceAndOpensTheMainScreen() {
		MainActivity main = logIn();
		// Logging in writes this device's id into the server's user record.
		assertEquals(DEVICE_ID, server.state().user(PHONE).deviceId);
		assertTrue(main.findViewById(R.id.main_content).isShown());
	}

	@Test
	public void loginMistakesAreRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With an empty phone the check fails before any request, so the toast is there at once.
		// The wrong password needs waitForToast because its answer comes back from the server.
		tap(login, R.id.but_login);
		assertEquals("手机号不能为空！", toast());

		type(login, R.id.edit_login_phone, PHONE);
		type(login, R.id.edit_login_password, "wrong1");
		tap(login, R.id.but_login);
		waitForToast("密码错误");
		assertNull(startedIntent());

		// A user bound to another device gets a dialog, not a toast, and stays on the login
		// screen.
		server.state().user(PHONE).deviceId = "another-phone";
		type(login, R.id.edit_login_password, PASSWORD);
		tap(login, R.id.but_login);
		assertEquals("抱歉！该账户已与其他设备绑定，请先注销解绑后登陆", dialogMessage());
		assertNull(startedIntent());
	}

	@Test
	public void rememberedLoginStartsAutomatically() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.save_message)).setChecked(true);
		type(login, R.id.edit_login_phone, PHONE);
		// The spaces around the password are trimmed: the saved hash below is that of the bare
		// password.
		type(login, R.id.edit_login_password, " " + PASSWORD + " ");
		tap(login, R.id.but_login);
		next(MainActivity.class);
		// The phone is saved as typed and the password as its lowercase MD5.
		assertEquals(PHONE, SPUtils.get(app, "userPhone", ""));
		assertEquals(Utils.md5ForLower(PASSWORD), SPUtils.get(app, "userPass", ""));

		// With saved credentials, the splash logs in through the login screen without any typing.
		Robolectric.buildActivity(InitiActivity.class).setup();
		next(LoginActivity.class);
		next(MainActivity.class);

		server.state().user(PHONE).passWord = Utils.md5ForLower("654321"); // the saved password is refused
		// Once the server refuses the saved hash, start-up stops at the login screen.
		Robolectric.buildActivity(InitiActivity.class).setup();
		next(LoginActivity.class);
	}

	@Test
	public void reopeningWhenLoggedInGoesToTheMainScreen() {
		logIn();
		Robolectric.buildActivity(InitiActivity.class).setup();
		next(LoginActivity.class);
		next(MainActivity.class);
	}

	@Test
	public void mainScreenShowsTheDriverAndItsMenuSwitchesScreensAndBackTwiceExits() {
		server.state().carsOf(PHONE).get(0).usingCar = "1"; // the car in use, as the server names it
		server.state().carsOf(PHONE).get(1).usingCar = "0";
		MainActivity main = logIn();
		View menu = menu(main);
		// The car list arrives after the screen opens, so the test waits for the plate of the car
		// marked 1.
		waitUntil(() -> "陕A67890".equals(text(menu, R.id.fragment_menu_textView6)));
		assertEquals("张师傅", text(menu, R.id.fragment_menu_textView_username));
		assertEquals(PHONE, text(menu, R.id.fragment_menu_textView4));
		assertEquals("男", text(menu, R.id.fragment_menu_textView5));
		ListView list = (ListView) menu.findViewById(R.id.fragment_menu_list);
		String[] names = { "接单", "我的账户", "行程查询", "消息中心", "设置", "关于" };
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(list.getAdapter().getView(i, null, list), R.id.menulist_item_main_text));
		}

		// The home view is kept so that the same view is checked hidden and then shown again. Row
		// index 2 is the third row, 行程查询.
		View home = main.findViewById(R.id.CityName);
		tapMenuRow(main, 2);
		View trips = main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
		assertEquals("行程查询", text(trips, R.id.fragment_menu_textView2));
		assertTrue(trips.isShown());
		assertFalse(home.isShown());
		tapMenuRow(main, 0);
		assertTrue(home.isShown());
		assertFalse(trips.isShown());

		// The first back only warns; the second finishes the activity.
		main.onBackPressed();
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void mainScreenOpensWithoutAUserAndWithAnEmptyMenu() {
		// Opened directly with no logged-in user, the screen still shows home.
		MainActivity alone = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(alone.findViewById(R.id.CityName).isShown());

		// An empty menu from the server gives an empty list and leaves home working.
		server.state().user(PHONE).menu = new String[0];
		MainActivity main = logIn();
		assertEquals(0, ((ListView) menu(main).findViewById(R.id.fragment_menu_list)).getAdapter().getCount());
		assertTrue(main.findViewById(R.id.CityName).isShown());
	}

	@Test
	public void aTurnedMainScreenStillSwitchesScreensAndBackTwiceExits() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edit_login_phone, PHONE);
		type(login, R.id.edit_login_password, PASSWORD);
		tap(login, R.id.but_login);
		ActivityController<MainActivity> controller = started(MainActivity.class);
		settle();
		// recreate rebuilds the activity as a configuration change would, so views must be looked
		// up on the new instance.
		MainActivity main = controller.recreate().get();
		settle();
		View home = main.findViewById(R.id.CityName);
		tapMenuRow(main, 2);
		assertFalse(home.isShown());
		// After a screen switch, the first back returns home instead of arming the exit warning;
		// only the next back warns.
		main.onBackPressed();
		waitUntil(() -> home.isShown());
		main.onBackPressed();
		assertEquals("再按一次退出程序", toast());
	}
}
