/*
 * Robolectric tests of the money screens (account balance, recharge, withdrawal, pay password,
 * account records, withdrawal progress) check each result both on screen and in the test server's
 * state. The server holds money in hundredths of a yuan, so a 125.5 balance is 12550 and a 20.05
 * recharge is 2005. AliSinglePay's static paid flag decides whether a payment completes; tests set
 * it, and unpaid resets it after every test. The helpers open screens through the side menu, read
 * server records and charges, and turn seed times into the text the phone shows.
 */
package com.jaldaza.daihuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.jaldaza.deliver.app.AppContext;
import com.jaldaza.deliver.utils.TimeUtils;
import com.jaldaza.deliver.utils.Utils;
import com.xilai.ali.pay.AliSinglePay;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.com.cctest.view.XListView;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.ServerState;

/** Balance, recharge, withdraw, the pay password (set, change, reset), account records, withdraw progress. */
public class MoneyTest extends AppTestCase {

	/**
	 * The server keeps pay passwords as Utils.md5ForLower of the digits, so tests store and
	 * compare that hash.
	 */
	private static final String PAY = "246810";

	@After
	public void unpaid() {
		// The flag is static, so without this reset it would carry into the next test.
		AliSinglePay.setPaid(false);
	}

	@Test
	public void balanceIsShownInYuan() {
		View screen = accountScreen(openAccount("125.5"));
		assertEquals("我的账户", text(screen, R.id.fragment_menu_textView2));
		// Looking inside accountScreen avoids the side menu's title bar, which uses the same ids.
		assertTrue(screen.findViewById(R.id.fragment_menu_textView3).isShown());
	}

	@Test
	public void rechargeIsCreditedOnceWhenPaid() throws Exception {
		MainActivity main = openAccount("125.5");
		tap(main, R.id.fragment_blance_button_recharge);
		RechargeActivity recharge = next(RechargeActivity.class);
		type(recharge, R.id.recharge_input_editText1, "20.05");
		tap(recharge, R.id.recharge_input_button);
		// The entered amount carries through to the confirm button unchanged.
		assertEquals("确认支付20.05元", text(recharge, R.id.pay_order_button));

		// not paid: an order waits at the server, nothing else happens
		tap(recharge, R.id.pay_order_button);
		waitUntil(() -> charges().size() == 1);
		settle();
		// Unpaid, the only effect is one charge at the server: no activity starts and the balance
		// stays 12550.
		assertNull(startedIntent());
		assertEquals(2005, charges().values().iterator().next().amount);
		assertEquals(12550, user().balance);

		AliSinglePay.setPaid(true);
		// A second press with the flag set completes the same recharge.
		tap(recharge, R.id.pay_order_button);
		Recharge_Complete_Activity done = next(Recharge_Complete_Activity.class);
		assertTrue(recharge.isFinishing());
		assertEquals("20.05元", text(done, R.id.system_prompt__textView2));
		// 12550 + 2005 = 14555, shown as 145.55元 once the balance reloads.
		waitUntil(() -> "余额：145.55元".equals(text(done, R.id.system_prompt_textView_blance)));
		ServerState.Record rec = lastRecord();
		// payTypeId 1 marks a recharge record.
		assertEquals(1, rec.payTypeId);
		assertEquals(2005, rec.payAmount);
		assertEquals(14555, rec.balance);

		// the payment service repeats its notice: the order is credited once only
		for (ServerState.Charge c : charges().values()) {
			if (c.paid) {
				post(AliSinglePay.NOTIFY_PATH, "out_trade_no=" + c.orderId + "&trade_status=TRADE_SUCCESS");
			}
		}
		assertEquals(14555, user().balance);
		assertEquals(rec, lastRecord());
	}

	@Test
	public void withdrawTakesTheMoneyWithThePayPassword() {
		user().balance = 7; // 0.07 yuan: 0.07 * 100 is not 7 in floating point
		user().payPwd = Utils.md5ForLower(PAY);
		BlanceActivity blance = openWithdraw("0.07");
		assertEquals("余额提现", text(blance, R.id.fragment_menu_textView2));
		assertEquals("139****5678", text(blance, R.id.withdraw_pay_textView2));
		tap(blance, R.id.withdraw_blance_button);
		// Validation order: empty first, then more than the balance (0.08 against 0.07).
		assertEquals("输入金额不能为空，请重新输入金额", toast());
		type(blance, R.id.withdraw_cash_editText1, "0.08");
		tap(blance, R.id.withdraw_blance_button);
		assertEquals("账户余额不足请重新输入", toast());
		type(blance, R.id.withdraw_cash_editText1, "0.07");
		tap(blance, R.id.withdraw_blance_button);
		assertEquals("0.07元", text(blance, R.id.paypassword_textView2));

		// The five-digit entry is refused at once, while the wrong six-digit one needs a wait for
		// the server's answer.
		type(blance, R.id.paypassword_editText1, "24681");
		tap(blance, R.id.paypassword_button2);
		assertEquals("请输入6位数字支付密码", toast());
		type(blance, R.id.paypassword_editText1, "135790");
		tap(blance, R.id.paypassword_button2);
		waitForToast("支付密码错误");
		// A refused password leaves the balance untouched.
		assertEquals(7, user().balance);

		type(blance, R.id.paypassword_editText1, PAY);
		tap(blance, R.id.paypassword_button2);
		assertEquals("提现申请已提交，预计24小时到账，详情请进入消息中心结算提示内查看！", dialogMessage());
		assertEquals(0, user().balance);
		ServerState.Record rec = lastRecord();
		// payTypeId 2 marks a withdrawal; the record, the withdrawal and the settlement message
		// all carry 7, the whole balance.
		assertEquals(2, rec.payTypeId);
		assertEquals(7, rec.payAmount);
		assertEquals(7, server.state().withdrawals.get(server.state().withdrawals.size() - 1).amount);
		assertTrue(server.state().messages.get(server.state().messages.size() - 1).content.contains("0.07元"));
	}

	@Test
	public void setThePayPasswordOnce() {
		BlanceActivity blance = openWithdraw("125.5");
		type(blance, R.id.withdraw_cash_editText1, "10");
		tap(blance, R.id.withdraw_blance_button);
		tap(blance, R.id.paypassword_textView3);
		PayPasswordActivity pay = next(PayPasswordActivity.class);
		assertEquals("支付密码", text(pay, R.id.fragment_menu_textView2));
		type(pay, R.id.setting_paypassword_editText1, PAY);
		type(pay, R.id.setting_paypassword_editText2, "246811");
		tap(pay, R.id.setting_paypass_button);
		// A mismatched confirmation is caught before anything is stored.
		assertEquals("两次密码输入不一致，请重新输入", toast());

		type(pay, R.id.setting_paypassword_editText2, PAY);
		tap(pay, R.id.setting_paypass_button);
		assertEquals("支付密码设置成功", dialogMessage());
		assertEquals(Utils.md5ForLower(PAY), user().payPwd);

		ShadowDialog.getLatestDialog().dismiss();
		// Pressing again after dismissing shows that a second set is refused once a password
		// exists.
		tap(pay, R.id.setting_paypass_button);
		assertEquals("支付密码已存在，请点击修改支付密码", dialogMessage());
	}

	@Test
	public void changeThePayPasswordWithTheOldOne() {
		user().payPwd = Utils.md5ForLower(PAY);
		PayPasswordActivity pay = changePayPassword();
		assertEquals("修改密码", text(pay, R.id.fragment_menu_textView2));
		tap(pay, R.id.updatepassword_choose_lay1);
		// Only the old password is wrong here; the new one and its repeat match.
		type(pay, R.id.update_password_editText1, "111111");
		type(pay, R.id.update_password_editText2, "135790");
		type(pay, R.id.update_password_editText3, "135790");
		tap(pay, R.id.update_password_button);
		assertEquals("原支付密码错误，请重新输入", dialogMessage());
		assertEquals(Utils.md5ForLower(PAY), user().payPwd);

		ShadowDialog.getLatestDialog().dismiss();
		// Only the old password is retyped; fields 2 and 3 still hold 135790.
		type(pay, R.id.update_password_editText1, PAY);
		tap(pay, R.id.update_password_button);
		assertEquals("支付密码修改成功", dialogMessage());
		assertEquals(Utils.md5ForLower("135790"), user().payPwd);
	}

	@Test
	public void changeThePayPasswordWithNoStoredLoginLeavesNoWaitDialog() {
		PayPasswordActivity pay = changePayPassword();
		((AppContext) app).cleanLoginInfo(); // the stored login is gone
		tap(pay, R.id.updatepassword_choose_lay1);
		type(pay, R.id.update_password_editText1, PAY);
		type(pay, R.id.update_password_editText2, "135790");
		type(pay, R.id.update_password_editText3, "135790");
		tap(pay, R.id.update_password_button);
		// Whatever the screen does without a stored login, no waiting dialog may stay showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void resetAForgottenPayPasswordBySms() {
		user().payPwd = Utils.md5ForLower(PAY);
		PayPasswordActivity pay = changePayPassword();
		tap(pay, R.id.updatepassword_choose_lay2);
		// A number other than the registered PHONE is refused at once, before any countdown
		// starts.
		type(pay, R.id.send_identifying_editText1, "13800000002");
		tap(pay, R.id.send_identifying_textView3);
		assertEquals("请输入注册时使用的手机号", toast());
		type(pay, R.id.send_identifying_editText1, PHONE);
		tap(pay, R.id.send_identifying_textView3);
		// The resend countdown text shows that the code was sent.
		waitUntil(() -> text(pay, R.id.send_identifying_textView3).endsWith("秒后可重发"));
		String code = server.smsCode(PHONE);
		// The wrong code is chosen to differ from the real one: 111111 when the server generated
		// 000000, else 000000.
		type(pay, R.id.send_identifying_editText2, code.equals("000000") ? "111111" : "000000");
		tap(pay, R.id.send_identify_button);
		waitForToast("验证码错误");
		// The new-password fields appear only after a correct code.
		assertNull(pay.findViewById(R.id.setting_paypassword_editText1));

		type(pay, R.id.send_identifying_editText2, code);
		tap(pay, R.id.send_identify_button);
		waitUntil(() -> pay.findViewById(R.id.setting_paypassword_editText1) != null);
		assertTrue(pay.findViewById(R.id.setting_paypassword_editText1).isShown());
		type(pay, R.id.setting_paypassword_editText1, "975310");
		type(pay, R.id.setting_paypassword_editText2, "975310");
		tap(pay, R.id.setting_paypass_button);
		assertEquals("支付密码设置成功", dialogMessage());
		assertEquals(Utils.md5ForLower("975310"), user().payPwd);
	}

	@Test
	public void accountRecordsPageRefreshAndNone() {
		accountScreen(openAccount("125.5")).findViewById(R.id.actionbar_lay_tixian).performClick();
		TixianRecordActivity records = next(TixianRecordActivity.class);
		assertEquals("账户明细", text(records, R.id.fragment_menu_textView2));
		XListView list = (XListView) records.findViewById(R.id.xListView);
		waitUntil(() -> count(list) > 0);
		// The first page is whatever fits on screen, fewer than the eight seeded records; its size
		// sets the step of the loop below.
		int page = count(list); // a screenful of the 8 records
		assertTrue(page < 8);
		// XListView's adapter counts its header at position 0, so position 1 is the newest record.
		// Recharges end in 元, while freight and withdrawals don't.
		assertRow(list, 1, "提现", "2024-04-08 18:00", "余额：125.5", "-30.0");
		assertRow(list, 2, "运费", "2024-04-06 12:00", "余额：155.5", "+30.0");
		for (int shown = page; shown < 8; shown = count(list)) {
			records.findViewById(R.id.xlistview_footer_content).performClick(); // the next page
			// Each footer tap adds another page up to the total: with a page of 5, one tap goes
			// from 5 to min(8, 10) = 8.
			int more = Math.min(8, shown + page);
			waitUntil(() -> count(list) == more);
		}
		assertRow(list, 8, "充值", "2024-03-01 10:00", "余额：100.0", "+100.0元");

		ServerState.Record rec = new ServerState.Record();
		rec.phone = PHONE;
		rec.happenDate = String.valueOf(System.currentTimeMillis());
		rec.payTypeId = 1;
		rec.payAmount = 5000;
		// Shown as 余额：175.5, with the 5000 recharge as +50.0元.
		rec.balance = 17550;
		synchronized (server.state()) {
			server.state().records.add(rec);
		}
		// Pulling down reloads from the first page, where the new record is the newest.
		pullDown(list);
		waitUntil(() -> count(list) > 0 && "+50.0元".equals(text(row(list, 1), R.id.tixian_record_textView4)));

		// a record of another kind (3) leaves no earlier type or amount in a row view the list reuses
		synchronized (server.state()) {
			// Type 3 has no label or signed amount in the row.
			rec.payTypeId = 3;
		}
		pullDown(list);
		waitUntil(() -> count(list) > 0 && "".equals(text(row(list, 1), R.id.tixian_record_textView4)));
		// rows is the adapter without the header, so position 0 is that same newest record. It is
		// drawn into the view made for the older row 2, so its type and amount must come out empty
		// rather than left over, while the balance is rewritten.
		View reused = rows(list).getView(0, row(list, 2), list);
		assertEquals("", text(reused, R.id.tixian_record_textView1) + text(reused, R.id.tixian_record_textView4));
		assertEquals("余额：175.5", text(reused, R.id.tixian_record_textView3));

		synchronized (server.state()) {
			server.state().records.clear();
		}
		pullDown(list);
		// With no records, the empty notice replaces the list.
		waitUntil(() -> records.findViewById(R.id.record_havenorecord).isShown());
		assertFalse(list.isShown());
	}

	@Test
	public void withdrawProgressShowsTheStepsAndTheirDetails() {
		server.state().withdrawals.get(0).steps.clear(); // TX202403120001: no steps yet
		MessageSettlementActivity tips = settlementTips();
		tap(tips, R.id.message_settlement_lay_withdraw);
		ListView withdrawals = (ListView) tips.getSupportFragmentManager().findFragmentByTag("withDraw").getView()
				.findViewById(R.id.xListView);
		waitUntil(() -> count(withdrawals) == 2);
		WithdrawProgressActivity progress = openProgress(withdrawals, 1); // the newest: TX202404080002
		assertEquals("进度中心", text(progress, R.id.fragment_menu_textView2));
		XListView list = (XListView) progress.findViewById(R.id.xListView);
		// Two steps plus the header and footer make four children, so getChildAt(1) and
		// getChildAt(2) are the step rows.
		waitUntil(() -> count(list) == 2 && list.getChildCount() == 4);
		View first = list.getChildAt(1);
		View second = list.getChildAt(2);
		assertEquals("提现申请已提交", text(first, R.id.withdraw_text_title));
		assertEquals(beijing("2024-04-09 09:30", TimeUtils.DATE_FORMAT_STROKE_DATE),
				text(second, R.id.withdraw_text_date));
		assertEquals("提现已到账", text(second, R.id.withdraw_text_title));
		assertEquals("已结算", text(second, R.id.withdraw_text_status));
		assertFalse(second.findViewById(R.id.withdraw_progress_hide_lay).isShown());

		// Only the clicked row's details open and the other row stays closed; a second click on
		// the same row closes it again.
		list.performItemClick(second, 2, 2); // the tapped row opens, not another
		settle();
		assertTrue(second.findViewById(R.id.withdraw_progress_hide_lay).isShown());
		assertFalse(first.findViewById(R.id.withdraw_progress_hide_lay).isShown());
		assertEquals("平台审核通过", text(second, R.id.vithdraw_progress_text_middle));
		assertEquals(beijing("2024-04-08 20:10", TimeUtils.DATE_FORMAT_STROKE_DATE),
				text(second, R.id.vithdraw_progress_time_middle));
		assertEquals("已到账", text(second, R.id.vithdraw_progress_text_finish));
		list.performItemClick(second, 2, 2);
		settle();
		assertFalse(second.findViewById(R.id.withdraw_progress_hide_lay).isShown());

		// The older withdrawal, stripped of its steps, gets the empty notice.
		WithdrawProgressActivity none = openProgress(withdrawals, 2);
		waitUntil(() -> none.findViewById(R.id.withdraw_progress_havenomessage).isShown());
	}

	// ---- helpers ----

	private ServerState.User user() {
		return server.state().user(PHONE);
	}

	private ServerState.Record lastRecord() {
		// The most recently added record.
		return server.state().records.get(server.state().records.size() - 1);
	}

	private Map<String, ServerState.Charge> charges() {
		// Copies under the state lock, so the test iterates a snapshot while server requests may
		// still change the map.
		synchronized (server.state()) {
			return new HashMap<String, ServerState.Charge>(server.state().charges);
		}
	}

	/** Logs in and opens menu row 2 (我的账户), waiting for the balance. */
	private MainActivity openAccount(String yuan) {
		MainActivity main = logIn();
		// Index 1 is the account row, since indexes count from 0.
		tapMenuRow(main, 1);
		waitUntil(() -> yuan.equals(text(main, R.id.fragment_blance_textView1)));
		return main;
	}

	/** The 我的账户 screen (the side menu has a title bar too). */
	private static View accountScreen(MainActivity main) {
		// The balance button's parent is the account screen's root view.
		return (View) main.findViewById(R.id.fragment_blance_button).getParent();
	}

	private BlanceActivity openWithdraw(String yuan) {
		tap(openAccount(yuan), R.id.fragment_blance_button);
		return next(BlanceActivity.class);
	}

	/** Settings (menu row 5) → 修改支付密码 (commonmg_layout3): PayPasswordActivity with flag 2. */
	private PayPasswordActivity changePayPassword() {
		MainActivity main = logIn();
		tapMenuRow(main, 4);
		// commonmg_layout3 is the change-pay-password entry in settings.
		tap(main, R.id.commonmg_layout3);
		return next(PayPasswordActivity.class);
	}

	/** Taps a withdrawal message (the list's header is position 0): its progress screen. */
	private WithdrawProgressActivity openProgress(ListView withdrawals, int position) {
		// A freshly built row view is passed as the clicked view, with the same value used as
		// position and id.
		withdrawals.performItemClick(withdrawals.getAdapter().getView(position, null, withdrawals), position, position);
		return next(WithdrawProgressActivity.class);
	}

	/** The rows a list shows (without an XListView's header and footer). */
	private static int count(ListView list) {
		// Returns 0 until the list has an adapter.
		return rows(list) == null ? 0 : rows(list).getCount();
	}

	private static View row(XListView list, int position) {
		// getAdapter includes the header, so position 0 is the header view.
		return list.getAdapter().getView(position, null, list);
	}

	/** Row texts; the date is the seed's Beijing time of the record. */
	private static void assertRow(XListView list, int position, String type, String time, String balance,
			String amount) {
		View row = row(list, position);
		assertEquals(type, text(row, R.id.tixian_record_textView1));
		assertEquals(beijing(time, TimeUtils.DATE_FORMAT_DATE), text(row, R.id.tixian_record_textView2));
		assertEquals(balance, text(row, R.id.tixian_record_textView3));
		assertEquals(amount, text(row, R.id.tixian_record_textView4));
	}

	/** A seed time (Beijing) as the phone shows it in this format. */
	private static String beijing(String time, SimpleDateFormat format) {
		// The seed time is read as Asia/Shanghai to get an instant, which TimeUtils.getTime then
		// formats in the given format.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			return TimeUtils.getTime(f.parse(time).getTime(), format);
		} catch (ParseException e) {
			// A bad seed string fails the test instead of being swallowed.
			throw new AssertionError(e);
		}
	}

	private static String post(String path, String form) throws Exception {
		// Reaches the test server over loopback on its port; the form goes out as UTF-8 bytes and
		// the response body comes back as text.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
