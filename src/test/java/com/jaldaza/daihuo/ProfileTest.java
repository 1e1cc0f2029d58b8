/*
 * Walks the driver's profile screen and the screens opened from it: the avatar, sex, city, cars
 * and the login password. Each test logs in and opens the profile from the side menu. Activity
 * results are answered by hand through the shadow activity, with MediaStoreDouble supplying camera
 * and gallery pictures, and native graphics mode lets those pictures really be decoded, cropped
 * and measured. The server's stored state is checked after waiting for each success toast. The
 * helpers at the end act as the user: tapping dialog and sheet buttons, and sending real touch
 * events so that list rows receive taps as a finger gives them.
 */
package com.jaldaza.daihuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldaza.deliver.utils.SPUtils;
import com.jaldaza.deliver.utils.Utils;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The profile, avatar, sex, city, cars and the login password. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pictures: decoded, cropped, compressed
public class ProfileTest extends AppTestCase {

	/**
	 * The action of the crop request the app sends once it has a photo.
	 */
	private static final String CROP = "com.android.camera.action.CROP";

	@Test
	public void profileShowsTheDriver() {
		// the car in use is asked again when the screen opens
		server.state().carsOf(PHONE).get(0).usingCar = "1";
		// Here "0" marks the car in use, as the cars test shows, so the plate awaited is car 1's.
		server.state().carsOf(PHONE).get(1).usingCar = "0";
		final Mans_Details_Activity profile = openProfile().get();
		// The plate and the district fill in after the screen opens, so the test waits for both.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(profile, R.id.fragment_mans_details_textView9).equals("陕A67890")
						&& text(profile, R.id.mans_deatails_city).equals("雁塔区");
			}
		});
		assertEquals("个人资料", text(profile, R.id.fragment_menu_textView2));
		assertEquals("张师傅", text(profile, R.id.fragment_mans_details_textView3));
		assertEquals(PHONE, text(profile, R.id.fragment_mans_details_textView7));
		assertEquals("男", text(profile, R.id.mans_details_sex));
		// no avatar yet: the placeholder
		assertTrue(avatar(profile).sameAs(BitmapFactory.decodeResource(profile.getResources(), R.drawable.fragment_menu_user1)));
	}

	@Test
	public void avatarFromCameraOrAlbumIsCroppedShownAndUploaded() throws Exception {
		// Installed before the profile opens, so every camera and gallery answer comes from it.
		MediaStoreDouble media = MediaStoreDouble.install(app);
		Mans_Details_Activity profile = openProfile().get();
		// a cancelled camera goes no further (intents for a result are a stack: the profile's own start is next)
		IntentForResult camera = choosePhoto(profile, R.id.photo_choose_btn2);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertNotEquals(CROP, shadowOf(profile).peekNextStartedActivityForResult().intent.getAction());
		// a photo goes to the crop; a cancelled crop uploads nothing
		camera = choosePhoto(profile, R.id.photo_choose_btn2);
		// Writes a 120-pixel-wide picture to the output named in the camera intent.
		media.shoot(camera.intent, 120);
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Taking the crop request off the stack leaves the next one on top for later checks.
		IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(CROP, crop.intent.getAction());
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_CANCELED, new Intent());
		settle();
		// Nothing is uploaded while the crop is cancelled.
		assertNull(server.state().user(PHONE).userPic);

		IntentForResult pick = choosePhoto(profile, R.id.photo_choose_btn1);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(media.picture(120)));
		crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(CROP, crop.intent.getAction());
		// the crop writes into the app's own file, not over the gallery's picture
		assertEquals(PHONE + "userPic.jpg", ((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
		// The crop answers with a 300×300 red bitmap in "data". That width of 300 is then checked
		// both on screen and in the bytes the server stored.
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitForToast("头像更新成功！");
		// shown, and not recycled while shown; the server keeps the picture
		assertFalse(avatar(profile).isRecycled());
		assertEquals(300, avatar(profile).getWidth());
		String url = server.state().user(PHONE).userPic;
		// The server keeps files under the last path segment of the picture URL.
		byte[] stored = server.state().files.get(url.substring(url.lastIndexOf('/') + 1));
		assertEquals(300, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
	}

	@Test
	public void sexChangesThroughTheActionSheetAndCancelChangesNothing() {
		Mans_Details_Activity profile = openProfile().get();
		// Cancelling the sheet leaves both the label and the server's sex 0 untouched.
		tap(profile, R.id.mans_details_lay_sex);
		tapSheet("取消");
		settle();
		assertEquals("男", text(profile, R.id.mans_details_sex));
		assertEquals(0, server.state().user(PHONE).sex);

		tap(profile, R.id.mans_details_lay_sex);
		tapSheet("女");
		waitForToast("更新成功");
		assertEquals("女", text(profile, R.id.mans_details_sex));
		assertEquals(1, server.state().user(PHONE).sex);
		// The default of 3 makes the check fail if the preference was never written.
		assertEquals(1, SPUtils.get(app, "userSex", 3));
	}

	@Test
	public void cityChangesToAPickedDistrictOnly() {
		// The controller is kept so the profile can be paused and stopped while the city screen
		// covers it, and restarted afterwards.
		ActivityController<Mans_Details_Activity> controller = openProfile();
		final Mans_Details_Activity profile = controller.get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(profile, R.id.mans_deatails_city).equals("雁塔区");
			}
		});
		tap(profile, R.id.change_city_lay);
		Mans_ChangeCityActivity city = next(Mans_ChangeCityActivity.class);
		controller.pause().stop();
		final AutoCompleteTextView box = (AutoCompleteTextView) city.findViewById(R.id.idt_changeCity_city);
		// The box starts with the current district.
		assertEquals("雁塔区", box.getText().toString());

		// typed but not picked: nothing is sent
		box.setText("某地");
		// Text that was not picked from the suggestions keeps the screen open and sends nothing.
		tap(city, R.id.changeCity_btn_save);
		settle();
		assertFalse(city.isFinishing());
		assertNull(server.state().user(PHONE).cityName);

		box.setText("未");
		// Typing "未" narrows the suggestions to a single district.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return box.getAdapter().getCount() == 1; // filtered
			}
		});
		box.showDropDown(); // as the box does itself on a phone (Robolectric's windows count as hidden)
		ListView suggestions = shadowOf(app).getLatestListPopupWindow().getListView();
		// Clicking the first suggestion writes its name into the box.
		suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
		assertEquals("未央区", box.getText().toString());
		box.setText("碑林区"); // the picked city edited: not sent either
		tap(city, R.id.changeCity_btn_save);
		settle();
		assertNull(server.state().user(PHONE).cityName);
		// Text equal to the picked suggestion again is accepted; the server then gets the name
		// with its district code.
		box.setText("未央区");
		tap(city, R.id.changeCity_btn_save);
		waitForToast("更新成功");
		assertTrue(city.isFinishing());
		assertEquals("未央区", server.state().user(PHONE).cityName);
		assertEquals("610112", server.state().user(PHONE).cityCode);

		// Bringing the profile back to the front shows the new district without reopening the
		// screen.
		controller.restart().resume();
		assertEquals("未央区", text(profile, R.id.mans_deatails_city));
	}

	@Test
	public void carsListOnlyApprovedBecomeDefaultAndAddedShows() {
		Mans_Details_Activity profile = openProfile().get();
		tap(profile, R.id.linear_addCar);
		ActivityController<ListCarActivity> controller = started(ListCarActivity.class);
		ListCarActivity cars = controller.get();
		final ListView list = (ListView) cars.findViewById(R.id.listCar);
		waitForRows(list, 3);
		assertEquals("车辆列表", text(cars, R.id.fragment_menu_textView2));
		// Car 0 is approved and ticked; car 2 is unapproved and not ticked.
		assertRow(list, 0, "陕A12345", "小型面包车", "800Kg", "审核通过", true);
		assertRow(list, 2, "陕A24680", "中型货车", "3000Kg", "未审核", false);
		final ImageView picture = (ImageView) list.getChildAt(0).findViewById(R.id.iv_car);
		// The car photo loads after the list appears, so the test waits for the 96-pixel-wide
		// bitmap.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return picture.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 96;
			}
		});

		// An unapproved car is refused with a toast. The ticks stay as they were, and so do the
		// server's flags.
		tapRow(list, 2);
		assertEquals("车辆审核未通过", toast());
		settle();
		assertTrue(ticked(list, 0));
		assertFalse(ticked(list, 2));
		assertEquals("0", server.state().carsOf(PHONE).get(0).usingCar);
		assertEquals("1", server.state().carsOf(PHONE).get(2).usingCar);

		// Choosing approved car 1 moves the tick to it, flags it in use on the server and sets it
		// as the user's car number.
		tapRow(list, 1);
		waitForToast("修改成功！");
		assertFalse(ticked(list, 0));
		assertTrue(ticked(list, 1));
		assertEquals("0", server.state().carsOf(PHONE).get(1).usingCar);
		assertEquals("陕A67890", server.state().user(PHONE).carNo);

		tap(cars, R.id.fragment_menu_imageView);
		// The list is paused while the add screen is in front; resuming it reloads the list, which
		// then shows four cars.
		controller.pause();
		AddCarActivity add = next(AddCarActivity.class);
		type(add, R.id.car_no, "陕A13579");
		type(add, R.id.car_type, "电动三轮车");
		type(add, R.id.car_weight, "500");
		tap(add, R.id.add_finish);
		waitForToast("添加成功！");
		assertTrue(add.isFinishing());
		controller.resume();
		waitForRows(list, 4);
		assertRow(list, 3, "陕A13579", "电动三轮车", "500Kg", "未审核", false);
	}

	@Test
	public void loginPasswordChangesAndTheNewOneLogsIn() {
		Mans_Details_Activity profile = openProfile().get();
		tap(profile, R.id.mans_details_layupdatePassword);
		UpdateUserPasswordActivity change = next(UpdateUserPasswordActivity.class);
		assertEquals("修改登录密码", text(change, R.id.fragment_menu_textView2));

		// The length and match checks give toasts. A wrong old password gets a dialog instead, and
		// the stored hash is unchanged.
		changePassword(change, PASSWORD, "12345", "12345");
		assertEquals("密码不能少于6位大于20位，请重新输入", toast());
		changePassword(change, PASSWORD, "654321", "654322");
		assertEquals("两次密码输入不一致，请重新输入", toast());
		changePassword(change, "111111", "654321", "654321");
		assertEquals("原始密码输入错误，请核对后重新输入", dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// Passwords are stored as the hash Utils.md5ForLower gives.
		assertEquals(Utils.md5ForLower(PASSWORD), server.state().user(PHONE).passWord);

		changePassword(change, PASSWORD, "654321", "654321");
		assertEquals("用户密码修改成功", dialogMessage());
		assertEquals(Utils.md5ForLower("654321"), server.state().user(PHONE).passWord);

		SPUtils.put(app, PHONE + "ischeck", false); // logged out, as the settings screen does
		// logIn with the new password must succeed.
		logIn(PHONE, "654321");
	}

	// ---- the user's hands on this screen ----

	/** Logs in and taps the profile summary in the side menu. */
	private ActivityController<Mans_Details_Activity> openProfile() {
		MainActivity main = logIn();
		// The side menu comes from the base class's menu helper.
		menu(main).findViewById(R.id.fragment_menu_lay3).performClick();
		return started(Mans_Details_Activity.class);
	}

	/** Taps the avatar row, then a button of the photo dialog; returns the intent the app started. */
	private static IntentForResult choosePhoto(Mans_Details_Activity profile, int button) {
		// The photo dialog must open on the avatar row and close once a button is pressed.
		tap(profile, R.id.mans_details_headlay);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(button).performClick();
		assertFalse(dialog.isShowing());
		return shadowOf(profile).getNextStartedActivityForResult();
	}

	private static void tapSheet(String label) {
		Dialog sheet = ShadowDialog.getLatestDialog();
		// The sheet's buttons are the children of the first view in its content, and they are
		// matched by label text.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (label.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
				buttons.getChildAt(i).performClick();
			}
		}
		// The idle runs the click's posted work, after which the sheet must be closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(sheet.isShowing());
	}

	private static Bitmap avatar(Activity profile) {
		// The cast fails unless the image view holds a bitmap drawable.
		return ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.fragment_mans_details_imageView1))
				.getDrawable()).getBitmap();
	}

	private static boolean ticked(ListView list, int position) {
		// getChildAt counts on-screen children, so this needs the rows to be laid out and visible.
		return ((CheckBox) list.getChildAt(position).findViewById(R.id.item_userCar)).isChecked();
	}

	private static void waitForRows(final ListView list, final int count) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A child count above zero means the rows are laid out, which ticked and tapRow
				// rely on.
				return list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() > 0;
			}
		});
	}

	private static void assertRow(ListView list, int position, String plate, String type, String weight,
			String status, boolean ticked) {
		// A freshly built row, not the on-screen child.
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(plate, text(row, R.id.item_carNo));
		assertEquals(type, text(row, R.id.item_cartype));
		assertEquals(weight, text(row, R.id.item_weight));
		assertEquals(status, text(row, R.id.status));
		assertEquals(ticked, ((CheckBox) row.findViewById(R.id.item_userCar)).isChecked());
	}

	/** A finger's tap in the middle of a row: the row must take it (nothing in it may grab focus). */
	private static void tapRow(ListView list, int position) {
		// Converts the list position into the on-screen child index.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		// Down and then up 50 ms later at the row's centre. The 500 ms idle lets the list's posted
		// click run.
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		list.dispatchTouchEvent(down);
		list.dispatchTouchEvent(up);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void changePassword(Activity screen, String old, String fresh, String again) {
		// Fills the three boxes in order (old, new, again) and then submits.
		type(screen, R.id.update_user_password_editText1, old);
		type(screen, R.id.update_user_password_editText2, fresh);
		type(screen, R.id.update_user_password_editText3, again);
		tap(screen, R.id.update_user_password_button);
	}
}
