/*
 * Robolectric tests drive a logged-in app through its side-menu rows (3 messages, 4 settings, 5
 * about) and check the screens against a local test server. Each test changes server state first,
 * inside a block synchronized on that state object, then acts on the UI and waits for loaded rows,
 * toasts or dialogs instead of assuming one pass of the looper is enough. The private helpers at
 * the end locate the fragment in the content pane, a settlement tab by its tag, adapter rows, and
 * the currently showing dialog of a given type.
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
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jaldaza.deliver.view.AppUpdateDialog;
import com.jaldaza.deliver.view.MyCustomDialog;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ServerState;

/** Messages, settings, exit and log out, about; the update check; the push binding. */
public class MessageSettingsAboutTest extends AppTestCase {

	@Test
	public void messageCategoriesOpenTheirMessagesTwelveAPage() {
		MainActivity main = logIn();
		tapMenuRow(main, 3);
		View page = shown(main).getView();
		assertEquals("消息中心", text(page, R.id.fragment_menu_textView2));
		ListView categories = (ListView) page.findViewById(R.id.fragment_message_listView);
		// waitRows matches the exact count, not a minimum, so the seed must hold exactly three
		// categories.
		waitRows(categories, 3);
		assertEquals("订单消息", row(categories, 0, R.id.message_item_tv_title));
		assertEquals("系统消息", row(categories, 1, R.id.message_item_tv_title));
		assertEquals("清明节期间订单量增加，请注意休息。", row(categories, 1, R.id.message_item_tv_content));
		assertEquals("结算提示", row(categories, 2, R.id.message_item_tv_title));

		// Position 1 opens the 系统消息 category checked above.
		categories.performItemClick(null, 1, 1);
		MessageEveryActivity system = next(MessageEveryActivity.class);
		assertEquals("系统消息", text(system, R.id.fragment_menu_textView2));
		ListView list = (ListView) system.findViewById(R.id.xListView);
		waitRows(list, 12); // 14 messages, twelve shown
		assertEquals("平台已开通支付宝提现，提现申请预计24小时内到账。", row(list, 11, R.id.message_every_item_content));
		// The footer click asks for the next page; the two remaining messages are appended, so the
		// last of the fourteen sits at position 13.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitRows(list, 14);
		assertEquals("欢迎使用司机端，接单前请完善个人资料。", row(list, 13, R.id.message_every_item_content));

		synchronized (server.state()) { // no order messages: the category says so
			server.state().messages.removeIf(m -> "D001".equals(m.messageCode));
		}
		categories.performItemClick(null, 0, 0);
		MessageEveryActivity orders = next(MessageEveryActivity.class);
		// With no messages left, the category screen swaps the list for the empty notice instead
		// of showing zero rows.
		waitUntil(() -> orders.findViewById(R.id.message_havenomessage).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, orders.findViewById(R.id.xListView).getVisibility());

		synchronized (server.state()) { // the categories are withdrawn: shown again, the list is empty
			server.state().messageTypes.clear();
		}
		// Leaving for settings and coming back makes the message page load its categories again;
		// categories still refers to the list found at the start, which now has none.
		tapMenuRow(main, 4);
		tapMenuRow(main, 3);
		waitRows(categories, 0);
	}

	@Test
	public void settlementShowsFreightAndWithdrawals() {
		MessageSettlementActivity tips = settlementTips();
		assertEquals("结算提示", text(tips, R.id.fragment_menu_textView2));

		ListView freight = tabList(tips, "yunCost");
		// The freight tab is tagged yunCost and the withdrawal tab withDraw.
		waitRows(freight, 4);
		assertTrue(row(freight, 0, R.id.yuncost_item_content).endsWith("该笔订单的运费为30.0元。"));
		assertEquals("30.0元", row(freight, 0, R.id.yuncost_money));
		assertTrue(row(freight, 1, R.id.yuncost_item_content).endsWith("奖励您2.5元。"));
		assertEquals("22.5元", row(freight, 1, R.id.yuncost_money));
		// Row 3 shows the arithmetic: freight 48.0 minus a 3.0 late deduction gives the 45.0元 in
		// the money column.
		assertTrue(row(freight, 3, R.id.yuncost_item_content).startsWith("该笔订单运费为：48.0元，由于您没有在规定的时间送达"));
		assertTrue(row(freight, 3, R.id.yuncost_item_content).endsWith("将扣除3.0元。"));
		assertEquals("45.0元", row(freight, 3, R.id.yuncost_money));

		// A fresh row view is built for position 0; its content text is a Spanned whose first
		// ClickableSpan opens the freight standard page, and the WebView there must have loaded
		// the bundled asset.
		TextView content = (TextView) rows(freight).getView(0, null, freight).findViewById(R.id.yuncost_item_content);
		Spanned sentence = (Spanned) content.getText();
		sentence.getSpans(0, sentence.length(), ClickableSpan.class)[0].onClick(content);
		YuncostStandardActivity standard = next(YuncostStandardActivity.class);
		assertEquals("file:///android_asset/www/test.html",
				shadowOf((WebView) standard.findViewById(R.id.yuncoststandard_webView)).getLastLoadedUrl());

		tap(tips, R.id.message_settlement_lay_withdraw);
		ListView withdrawals = tabList(tips, "withDraw");
		waitRows(withdrawals, 2);
		assertEquals("提现到支付宝", row(withdrawals, 0, R.id.prompt_textView_title));
		assertEquals("13912345678", row(withdrawals, 0, R.id.prompt_textView_alipay_body));
		assertEquals("金额：30元", row(withdrawals, 0, R.id.prompt_textView_cash));
		assertEquals("2024-04-09", row(withdrawals, 0, R.id.prompt_textView_arrival_date));
		assertEquals("金额：100元", row(withdrawals, 1, R.id.prompt_textView_cash));
	}

	@Test
	public void settlementTabsReloadFromTheFirstPageAndBackLeaves() {
		synchronized (server.state()) { // 16 freight messages, 14 withdrawals
			// Twelve more orders and withdrawals on top of the seed's four and two; codes differ
			// by the loop index and times are an hour apart, so each becomes a separate row.
			for (int i = 0; i < 12; i++) {
				ServerState.Order o = new ServerState.Order();
				o.orderCode = "DH2024020100" + i;
				o.status = 5;
				o.driverPhone = PHONE;
				o.yunCost = 1000;
				o.arriveDate = 1706745600000L + i * 3600000L;
				o.arriveStatus = 0;
				server.state().orders.add(o);
				ServerState.Withdrawal w = new ServerState.Withdrawal();
				w.phone = PHONE;
				w.orderCode = "TX2024020100" + i;
				w.askDate = 1706745600000L + i * 3600000L;
				w.reachDate = "2024-02-02";
				w.title = "提现到支付宝";
				w.alipayNo = PHONE;
				w.amount = 1000;
				server.state().withdrawals.add(w);
			}
		}
		MessageSettlementActivity tips = settlementTips();
		// Both tabs stop at twelve, the first page. The settle calls then show that a tab shown
		// again starts over from its first page instead of appending a second one, which would
		// give 16 or 14.
		waitRows(tabList(tips, "yunCost"), 12);
		tap(tips, R.id.message_settlement_lay_withdraw);
		waitRows(tabList(tips, "withDraw"), 12);
		settle();
		assertEquals(12, rows(tabList(tips, "withDraw")).getCount()); // asked once
		tap(tips, R.id.message_settlement_lay_yuncost);
		settle();
		assertEquals(12, rows(tabList(tips, "yunCost")).getCount());
		tap(tips, R.id.message_settlement_lay_withdraw);
		settle();
		assertEquals(12, rows(tabList(tips, "withDraw")).getCount());

		// Back leaves the settlement screen at once.
		tips.onBackPressed();
		assertTrue(tips.isFinishing());
	}

	@Test
	public void settlementTabsSwitchAfterTheScreenTurns() {
		logIn();
		ActivityController<MessageSettlementActivity> c = Robolectric.buildActivity(MessageSettlementActivity.class).setup();
		tap(c.get(), R.id.message_settlement_lay_withdraw);
		waitRows(tabList(c.get(), "withDraw"), 2);
		c.recreate(); // the phone turns: the freight tab shows, as its title says
		MessageSettlementActivity tips = c.get();
		// After recreation the withdraw tab is hidden although it was chosen before; each tab tap
		// then hides the other, so exactly one of the two is visible.
		assertTrue(tab(tips, "withDraw").isHidden());
		tap(tips, R.id.message_settlement_lay_yuncost);
		assertFalse(tab(tips, "yunCost").isHidden());
		assertTrue(tab(tips, "withDraw").isHidden());
		tap(tips, R.id.message_settlement_lay_withdraw);
		assertTrue(tab(tips, "yunCost").isHidden());
		assertFalse(tab(tips, "withDraw").isHidden());
	}

	@Test
	public void withdrawalsWithNoLoginLeaveNoWaitingDialog() {
		MessageSettlementActivity tips = Robolectric.buildActivity(MessageSettlementActivity.class).setup().get();
		waitUntil(() -> tips.findViewById(R.id.message_yuncost_havenomessage).getVisibility() == View.VISIBLE);
		tap(tips, R.id.message_settlement_lay_withdraw);
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void settingsKeepTheAlertIntervalAndVibrate() {
		MainActivity main = logIn();
		tapMenuRow(main, 4);
		View page = shown(main).getView();
		assertEquals("设置", text(page, R.id.fragment_menu_textView2));
		// The default interval is 5 seconds, stored as the string "5" under user.sound.
		assertEquals("每5秒提醒一次", text(page, R.id.tv_sound));
		assertEquals("5", prop("user.sound"));

		page.findViewById(R.id.sound).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView tones = (ListView) dialog.findViewById(R.id.toneType);
		assertEquals("10 秒", tones.getAdapter().getItem(1));
		// Choosing the 10-second item saves at once: there is no confirm button, and the dialog
		// closes by itself.
		tones.performItemClick(null, 1, 1);
		assertEquals("每10秒提醒一次", text(page, R.id.tv_sound));
		assertEquals("设置成功！", toast());
		assertFalse(dialog.isShowing());
		assertEquals("10", prop("user.sound"));

		ToggleButton vibrate = (ToggleButton) page.findViewById(R.id.toggle_vibrate);
		assertFalse(vibrate.isChecked());
		// Vibrate starts off; one click stores the string "true" as a property.
		vibrate.performClick();
		assertEquals("true", prop("user.vibrate"));
	}

	@Test
	public void exitFinishesTheApp() {
		MainActivity main = logIn();
		tapMenuRow(main, 4);
		shown(main).getView().findViewById(R.id.exit).performClick();
		// confirm checks the prompt text before pressing the positive button.
		confirm("您确定要退出吗？");
		assertTrue(main.isFinishing());
	}

	@Test
	public void logOutUnbindsTheDeviceAndTheNextStartAsksToLogIn() {
		MainActivity main = logIn();
		tapMenuRow(main, 4);
		shown(main).getView().findViewById(R.id.logout).performClick();
		confirm("您确定要注销吗？");
		next(LoginActivity.class);
		assertTrue(main.isFinishing());
		assertNull(((com.jaldaza.deliver.app.AppContext) app).getLoginUser());
		// The unbinding reaches the server on its own request, hence the wait for deviceId to
		// become null.
		waitUntil(() -> server.state().user(PHONE).deviceId == null);

		// A fresh start after logging out lands on LoginActivity; settling and then finding no
		// further started intent shows the start goes no further than the login screen.
		Robolectric.buildActivity(InitiActivity.class).setup();
		next(LoginActivity.class);
		settle();
		assertNull(startedIntent());
	}

	@Test
	public void aboutShowsVersionAgreementHelpAndTakesFeedback() throws Exception {
		MainActivity main = logIn();
		tapMenuRow(main, 5);
		View page = shown(main).getView();
		assertEquals("关于", text(page, R.id.fragment_menu_textView2));
		assertEquals("当前版本：1.0", text(page, R.id.fragment_blance_textView));

		page.findViewById(R.id.fgm_about_lay2).performClick();
		// The agreement screen is only checked as the started intent's target.
		assertEquals(UserAgreementActivity.class.getName(), startedIntent().getComponent().getClassName());

		page.findViewById(R.id.fgm_about_lay6).performClick();
		CommonHelpActivity help = next(CommonHelpActivity.class);
		assertEquals("常见问题与帮助", text(help, R.id.fragment_menu_textView2));
		assertEquals("file:///android_asset/www/commonHelp.html",
				shadowOf((WebView) help.findViewById(R.id.common_help_webView)).getLastLoadedUrl());
		// Opening the asset throws if www/commonHelp.html is not packaged, so the URL the WebView
		// loaded points at a real file.
		app.getAssets().open("www/commonHelp.html").close();

		page.findViewById(R.id.fgm_about_lay3).performClick();
		FeedbackActivity feedback = next(FeedbackActivity.class);
		// An empty text is refused with a toast and the screen stays open.
		tap(feedback, R.id.feedback_btn_ok);
		assertEquals("输入反馈信息不能为空，请输入要反馈的信息", toast());
		type(feedback, R.id.feedback_edittext, "希望增加夜间模式");
		tap(feedback, R.id.feedback_btn_ok);
		waitForToast("意见提交成功");
		assertTrue(feedback.isFinishing());
		ServerState.Feedback sent = server.state().feedbacks().get(0);
		assertEquals(PHONE, sent.phone);
		// The server keeps the feedback text in a field named context.
		assertEquals("希望增加夜间模式", sent.context);
	}

	@Test
	public void aNewerVersionIsDownloadedAndInstalled() {
		// A server version of 1.1 against the installed 1.0 is what makes login offer the update.
		server.setVersion("1.1");
		logIn();
		waitUntil(() -> shownDialog(MyCustomDialog.class) != null);
		Dialog ask = shownDialog(MyCustomDialog.class);
		assertEquals("发现新版本，是否马上更新", text(ask.findViewById(android.R.id.content), R.id.message));
		ask.findViewById(R.id.positiveButton).performClick();
		AppUpdateDialog progress = (AppUpdateDialog) shownDialog(AppUpdateDialog.class);

		final Intent[] install = new Intent[1];
		waitUntil(() -> {
			// startedIntent is polled until it returns null, and the last ACTION_VIEW seen is
			// kept. This way, other intents started meanwhile don't hide the install intent; the
			// wait repeats until one appears.
			for (Intent i; (i = startedIntent()) != null;) {
				if (Intent.ACTION_VIEW.equals(i.getAction())) {
					install[0] = i;
				}
			}
			return install[0] != null;
		});
		File apk = new File(Environment.getExternalStorageDirectory(), "download/driver-1.1.apk");
		assertEquals(android.net.Uri.fromFile(apk), install[0].getData());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The bar's maximum equals the downloaded file's length, so progress is counted in bytes,
		// and the progress dialog is gone by the time the install intent is found.
		assertEquals("正在更新100%", ((TextView) progress.findViewById(R.id.progressText)).getText().toString());
		assertEquals(apk.length(), ((ProgressBar) progress.findViewById(R.id.progress)).getMax());
		assertFalse(progress.isShowing());
	}

	@Test
	public void pushBindingSavesTheChannelWithTheDistrict() {
		logIn();
		waitUntil(() -> server.state().user(PHONE).channelId != null);
		Intent channel = null;
		// The last broadcast with the channel action wins; getIntExtra defaults to -1, so a
		// missing errorCode fails the check.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.jaldaza.daihuo.channel".equals(i.getAction())) {
				channel = i;
			}
		}
		assertEquals(0, channel.getIntExtra("errorCode", -1));
		assertEquals(channel.getStringExtra("channelId"), server.state().user(PHONE).channelId);
		assertEquals("610113", server.state().user(PHONE).channelCityCode); // 雁塔区, the located district
		waitUntil(() -> ShadowToast.showedToast("推送绑定成功"));
	}

	// ---- helpers ----

	/** The fragment the side menu's row put in the content pane. */
	private static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	private static Fragment tab(MessageSettlementActivity tips, String tag) {
		return tips.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static ListView tabList(MessageSettlementActivity tips, String tag) {
		// Throws NullPointerException when no fragment has that tag yet or its view hasn't been
		// created.
		return (ListView) tips.getSupportFragmentManager().findFragmentByTag(tag).getView()
				.findViewById(R.id.xListView);
	}

	private static void waitRows(final ListView list, final int count) {
		// rows is null until the list has an adapter, so that case counts as not ready instead of
		// failing.
		waitUntil(() -> rows(list) != null && rows(list).getCount() == count);
	}

	private static String row(ListView list, int position, int id) {
		// A new view is built for the position, with no old view to reuse.
		return text(rows(list).getView(position, null, list), id);
	}

	private String prop(String key) {
		return ((com.jaldaza.deliver.app.AppContext) app).getProperty(key);
	}

	private static Dialog shownDialog(Class<? extends Dialog> type) {
		// Returns the first dialog of the type that is still showing, or null, so the result also
		// serves as a waitUntil condition.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d) && d.isShowing()) {
				return d;
			}
		}
		return null;
	}

	private static void confirm(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the button click posted before the caller's next
		// assertion.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
