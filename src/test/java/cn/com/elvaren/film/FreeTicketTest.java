/*
 * Runs the free-ticket activity end to end against the backend. bookCinema() opens the activity
 * screen from the home offer, getCode() asks for a code for a phone and reads it from that phone's
 * SMS, and the seat helpers pick seats on the map that the code unlocks. The backend keeps
 * per-phone state: a phone that has already taken seats goes straight to the result, so the steps
 * of the second test must run in their order. Screens with countdowns are built through
 * controllers so that leave() can end them and their handlers can then be checked.
 */
package cn.com.elvaren.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.com.elvaren.film.bean.Film;
import cn.com.elvaren.film.util.DataUtil;

/** The free-ticket activity, from the home offer to the invitation code. */
public class FreeTicketTest extends AppTest {
	static final String USER = "13900139000";

	/** Waits for the activity to start another one and returns its intent. */
	static Intent waitNext(Activity a) {
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return next(a);
	}

	/** The activity screen, opened from the home offer with actMethod "3", loaded. */
	static BookCinemaActivity bookCinema() {
		newProcess();
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabActivity tabs = follow(waitNext(splash));
		Gallery3DActivity home = (Gallery3DActivity) currentTab(tabs);
		ListView ads = home.findViewById(R.id.ads);
		int pos = 0;
		// The first offer whose actMethod is "3" is the free-ticket activity, and its row position
		// is the one clicked.
		while (!"3".equals(DataUtil.getAdlist().get(pos).getActMethod())) {
			pos++;
		}
		ads.performItemClick(ads.getAdapter().getView(pos, null, ads), pos, pos);
		BookCinemaActivity book = follow(next(home));
		// The activity's details load after the screen starts, so a filled-in film line means they
		// have arrived.
		waitUntil(() -> text(book, R.id.act_film).startsWith("影片:"));
		return book;
	}

	/** 获取 for the phone, then the code from its SMS; returns the code. */
	static String getCode(GetFreeCode g, String phone) {
		type(g, R.id.phone_act, phone);
		click(g, R.id.get_password_act);
		waitToast("验证码已经发送");
		// Every code in the phone's SMS is matched and the last one is kept, since the phone may
		// have received several; the result is null if there are none.
		Matcher m = Pattern.compile("验证码是(\\d+)").matcher(sms(phone));
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	static void clickSeat(SeatSelectActivity s, int row, int col) {
		ViewGroup table = (ViewGroup) ((ViewGroup) s.findViewById(R.id.scrollview)).getChildAt(0);
		// As on the booking map, column c is the row's child c+1, and the seat is that cell's
		// first child.
		ViewGroup cell = (ViewGroup) ((ViewGroup) table.getChildAt(row)).getChildAt(col + 1);
		cell.getChildAt(0).performClick();
	}

	static SeatSelectActivity seats(Intent it) {
		SeatSelectActivity s = follow(it);
		// The map counts as drawn once the scroll view has a child.
		waitUntil(() -> ((ViewGroup) s.findViewById(R.id.scrollview)).getChildCount() > 0);
		return s;
	}

	@Test
	public void homeOfferOpensTheActivityAndAPhoneTakesItsSeats() throws Exception {
		BookCinemaActivity book = bookCinema();
		String shown = screen(book.getWindow().getDecorView());
		// The show and start times are read from the backend, so the expected lines match whatever
		// it returns.
		JSONObject act = new JSONObject(call("privateServlet?method=QryAct&ACTID=A100"));
		for (String s : new String[] { "影片:雪山来信", "影院:银河国际影城", "影厅:3号厅", "地址:海淀区中关村大街27号",
				"时间:" + act.getString("SHOW_FILMTIME"), "活动时间:" + act.getString("ACT_STARTTIME") }) {
			assertTrue(shown, shown.contains(s));
		}
		ImageView poster = book.findViewById(R.id.film_icon_activity);
		waitUntil(() -> poster.getBackground() != null);

		click(book, R.id.film_info_button);
		Intent detail = next(book);
		assertEquals(FilmDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("雪山来信", ((Film) detail.getSerializableExtra("film")).getName());
		assertTrue(detail.getBooleanExtra("comming", false));

		click(book, R.id.action_submit);
		// Built through a controller rather than follow(), so leave() can end it at the close of
		// the test.
		ActivityController<GetFreeCode> gc = Robolectric.buildActivity(GetFreeCode.class, next(book)).setup();
		GetFreeCode g = gc.get();
		String code = getCode(g, USER);
		View get = g.findViewById(R.id.get_password_act);
		// Sending a code makes the button unclickable until its countdown ends.
		assertFalse(get.isClickable());
		waitUntil(get::isClickable);
		type(g, R.id.verify_code_act, code);
		click(g, R.id.act_submit);
		Intent it = waitNext(g);
		assertEquals("activity", it.getStringExtra("from"));
		// "count" is the number of seats this phone may take, here 2.
		assertEquals("2", it.getStringExtra("count"));

		SeatSelectActivity s = seats(it);
		clickSeat(s, 2, 1);
		clickSeat(s, 2, 2);
		click(s, R.id.confirmButton);
		ActivityController<ActivityResultActivity> rc = Robolectric.buildActivity(ActivityResultActivity.class, waitNext(s)).setup();
		ActivityResultActivity r = rc.get();
		assertEquals("座位:2排1座,2排2座", text(r, R.id.free_seats));
		assertEquals("影院:银河国际影城", text(r, R.id.free_cinema_name));
		JSONArray seats = new JSONObject(call("privateServlet?method=QrySeat&ACTID=A100")).getJSONArray("SEATINFO");
		assertEquals("1", seats.getJSONObject(6).getString("STATE"));
		// The phone also gets an SMS naming the chosen seats.
		assertTrue(sms(USER).contains("座位2排1座,2排2座"));
		// back on the seat map, choosing again is refused with the backend's message
		click(s, R.id.confirmButton);
		waitToast("您已经选过座位");

		// The SMS list is counted as a JSON array, so the resend can be shown to add exactly one
		// message.
		int before = new JSONArray(sms(USER)).length();
		click(r, R.id.get_cinema_code);
		waitToast("信息已经发送");
		assertEquals(before + 1, new JSONArray(sms(USER)).length());
		leave(gc, rc);
		// A message 1 still queued after leave() would mean a countdown outlives its screen, so
		// both handlers must be empty.
		assertFalse("the code countdown still ticks", g.handler.hasMessages(1));
		assertFalse("the resend countdown still ticks", r.handler.hasMessages(1));
	}

	@Test
	public void wrongPhoneAndCodeAreRefusedFewerSeatsAskAndResendsEnd() {
		// Started directly on activity A100, without going through the home offer.
		BookCinemaActivity book = start(BookCinemaActivity.class,
				new Intent().putExtra("actId", "A100"));
		waitUntil(() -> text(book, R.id.act_film).startsWith("影片:"));
		click(book, R.id.action_submit);
		GetFreeCode g = follow(next(book));
		type(g, R.id.phone_act, "1390013");
		click(g, R.id.get_password_act);
		assertEquals("手机号有误", toast());
		// A phone number that short is refused on the screen, and no SMS is sent.
		assertEquals("[]", sms("1390013"));

		String code = getCode(g, USER);
		// Any six digits other than the real code will do; 111111 is used only when the real code
		// is 000000.
		type(g, R.id.verify_code_act, code.equals("000000") ? "111111" : "000000");
		click(g, R.id.act_submit);
		waitToast("验证码有误");
		assertNull(next(g));

		type(g, R.id.verify_code_act, code);
		click(g, R.id.act_submit);
		SeatSelectActivity s = seats(waitNext(g));
		clickSeat(s, 3, 1);
		clickSeat(s, 3, 2);
		clickSeat(s, 3, 3);
		// Only 2 seats are allowed, so the third click is refused. Clicking seat 3,2 again unpicks
		// it, leaving one seat.
		assertEquals("您最多可选2个座位", toast());
		clickSeat(s, 3, 2);
		click(s, R.id.confirmButton);
		// Confirming with fewer seats than allowed asks whether to give up the rest: 2 allowed
		// minus 1 picked leaves 1.
		assertEquals("您尚有1个座位未抢，是否放弃", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("3排1座", follow(waitNext(s)).getIntent().getStringExtra("seats"));

		// The same phone again goes straight to the result.
		click(book, R.id.action_submit);
		GetFreeCode again = follow(next(book));
		// A fresh code is still needed for the second visit.
		type(again, R.id.verify_code_act, getCode(again, USER));
		click(again, R.id.act_submit);
		Intent it = waitNext(again);
		assertEquals(ActivityResultActivity.class.getName(), it.getComponent().getClassName());
		ActivityResultActivity r = follow(it);
		assertEquals("座位:3排1座", text(r, R.id.free_seats));

		click(r, R.id.get_cinema_code);
		waitToast("信息已经发送");
		// Two more resends through the backend, after the one from the screen, reach the limit, so
		// the next tap on the screen shows the limit message.
		call("privateServlet?method=ReSendCode&ACTID=A100&USERPHONE=" + USER);
		call("privateServlet?method=ReSendCode&ACTID=A100&USERPHONE=" + USER);
		View resend = r.findViewById(R.id.get_cinema_code);
		waitUntil(resend::isClickable);
		click(r, R.id.get_cinema_code);
		waitUntil(() -> text(r, R.id.send_message).equals("您已经超出发送最大次数。"));
	}
}
