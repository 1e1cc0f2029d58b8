/*
 * Covers registration, from the phone and SMS code through the driver's details and photos to the
 * finished screen, and the SMS reset of a forgotten password. Each flow starts from a freshly
 * built login screen. Codes are read from the fake server and delivered as a real SMS broadcast,
 * so the app's own receiver fills them in. Pictures come from MediaStoreDouble, and the network is
 * switched off and back on through the connectivity shadow. Passwords typed with spaces around
 * them are checked against hashes of the trimmed text.
 */
package com.jaldaza.daihuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaldaza.deliver.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import server.ServerState;

/** Registration in three steps and the forgotten password. */
public class RegisterTest extends AppTestCase {

	/**
	 * Not registered at the start, unlike PHONE, which is.
	 */
	private static final String NEW_PHONE = "13700000007";
	/**
	 * SLOTS and PARTS run in parallel: the picture taken in slot i is uploaded as part i. The
	 * submit test gives slot i width 20 + i and reads that width back from part i.
	 */
	private static final int[] SLOTS = { R.id.user_pic, R.id.id_card_pic, R.id.car_picture, R.id.id_card_picture,
			R.id.travel_picture, R.id.drive_picture };
	private static final String[] PARTS = { "userPic", "idCardPic", "carPic", "userCardPic", "travelPic", "drivalPic" };

	/**
	 * Set by stepTwo; camera and album use it, so they run only after stepTwo.
	 */
	private MediaStoreDouble media;

	@Test
	public void stepOneSendsTheCodeAndTheSmsFillsItIn() {
		RegisterActivity one = open(R.id.but_register, RegisterActivity.class);
		type(one, R.id.RegisterPhoneNo, PHONE);
		// A registered phone is refused; the button keeps its label and no code is made.
		tap(one, R.id.send_maseeger);
		waitForToast("该手机号已注册，请直接登录");
		assertEquals("获取验证码", text(one, R.id.send_maseeger));
		assertNull(server.smsCode(PHONE));

		type(one, R.id.RegisterPhoneNo, NEW_PHONE);
		tap(one, R.id.send_maseeger);
		waitForToast("验证码已发送");
		// A countdown replaces the button label while a resend is blocked.
		assertTrue(text(one, R.id.send_maseeger).endsWith("秒后可重发"));
		sms(server.smsCode(NEW_PHONE));
		assertEquals(server.smsCode(NEW_PHONE), text(one, R.id.sms_code));
		// After 61 s the countdown has ended and the label is back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", text(one, R.id.send_maseeger));
	}

	@Test
	public void stepOneChecksPhoneCodeAndPasswords() {
		RegisterActivity one = open(R.id.but_register, RegisterActivity.class);
		tap(one, R.id.register_next);
		assertEquals("手机号不能为空！", toast());

		type(one, R.id.RegisterPhoneNo, NEW_PHONE);
		tap(one, R.id.send_maseeger);
		waitForToast("验证码已发送");
		String code = server.smsCode(NEW_PHONE);
		// A wrong code that can never equal the real one.
		type(one, R.id.sms_code, code.equals("000000") ? "111111" : "000000");
		type(one, R.id.regsiter1_pass, "abc123");
		type(one, R.id.register1_re_pass, "abc124");
		// A mismatched repeat is caught on the phone, before the code goes anywhere.
		tap(one, R.id.register_next);
		assertEquals("重复密码不一致！", toast());

		type(one, R.id.register1_re_pass, "abc123");
		tap(one, R.id.register_next);
		// A wrong code is refused by the server, and no step-two screen starts.
		waitForToast("验证码错误");
		assertNull(startedIntent());

		type(one, R.id.sms_code, code);
		tap(one, R.id.register_next);
		RegisterTwoActivity two = next(RegisterTwoActivity.class);
		// Step two receives the phone and the password as extras.
		assertEquals(NEW_PHONE, two.getIntent().getStringExtra("phone"));
		assertEquals("abc123", two.getIntent().getStringExtra("passWord"));
	}

	@Test
	public void stepTwoPicksCarTypeAndPhotosAndShowsTheAgreement() throws Exception {
		RegisterTwoActivity two = stepTwo();
		assertEquals("请选择", text(two, R.id.register_car_type));
		ListView types = carTypes(two);
		// One entry for each car type on the server.
		assertEquals(server.state().carTypes.size(), types.getAdapter().getCount());
		pickCarType(types, 2);
		assertEquals(server.state().carTypes.get(2).carType, text(two, R.id.register_car_type));

		camera(two, R.id.user_pic, 40);
		album(two, R.id.car_picture, 30);
		assertEquals(40, shown(two, R.id.user_pic).getWidth());
		assertEquals(30, shown(two, R.id.car_picture).getWidth());
		// a gallery picture that has no file on the phone is refused, not a crash
		IntentForResult pick = choose(two, R.id.id_card_pic, R.id.photo_choose_btn1);
		// A content Uri from an unknown provider gives no file, which the screen turns into a
		// toast.
		shadowOf(two).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.gallery/7")));
		assertEquals("获取照片失败，请重新选择！", toast());
		tap(two, R.id.id_card_pic);
		// The third button closes the dialog without asking the camera or the album for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_choose_btn3).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		IntentForResult last = shadowOf(two).getNextStartedActivityForResult(); // no camera or album
		// Either nothing is left, or the entry has request code -1, which no result comes back to.
		assertTrue(last == null || last.requestCode == -1);

		tap(two, R.id.userAgreement);
		UserAgreementActivity agreement = next(UserAgreementActivity.class);
		assertEquals("用户协议", text(agreement, R.id.fragment_menu_textView2));
		WebView web = (WebView) agreement.findViewById(R.id.user_agreement_webView);
		// The agreement page is a bundled asset loaded by its file URL.
		assertEquals("file:///android_asset/www/test.html", shadowOf(web).getLastLoadedUrl());
		InputStream page = agreement.getAssets().open("www/test.html");
		assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
		// The title bar's back area finishes the screen.
		tap(agreement, R.id.actionbar_lay);
		assertTrue(agreement.isFinishing());
	}

	@Test
	public void submittedDriverLogsInWithTheNewAccount() throws Exception {
		RegisterTwoActivity two = stepTwo();
		type(two, R.id.registerUserName, "张三");
		type(two, R.id.registerUserIdCard, "11010519491231002X");
		type(two, R.id.registeUserAllPay, "zhangsan@example.com");
		type(two, R.id.registerUserCarId, "陕A13579");
		pickCarType(carTypes(two), 1);
		type(two, R.id.registerUserWeight, "900");
		type(two, R.id.wetChatNo, "zhangsan_wx");
		for (int i = 0; i < 5; i++) {
			camera(two, SLOTS[i], 20 + i);
		}
		tap(two, R.id.register_next);
		// Five of the six photos are not enough to submit.
		assertEquals("请按要求拍摄照片！", toast());
		camera(two, SLOTS[5], 25);
		ServerState.User other = new ServerState.User(); // the phone was registered meanwhile
		other.phone = NEW_PHONE;
		server.state().users.add(other);
		tap(two, R.id.register_next);
		// A phone registered in the meantime is refused on submit, and the screen stays open.
		waitForToast("该手机号已注册");
		assertFalse(two.isFinishing());
		server.state().users.remove(other);
		tap(two, R.id.register_next);

		RegisterThreeActivity three = next(RegisterThreeActivity.class);
		assertEquals("注册", text(three, R.id.fragment_menu_textView2));
		// The user, photos and car were all stored by the one submit.
		ServerState.User user = server.state().user(NEW_PHONE);
		assertEquals("张三", user.userName);
		assertEquals(Utils.md5ForLower("abc123"), user.passWord);
		for (int i = 0; i < PARTS.length; i++) {
			// user.pictures maps each part name to a stored file key; the width tells which slot
			// the file came from.
			byte[] pic = server.state().files.get(user.pictures.get(PARTS[i]));
			assertEquals(PARTS[i], 20 + i, BitmapFactory.decodeByteArray(pic, 0, pic.length).getWidth());
		}
		ServerState.Car car = server.state().carsOf(NEW_PHONE).get(0);
		assertEquals("陕A13579", car.carNo);
		assertEquals(server.state().carTypes.get(1).carType, car.cartype);
		assertEquals("900", car.weight);

		tap(three, R.id.register_but_sure);
		next(LoginActivity.class);
		// The new account logs in with the password from step one.
		logIn(NEW_PHONE, "abc123");
	}

	@Test
	public void forgottenPasswordIsResetBySms() {
		ForgetPassActivity forget = open(R.id.text_forgetPassword, ForgetPassActivity.class);
		assertEquals("忘记密码", text(forget, R.id.fragment_menu_textView2));
		type(forget, R.id.forget_pass_phone_no, NEW_PHONE);
		tap(forget, R.id.forget_pass_send_msm);
		// A phone that is not registered gets no code.
		waitForToast("该手机号未注册");
		type(forget, R.id.forget_pass_phone_no, PHONE);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the send is refused on the phone, and the button stays clickable
		// with its label.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(forget, R.id.forget_pass_send_msm);
		assertEquals("请检查您的网络", toast());
		assertEquals("获取验证码", text(forget, R.id.forget_pass_send_msm));
		assertTrue(forget.findViewById(R.id.forget_pass_send_msm).isClickable());
		shadowOf(cm).setActiveNetworkInfo(network);

		tap(forget, R.id.forget_pass_send_msm);
		// The code request is answered asynchronously, so the test waits for the server to make
		// it.
		waitUntil(() -> server.smsCode(PHONE) != null);
		sms(server.smsCode(PHONE));
		assertEquals(server.smsCode(PHONE), text(forget, R.id.forget_pass_sms));
		// The spaces are trimmed, so the stored hash is that of "new456".
		type(forget, R.id.forgrt_pass, " new456 ");
		type(forget, R.id.forget_re_pass, " new456 ");
		tap(forget, R.id.but_tijiao);
		waitForToast("密码重置成功");
		next(LoginActivity.class);
		assertTrue(forget.isFinishing());
		assertEquals(Utils.md5ForLower("new456"), server.state().user(PHONE).passWord);
		logIn(PHONE, "new456");
	}

	/** Opens a screen from the login screen's button or link. */
	private <T extends Activity> T open(int id, Class<T> type) {
		// setup takes a new login screen through its start-up before the tap.
		tap(Robolectric.buildActivity(LoginActivity.class).setup().get(), id);
		return next(type);
	}

	/** Step 1 done for NEW_PHONE with this password in both boxes. */
	private RegisterTwoActivity stepTwo() {
		// A fresh media double for each flow that takes photos.
		media = MediaStoreDouble.install(app);
		RegisterActivity one = open(R.id.but_register, RegisterActivity.class);
		type(one, R.id.RegisterPhoneNo, NEW_PHONE);
		tap(one, R.id.send_maseeger);
		waitForToast("验证码已发送");
		type(one, R.id.sms_code, server.smsCode(NEW_PHONE));
		// The spaces are trimmed; the submit test checks the hash of "abc123".
		type(one, R.id.regsiter1_pass, " abc123 ");
		type(one, R.id.register1_re_pass, " abc123 ");
		tap(one, R.id.register_next);
		return next(RegisterTwoActivity.class);
	}

	/** Taps the car type box once the screen has the types from the server: the dialog's list. */
	private static ListView carTypes(final RegisterTwoActivity two) {
		// The types arrive from the server after the screen opens. Until then the dialog's list is
		// empty, so each try dismisses it and taps again.
		waitUntil(() -> {
			tap(two, R.id.register_car_type);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (((ListView) dialog.findViewById(R.id.carType)).getAdapter().getCount() > 0) {
				return true;
			}
			dialog.dismiss();
			return false;
		});
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.carType);
	}

	private static void pickCarType(ListView types, int position) {
		// The id passed is the position itself.
		types.performItemClick(types.getAdapter().getView(position, null, types), position, position);
	}

	/** The camera app writes a w×20 JPEG to the output (the app's file, as the media store named it) and answers OK. */
	private void camera(RegisterTwoActivity two, int slot, int width) throws Exception {
		IntentForResult started = choose(two, slot, R.id.photo_choose_btn2);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		media.shoot(started.intent, width);
		// The camera's answer carries no data; the app reads the file it named as output.
		shadowOf(two).receiveResult(started.intent, Activity.RESULT_OK, null);
	}

	/** The gallery answers the media Uri of a picture already on the phone. */
	private void album(RegisterTwoActivity two, int slot, int width) throws Exception {
		IntentForResult started = choose(two, slot, R.id.photo_choose_btn1);
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		// The answer's data is the media Uri of a picture already on the phone.
		shadowOf(two).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(media.picture(width)));
	}

	private static IntentForResult choose(RegisterTwoActivity two, int slot, int button) {
		tap(two, slot);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		// The dialog must close once a button is pressed, and something must have been started for
		// a result.
		assertFalse(dialog.isShowing());
		IntentForResult started = shadowOf(two).getNextStartedActivityForResult();
		assertNotNull(started);
		return started;
	}

	private static Bitmap shown(Activity activity, int id) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	/** The network delivers a text message (GSM SMS-DELIVER, UCS-2) with the code to the phone. */
	private void sms(String code) {
		// UCS-2 text is big-endian UTF-16, 26 characters here.
		byte[] body = ("【配送司机】您的验证码是" + code + "，5分钟内有效。").getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no SMSC
		pdu.write(0x04); // SMS-DELIVER
		pdu.writeBytes(new byte[] { 0x08, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00 }); // from 10690000
		pdu.write(0x00); // protocol
		pdu.write(0x08); // UCS-2
		pdu.writeBytes(new byte[] { 0x52, 0x10, 0x51, 0x01, 0x02, 0x03, 0x23 }); // 2025-01-15 10:20:30 +8
		// For UCS-2 the length byte counts octets (26 × 2 = 52), so the body must fit in one byte.
		pdu.write(body.length);
		pdu.writeBytes(body);
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The "pdus" array and the "3gpp" format are what readers of SMS_RECEIVED parse. The
		// broadcast is ordered, as the system sends it, and idling the looper delivers it to the
		// app's receiver.
		intent.putExtra("pdus", new Object[] { pdu.toByteArray() });
		intent.putExtra("format", "3gpp");
		app.sendOrderedBroadcast(intent, null);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
