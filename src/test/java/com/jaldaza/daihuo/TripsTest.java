/*
 * Tests the trips screen, reached through the third menu row, against the test server's seeded
 * orders, which each test edits before logging in. openTrips must run first: it stores the
 * screen's ListView in list, which trips, position, row, click, tapCancel and footer all read.
 * Rows are built straight from the adapter with getView, so their text and state can be checked
 * without scrolling.
 */
package com.jaldaza.daihuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jaldaza.daihuo.gdmap.GDMapGuideActivity;
import com.jaldaza.deliver.bean.OrderDTO;
import com.jaldaza.deliver.utils.TimeUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.ServerState;

/** My trips with paging, cancelling an accepted order, completed trip details (menu row 3). */
public class TripsTest extends AppTestCase {

	private static final String OPEN = "DH202404150001"; // an open order of the seed, accepted in the tests
	/**
	 * Set by openTrips; null until then.
	 */
	private ListView list;

	@Test
	public void tripsShowEachStatusAndOpenTheOrderMap() {
		// Accepted before logging in, so the first load of the list includes it.
		accept(OPEN);
		View trips = openTrips(logIn());
		assertEquals("行程查询", text(trips, R.id.fragment_menu_textView2));

		View accepted = row(OPEN, null);
		assertEquals("已接单", text(accepted, R.id.stroke_item_textView1));
		assertEquals("取消订单", text(accepted, R.id.stroke_item_textView2));
		// On an accepted row the fare view is gone, and textView2 becomes the cancel button.
		assertEquals(View.GONE, accepted.findViewById(R.id.stroke_item_textView5).getVisibility());
		assertEquals("西安市雁塔区小寨东路126号", text(accepted, R.id.stroke_item_textView6));
		assertEquals("西安市碑林区南大街52号", text(accepted, R.id.stroke_item_textView7));

		View going = row("DH202404120013", null);
		assertEquals("进行中", text(going, R.id.stroke_item_textView1));
		assertEquals("未结算", text(going, R.id.stroke_item_textView2));
		assertEquals("25.0元", text(going, R.id.stroke_item_textView5));
		// takeDate holds epoch milliseconds as text, as accept writes it, and the row formats it
		// with the stroke pattern.
		assertEquals(TimeUtils.getTime(Long.parseLong(server.state().order("DH202404120013").takeDate),
				TimeUtils.DATE_FORMAT_STROKE_DATE), text(going, R.id.stroke_item_textView3));

		View done = row("DH202404050024", null);
		assertEquals("已完成", text(done, R.id.stroke_item_textView1));
		assertEquals("已结算", text(done, R.id.stroke_item_textView2));
		assertEquals("30.0元", text(done, R.id.stroke_item_textView5));

		View cancelled = row("DH202404080033", null);
		assertEquals("已取消", text(cancelled, R.id.stroke_item_textView1));
		assertEquals("无订单", text(cancelled, R.id.stroke_item_textView2));

		// A cancelled trip opens nothing, while an accepted one opens the order map for its code.
		click("DH202404080033");
		assertNull(startedIntent());
		click(OPEN);
		assertEquals(OPEN, text(next(GDMapGuideActivity.class), R.id.order_id));
		// a trip in transit: its order map navigates to the take site
		click("DH202404120013");
		GDMapGuideActivity map = next(GDMapGuideActivity.class);
		assertEquals("DH202404120013", text(map, R.id.order_id));
		settle();
		tap(map, R.id.fragment_menu_textView3);
		assertEquals(34.245, startedIntent().getDoubleExtra("endLatitude", 0), 1e-9);
	}

	@Test
	public void tripsComeEightAtATimeUntilAllAreShown() {
		openTrips(logIn()); // the seed: ten trips
		// Trips come in pages of eight. The first load shows 8, one pull adds the last 2, and a
		// further pull adds none and shows the end hint.
		assertEquals(8, trips().getCount());
		pullUp();
		assertEquals(10, trips().getCount());
		pullUp();
		assertEquals(10, trips().getCount());
		assertEquals("没有更多了", text(footer(), R.id.xlistview_footer_hint_textview));
	}

	@Test
	public void aDriverWithNoTripsIsToldSo() {
		View trips = openTrips(logIn("13800000002", "654321"));
		// With no trips, the empty-state view shows and the list itself is gone.
		assertTrue(trips.findViewById(R.id.stroke_havenoorder).isShown());
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void cancellingAnAcceptedOrderAsksFirstAndReloads() {
		accept(OPEN);
		accept("DH202404150002");
		openTrips(logIn());

		// 取消: nothing happens
		Dialog dialog = tapCancel(OPEN);
		assertEquals("确定要取消该订单么？\n警告:一天内取消3次订单将不能继续接单哦！", dialogMessage());
		// Declining closes the dialog and leaves the order accepted, at status 1.
		dialog.findViewById(R.id.negativeButton).performClick();
		settle();
		assertFalse(dialog.isShowing());
		assertEquals(1, (int) server.state().order(OPEN).status);

		// an order that has moved on meanwhile is refused by the server, silently
		server.state().order("DH202404150002").status = 3;
		tapCancel("DH202404150002").findViewById(R.id.positiveButton).performClick();
		settle();
		// The server keeps status 3 and no success toast appears.
		assertEquals(3, (int) server.state().order("DH202404150002").status);
		assertNotEquals("订单已取消", toast());

		tapCancel(OPEN).findViewById(R.id.positiveButton).performClick();
		waitForToast("订单已取消");
		// A confirmed cancel sets status 10 on the server. The list reloads asynchronously, so the
		// test waits for the row's new label.
		assertEquals(10, (int) server.state().order(OPEN).status);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "已取消".equals(text(row(OPEN, null), R.id.stroke_item_textView1));
			}
		});
	}

	@Test
	public void aCompletedTripOpensItsDetails() {
		openTrips(logIn());
		click("DH202404050024");
		Stroke_DetailsActivity details = next(Stroke_DetailsActivity.class);
		assertEquals("行程详情", text(details, R.id.fragment_menu_textView2));
		assertEquals("28", text(details, R.id.stroke_details_textView1));
		assertEquals("30.0元", text(details, R.id.stroke_details_textView3));
		assertEquals("西安市雁塔区朱雀大街南段", text(details, R.id.stroke_details_send_textView1));
		assertEquals("西安市长安区西长安街999号", text(details, R.id.stroke_details_receive_textView1));
		tap(details, R.id.actionbar_lay);
		assertTrue(details.isFinishing());
	}

	/** A reused row shows its own order only: its own fare, no cancel button, its body shown. */
	@Test
	public void reusedRowsShowOnlyTheirOwnOrder() {
		accept(OPEN);
		// A zero fare must still show, as 0.0元.
		server.state().order("DH202404050024").yunCost = 0;
		server.state().order("DH202404080033").status = 4; // arrived: a status the list does not show
		openTrips(logIn());

		// One view is passed back as convertView through each row in turn, so every row must reset
		// what the previous row set.
		View view = row("DH202404080033", null);
		// The unlabelled status hides the row body; the next order must show it again.
		assertEquals(View.GONE, view.findViewById(R.id.stroke_linear).getVisibility());
		view = row(OPEN, view);
		assertEquals(View.VISIBLE, view.findViewById(R.id.stroke_linear).getVisibility());
		view = row("DH202404120013", view);
		view = row("DH202404050024", view);
		assertEquals("0.0元", text(view, R.id.stroke_item_textView5));
		// This view was the cancel button on the accepted row earlier in the chain. On a completed
		// row it must have no background and no listener, and clicking it opens no dialog.
		View amount = view.findViewById(R.id.stroke_item_textView2);
		assertNull(amount.getBackground());
		assertFalse(amount.hasOnClickListeners());
		int shown = ShadowDialog.getShownDialogs().size();
		amount.performClick();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	/** The driver took this open order (as the grab does on the server). */
	private static void accept(String code) {
		// Sets what the list needs for an accepted order of this driver: status 1, the driver's
		// phone, and the take time in epoch milliseconds as text.
		ServerState.Order o = server.state().order(code);
		o.status = 1;
		o.driverPhone = PHONE;
		o.takeDate = String.valueOf(System.currentTimeMillis());
	}

	/** Menu row 3 (行程查询): the trips screen once the server has answered. */
	private View openTrips(MainActivity main) {
		tapMenuRow(main, 2);
		ViewGroup content = (ViewGroup) main.findViewById(R.id.main_content);
		View trips = null;
		// The content may hold more than one fragment view. The trips screen is the child that
		// contains the empty-state view, and the last such child wins.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).findViewById(R.id.stroke_havenoorder) != null) {
				trips = content.getChildAt(i);
			}
		}
		final View root = trips;
		list = (ListView) root.findViewById(R.id.xListView);
		// Done once the first answer has arrived: either rows exist or the empty-state view shows.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return trips().getCount() > 0 || root.findViewById(R.id.stroke_havenoorder).isShown();
			}
		});
		return root;
	}

	private ListAdapter trips() {
		return rows(list);
	}

	private int position(String code) {
		// A linear search; a missing code fails the test with an AssertionError that names it.
		for (int i = 0; i < trips().getCount(); i++) {
			if (((OrderDTO) trips().getItem(i)).getOrderCode().equals(code)) {
				return i;
			}
		}
		throw new AssertionError("no row " + code);
	}

	private View row(String code, View reused) {
		return trips().getView(position(code), reused, list);
	}

	/** Taps a row (the list's header is position 0). */
	private void click(String code) {
		// Adapter index plus one, since the header takes list position 0. The row passed is a
		// fresh view from the adapter.
		int p = position(code) + 1;
		list.performItemClick(row(code, null), p, list.getItemIdAtPosition(p));
		settle();
	}

	private Dialog tapCancel(String code) {
		// textView2 is the cancel button on accepted rows, and the dialog it shows is the latest
		// one.
		row(code, null).findViewById(R.id.stroke_item_textView2).performClick();
		settle();
		return ShadowDialog.getLatestDialog();
	}

	private View footer() {
		// ListView.getAdapter wraps the headers and footers, so its last item is the footer view.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** Pulls the list up past its end: the footer asks for more. */
	private void pullUp() {
		footer().findViewById(R.id.xlistview_footer_content).performClick();
		settle();
	}
}
