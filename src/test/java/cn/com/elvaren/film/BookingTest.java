/*
 * Drives the booking screens under Robolectric from a fresh splash. cinema() picks a cinema row on
 * the cinema tab, and seats() goes on through that cinema's film list, the film's detail and its
 * show list to a loaded seat map. order() and payScreen() carry this on to the order and pay
 * screens. Each step follows the intent the screen before it started, so the helpers only work in
 * this order, and cinema() starts a new process. The two tests check the seat map's limits, the
 * login detour and the totals the order carries.
 */
package cn.com.elvaren.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.elvaren.film.util.DataUtil;

/** Seat selection and the order; the way there for the pay tests. */
public class BookingTest extends AppTest {

	/** From the splash through the cinema tab: the cinema's row clicked; returns the tab. */
	static Activity cinema(String name) {
		newProcess();
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabActivity tabs = follow(waitNext(splash));
		click(tabs, R.id.radio_button1);
		Activity list = currentTab(tabs);
		ExpandableListView lv = list.findViewById(R.id.district_list);
		waitUntil(() -> lv.getExpandableListAdapter() != null);
		ExpandableListAdapter a = lv.getExpandableListAdapter();
		// Each child row is built fresh by the adapter with no convert view, so its text can be
		// read without the list being laid out. The first row whose text holds the name is
		// clicked, and the search stops there.
		for (int g = 0; g < a.getGroupCount(); g++) {
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				View row = a.getChildView(g, c, false, null, lv);
				if (screen(row).contains(name)) {
					row.performClick();
					return list;
				}
			}
		}
		// Reached only when no district holds a row with that name.
		throw new AssertionError(name);
	}

	/** 东方影城 -> 星际归途 -> its detail -> book -> the first show's seats. */
	static SeatSelectActivity seats() {
		// next() on the returned tab activity gives the intent that its row click started.
		FilmListActivity films = follow(next(cinema("东方影城")));
		ListView fl = films.findViewById(R.id.films);
		waitUntil(() -> fl.getAdapter() != null && fl.getAdapter().getCount() > 0);
		int i = 0;
		// Searches from position 0 for the first row showing the film; the wait above ensures the
		// list has at least one row.
		while (!screen(fl.getAdapter().getView(i, null, fl)).contains("星际归途")) {
			i++;
		}
		// Position and id are both i, as the list passes them for a row tap.
		fl.performItemClick(fl.getAdapter().getView(i, null, fl), i, i);
		Activity detail = follow(next(films));
		click(detail, R.id.ticket_book);
		ShowListActivity shows = follow(next(detail));
		ListView sl = shows.findViewById(R.id.show_list);
		waitUntil(() -> sl.getAdapter() != null && sl.getAdapter().getCount() > 0);
		sl.getAdapter().getView(0, null, sl).findViewById(R.id.seat_btn).performClick();
		SeatSelectActivity seat = follow(next(shows));
		// The map sits in the scroll view's first child, so an empty scroll view means the seats
		// are not drawn yet.
		waitUntil(() -> ((ViewGroup) seat.findViewById(R.id.scrollview)).getChildCount() > 0);
		return seat;
	}

	/**
	 * The row index is used as given, but column c is the row's child c+1, so column 1 is child 2.
	 * The seat view is the first child of that cell.
	 */
	static View seat(SeatSelectActivity a, int row, int col) {
		ViewGroup t = (ViewGroup) ((ViewGroup) a.findViewById(R.id.scrollview)).getChildAt(0);
		return ((ViewGroup) ((ViewGroup) t.getChildAt(row)).getChildAt(col + 1)).getChildAt(0);
	}

	/**
	 * Gives the resource id the seat's background was made from; tests compare it with seat_empty,
	 * seat_saled or seat_mine to read the seat's state.
	 */
	static int drawn(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static Intent waitNext(Activity a) {
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return next(a);
	}

	/** Logged in, n seats of the row picked and confirmed: the order screen. */
	static GenOrderActivity order(int row, int n) {
		// DataUtil.isLogin is static, so a login from an earlier step is kept and not repeated.
		if (!DataUtil.isLogin) {
			login();
		}
		SeatSelectActivity a = seats();
		// Picks columns 1 to n of one row; for example, order(4, 2) picks seats 4,1 and 4,2.
		for (int c = 1; c <= n; c++) {
			seat(a, row, c).performClick();
		}
		click(a, R.id.confirmButton);
		return follow(next(a));
	}

	/** The pay screen of a confirmed order, its methods loaded. */
	static PayTypeActivity payScreen(GenOrderActivity o) {
		click(o, R.id.ticket_book);
		PayTypeActivity p = follow(waitNext(o));
		ExpandableListView lv = p.findViewById(R.id.pay_list);
		waitUntil(() -> lv.getExpandableListAdapter() != null);
		return p;
	}

	/** Clicks the child row that shows the name, as a tap on it would. */
	static void choose(Activity a, int listId, String name) {
		ExpandableListView lv = a.findViewById(listId);
		ExpandableListAdapter ad = lv.getExpandableListAdapter();
		for (int g = 0; g < ad.getGroupCount(); g++) {
			// Groups are expanded first so that the flat position computed below counts this
			// child's row.
			lv.expandGroup(g);
			for (int c = 0; c < ad.getChildrenCount(g); c++) {
				View v = ad.getChildView(g, c, false, null, lv);
				if (screen(v).contains(name)) {
					// The packed group and child position becomes the flat list position that a
					// real tap reports, with the child index as the id.
					long pos = ExpandableListView.getPackedPositionForChild(g, c);
					lv.performItemClick(v, lv.getFlatListPosition(pos), c);
					toast();
					return;
				}
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void seatMapTakesUpToFiveSeatsAndLogsInBeforeTheOrder() {
		SeatSelectActivity a = seats();
		assertEquals(R.drawable.seat_empty, drawn(seat(a, 1, 1)));
		// Sold seats show seat_saled and have no click listener, so they cannot be picked.
		assertEquals(R.drawable.seat_saled, drawn(seat(a, 1, 4)));
		assertFalse(seat(a, 1, 4).hasOnClickListeners());
		assertEquals(R.drawable.seat_saled, drawn(seat(a, 5, 8)));
		assertFalse(seat(a, 5, 8).hasOnClickListeners());
		click(a, R.id.confirmButton);
		assertEquals("请先选择座位", toast());
		assertNull(next(a));
		// Six clicks in row 2: the first five are taken, the sixth raises the limit toast, and
		// seat 2,6 stays empty.
		for (int c = 1; c <= 6; c++) {
			seat(a, 2, c).performClick();
		}
		assertEquals("您最多可选5个座位", toast());
		assertEquals(R.drawable.seat_mine, drawn(seat(a, 2, 5)));
		assertEquals(R.drawable.seat_empty, drawn(seat(a, 2, 6)));
		assertEquals("2排1座; 2排2座; 2排3座; 2排4座; 2排5座", text(a, R.id.selectedSeats));
		// The test starts logged out, so the confirm opens LoginActivity, and the order screen
		// starts only after the login.
		click(a, R.id.confirmButton);
		Intent it = next(a);
		assertEquals(LoginActivity.class.getName(), it.getComponent().getClassName());
		LoginActivity login = follow(it);
		type(login, R.id.login_phone, PHONE);
		type(login, R.id.pass_code, PASSWORD);
		click(login, R.id.login_submit);
		Intent o = waitNext(login);
		assertEquals(GenOrderActivity.class.getName(), o.getComponent().getClassName());
		// Seats travel as row:column pairs joined by |.
		assertEquals("2:1|2:2|2:3|2:4|2:5", o.getStringExtra("seatList"));
		assertEquals(5, o.getIntExtra("selectNum", 0));
		assertEquals(a.getIntent().getStringExtra("ShowSeqNo"), o.getStringExtra("showSeqNo"));
		for (String k : new String[] { "message", "filmName", "filmTime", "hallName" }) {
			assertEquals(a.getIntent().getStringExtra(k), o.getStringExtra(k));
		}
		assertEquals("4500", o.getStringExtra("price"));
		assertEquals("3500", o.getStringExtra("vipPrice"));
		GenOrderActivity order = follow(o);
		// The total uses the VIP price in cents: 5 seats × 3500 = 17500, shown as 175.00元.
		assertEquals("175.00元", text(order, R.id.film_money));
	}

	@Test
	public void orderShowsTheVipTotalLocksTheSeatsAndRefusesTakenOnes() {
		login();
		SeatSelectActivity a = seats();
		seat(a, 4, 1).performClick();
		seat(a, 4, 2).performClick();
		click(a, R.id.confirmButton);
		GenOrderActivity o = follow(next(a));
		assertEquals("星际归途", text(o, R.id.titie_txt));
		assertEquals("东方影城 1号厅 4排1座; 4排2座", text(o, R.id.film_book_name));
		assertEquals(o.getIntent().getStringExtra("filmTime"), text(o, R.id.film_book_time));
		// 2 seats × 3500 = 7000 cents, shown as 70.00元 here and passed to the pay screen as
		// payMoney 7000.
		assertEquals("70.00元", text(o, R.id.film_money));
		PayTypeActivity pay = payScreen(o);
		assertEquals("70.00元", text(pay, R.id.vip_money));
		String orderId = text(pay, R.id.trade_no);
		// The trade number shown on the pay screen is the order_id that the screen was started
		// with.
		assertEquals(orderId, pay.getIntent().getStringExtra("order_id"));
		assertEquals(7000, pay.getIntent().getIntExtra("payMoney", 0));

		// the seat screen still offers them: confirmed again, they are taken by the first order
		click(a, R.id.confirmButton);
		GenOrderActivity again = follow(next(a));
		click(again, R.id.ticket_book);
		// Locking the same seats a second time fails with this toast, and no pay screen starts.
		waitToast("锁定座位失败");
		assertNull(next(again));
	}
}
