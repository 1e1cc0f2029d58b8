package com.jaldaza.daihuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaldaza.deliver.utils.SPUtils;
import com.jaldaza.deliver.utils.Utils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J1 start, J2 log in, J3 reopen when logged in. */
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
		assertEquals(DEVICE_ID, server.state().user(PHONE).deviceId);
		assertTrue(main.findViewById(R.id.main_content).isShown());
	}

	@Test
	public void loginMistakesAreRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, R.id.but_login);
		assertEquals("手机号不能为空！", toast());

		type(login, R.id.edit_login_phone, PHONE);
		type(login, R.id.edit_login_password, "wrong1");
		tap(login, R.id.but_login);
		waitForToast("密码错误");
		assertNull(startedIntent());

		server.state().user(PHONE).deviceId = "another-phone";
		type(login, R.id.edit_login_password, PASSWORD);
		tap(login, R.id.but_login);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.message) != null;
			}
		});
		assertEquals("抱歉！该账户已与其他设备绑定，请先注销解绑后登陆",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		assertNull(startedIntent());
	}

	@Test
	public void rememberedLoginStartsAutomatically() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.save_message)).setChecked(true);
		type(login, R.id.edit_login_phone, PHONE);
		type(login, R.id.edit_login_password, " " + PASSWORD + " ");
		tap(login, R.id.but_login);
		next(MainActivity.class);
		assertEquals(PHONE, SPUtils.get(app, "userPhone", ""));
		assertEquals(Utils.md5ForLower(PASSWORD), SPUtils.get(app, "userPass", ""));

		Robolectric.buildActivity(InitiActivity.class).setup();
		next(LoginActivity.class);
		next(MainActivity.class);
	}

	@Test
	public void reopeningWhenLoggedInGoesToTheMainScreen() {
		logIn();
		Robolectric.buildActivity(InitiActivity.class).setup();
		next(LoginActivity.class);
		next(MainActivity.class);
	}
}
