/*
 * Runs each pay method from the pay screen that BookingTest's helpers reach for an order. Each
 * test then checks the effect on the backend: sold seats, the deal in the trade history and the
 * SMS to the phone, or nothing when the method leaves the order unpaid. submit() clears earlier
 * toasts before clicking, and started() names the screen a click opened or gives null. Two screens
 * are started directly with hand-made intents.
 */
package cn.com.elvaren.film;

import static cn.com.elvaren.film.BookingTest.choose;
import static cn.com.elvaren.film.BookingTest.cinema;
import static cn.com.elvaren.film.BookingTest.drawn;
import static cn.com.elvaren.film.BookingTest.order;
import static cn.com.elvaren.film.BookingTest.payScreen;
import static cn.com.elvaren.film.BookingTest.seat;
import static cn.com.elvaren.film.BookingTest.seats;
import static cn.com.elvaren.film.BookingTest.waitNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.com.elvaren.film.pay.BankCardChooseActivity;
import cn.com.elvaren.film.pay.BankListActivity;
import cn.com.elvaren.film.pay.CreditCardPay;
import cn.com.elvaren.film.pay.DebitCardPay;
import cn.com.elvaren.film.pay.YiYingCardPayActivity;
import cn.com.elvaren.film.pay.YiYingPayActivity;

/** The pay screen's methods, and vouchers. */
public class PayTest extends AppTest {

	/** Clicks and waits for the message that the click brings. */
	static void submit(Activity a, int id, String message) {
		// Earlier toasts are cleared so that the message awaited must come from this click.
		shadowOf(a.getApplication()).getShownToasts().clear();
		click(a, id);
		waitToast(message);
	}

	static String started(Activity a) {
		Intent it = next(a);
		// Gives null when the screen started nothing, as after a refused payment.
		return it == null ? null : it.getComponent().getClassName();
	}

	@Test
	public void accountPaysWithThePayPasswordAndTheOrderIsSold() {
		// order(2, 5) takes seats 1 to 5 of row 2, as the seat checks below confirm; 175.00 over
		// five seats is 35.00 each.
		PayTypeActivity pay = payScreen(order(2, 5));
		assertEquals("175.00元", text(pay, R.id.vip_money));
		String orderId = text(pay, R.id.trade_no);
		ExpandableListAdapter ad = ((ExpandableListView) pay.findViewById(R.id.pay_list))
				.getExpandableListAdapter();
		// Joins every row of the first group into one string, so the assertion fixes both the
		// methods offered and their order.
		String methods = "";
		for (int c = 0; c < ad.getChildrenCount(0); c++) {
			methods += screen(ad.getChildView(0, c, false, null, null));
		}
		assertEquals("电影账户| 享VIP价|电影卡||充值卡||储蓄卡支付||信用卡支付||手机钱包||支付宝||", methods);
		choose(pay, R.id.pay_list, "电影账户");
		YiYingPayActivity y = follow(next(pay));
		// The method screen shows the logged-in phone's film account and its balance before
		// paying.
		assertEquals("6000000001", text(y, R.id.yiying_account));
		assertEquals("200.00元", text(y, R.id.yiying_money));
		type(y, R.id.yiying_pass, "111111");
		submit(y, R.id.yiying_submit, "支付密码错误");
		// A refused payment starts no screen.
		assertNull(next(y));
		// a '#' in the pay password goes escaped, not cut off as the URL's fragment
		call("account?p=uppasswordbytype&PASSWORDTYPE=1&PHONENO=" + PHONE + "&OLDPASSWORD=" + PAY_PASSWORD
				+ "&NEWPASSWORD=" + enc("8888#8"));
		type(y, R.id.yiying_pass, "8888#8");
		submit(y, R.id.yiying_submit, "支付成功");
		// A paid order returns to the tab host.
		assertEquals(MainTabActivity.class.getName(), started(y));

		// The seat map now shows seats 1 to 5 of row 2 sold and seat 6 still free, so exactly the
		// ordered seats were sold.
		SeatSelectActivity a = seats();
		for (int c = 1; c <= 5; c++) {
			assertEquals(R.drawable.seat_saled, drawn(seat(a, 2, c)));
		}
		assertEquals(R.drawable.seat_empty, drawn(seat(a, 2, 6)));
		OrderHistory h = start(OrderHistory.class, new Intent());
		ListView list = h.findViewById(R.id.pay_history);
		// The history loads in the background; the test waits for at least one row.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		String deal = screen(list.getAdapter().getView(0, null, list));
		assertTrue(deal, deal.contains("星际归途") && deal.contains("175.00"));
		// The SMS holds 订单, the order number shown on the pay screen and 支付成功, which ties it to
		// this order.
		assertTrue(sms(PHONE), sms(PHONE).contains("订单" + orderId + "支付成功"));

		// 25.00 left: the next order (35.00) is refused
		PayTypeActivity secondPay = payScreen(order(3, 1));
		choose(secondPay, R.id.pay_list, "电影账户");
		YiYingPayActivity y2 = follow(next(secondPay));
		type(y2, R.id.yiying_pass, "8888#8");
		// 35.00 is more than the 25.00 left after 175.00 was taken from 200.00, so the payment is
		// refused and nothing starts.
		submit(y2, R.id.yiying_submit, "账户余额不足");
		assertNull(next(y2));
	}

	@Test
	public void filmCardPaysTheOrder() {
		PayTypeActivity pay = payScreen(order(2, 1));
		choose(pay, R.id.pay_list, "电影卡");
		YiYingCardPayActivity card = follow(next(pay));
		type(card, R.id.yiying_card_number, "8000100010001");
		type(card, R.id.yiying_card_pass, "123456");
		submit(card, R.id.yiying_card_submit, "支付成功");
		assertEquals(MainTabActivity.class.getName(), started(card));
		assertTrue(sms(PHONE).contains("订单" + text(pay, R.id.trade_no) + "支付成功"));
	}

	@Test
	public void bankCardsAreOfferedAndTheBankLeavesTheOrderUnpaid() {
		PayTypeActivity pay = payScreen(order(2, 1));
		choose(pay, R.id.pay_list, "储蓄卡支付");
		BankListActivity debit = follow(next(pay));
		// The bank list arrives from the backend later, so the adapter is awaited before reading
		// it.
		waitUntil(() -> ((ExpandableListView) debit.findViewById(R.id.bank_list)).getExpandableListAdapter() != null);
		String banks = screen(debit.findViewById(R.id.bank_list));
		// The account's bound card comes first under quick pay, ahead of the other banks.
		assertTrue(banks, banks.startsWith("快捷支付|工商银行****3445|其他支付|"));
		shadowOf(debit.getApplication()).getShownToasts().clear();
		choose(debit, R.id.bank_list, "工商银行****3445");
		// The bound card pays at once without a card form, and the bank's answer leaves the order
		// unpaid.
		waitToast("银行未确认支付");
		choose(debit, R.id.bank_list, "建设银行");
		// A bank that is not bound to the account opens the card form instead.
		DebitCardPay d = follow(next(debit));
		type(d, R.id.debit_number, "6227000011112222");
		type(d, R.id.debit_id_card, "110101199001011234");
		submit(d, R.id.debit_submit, "银行未确认支付");
		assertNull(next(d));

		choose(pay, R.id.pay_list, "信用卡支付");
		BankListActivity credit = follow(next(pay));
		waitUntil(() -> ((ExpandableListView) credit.findViewById(R.id.bank_list)).getExpandableListAdapter() != null);
		// The credit list has no quick-pay group here, only the other banks.
		assertEquals("其他支付|招商银行|中国银行|", screen(credit.findViewById(R.id.bank_list)));
		choose(credit, R.id.bank_list, "招商银行");
		CreditCardPay c = follow(next(credit));
		type(c, R.id.credit_number, "4392000011112222");
		type(c, R.id.credit_username, "张三");
		type(c, R.id.credit_id_card, "110101199001011234");
		type(c, R.id.credit_address, "招商银行北京分行");
		submit(c, R.id.credit_submit, "银行未确认支付");
		assertNull(next(c));
		// No SMS at all: none of the bank payments settled the order.
		assertEquals("[]", sms(PHONE));
	}

	static BankCardChooseActivity chooser(String title) {
		BankCardChooseActivity a = start(BankCardChooseActivity.class,
				new Intent().putExtra("title", title).putExtra("from", "pay").putExtra("order_id", "1"));
		// The other-bank radios are filled in later, so the test waits for the first one.
		waitUntil(() -> ((ViewGroup) a.findViewById(R.id.other_bank)).getChildCount() > 0);
		return a;
	}

	static View radio(Activity a, int id, int i) {
		// The radio buttons sit inside the container's first child, so i counts within that inner
		// group.
		return ((ViewGroup) ((ViewGroup) a.findViewById(id)).getChildAt(0)).getChildAt(i);
	}

	/** The older pay screens that nothing starts: the amount keeps its fen; the bank chooser. */
	@Test
	public void olderPayScreensShowTheFenAndPayWithTheBankLastChecked() {
		// payMoney is in fen: 4550 shows as 45.50元, with the fen kept.
		PayMethodActivity m = start(PayMethodActivity.class, new Intent().putExtra("payMoney", 4550));
		assertEquals("45.50元", text(m, R.id.vip_money));
		login();
		// On the credit chooser the first own-card radio is hidden.
		assertEquals(View.GONE, radio(chooser("信用卡支付"), R.id.my_bank, 0).getVisibility());
		BankCardChooseActivity debit = chooser("储蓄卡支付");
		radio(debit, R.id.my_bank, 0).performClick();
		// The own card is checked first and another bank after it; the submit then goes with the
		// one checked last.
		radio(debit, R.id.other_bank, 1).performClick();
		click(debit, R.id.card_choose_submit);
		Intent it = next(debit);
		assertEquals(DebitCardPay.class.getName(), it.getComponent().getClassName());
		// bankId 2 belongs to the second other-bank radio, the one checked last.
		assertEquals("2", it.getStringExtra("bankId"));
	}

	@Test
	public void bestPaysStandInGetsTheOrderAndAnswersUnpaid() {
		// With activity checking on, starting an intent that no activity resolves throws, so the
		// intent caught below is known to resolve.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		PayTypeActivity pay = payScreen(order(2, 2));
		// Pops every intent started for a result so far, so the next one read is the one this
		// choice starts.
		while (shadowOf(pay).getNextStartedActivityForResult() != null) {
			// the queue also holds the screens started before
		}
		choose(pay, R.id.pay_list, "手机钱包");
		// The intent is not started at once on the click, so the test polls for it.
		waitUntil(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		Intent it = shadowOf(pay).getNextStartedActivityForResult().intent;
		assertNotNull(it.resolveActivity(pay.getPackageManager()));
		assertEquals(text(pay, R.id.trade_no), it.getStringExtra("PARTNERORDERID"));
		// 8000 fen is two seats at 35.00 each, 7000, plus 500 per seat; Backend.genOrder refuses
		// any other amount for this count.
		assertEquals("8000", it.getStringExtra("TXNAMOUNT"));
		assertEquals("2", it.getStringExtra("GOODSCOUNT"));
		Activity bestPay = follow(it);
		// The screen the intent opens finishes while it is being created.
		assertTrue(bestPay.isFinishing());
		// Its result code 2 goes back to the pay screen, which reads it as cancelled.
		shadowOf(pay).receiveResult(it, shadowOf(bestPay).getResultCode(), shadowOf(bestPay).getResultIntent());
		assertEquals("支付已取消", toast());
		assertEquals("[]", sms(PHONE));
		// the other answers come only from the test's own call
		shadowOf(pay).receiveResult(it, 0, null);
		// Result 0 reads as booked and result 1 as incomplete pay data.
		assertEquals("订票成功，请注意查收短信", toast());
		shadowOf(pay).receiveResult(it, 1, null);
		assertEquals("支付失败，支付信息不完整", toast());
	}

	@Test
	public void alipaysClientIsMissing() {
		PayTypeActivity pay = payScreen(order(2, 1));
		choose(pay, R.id.pay_list, "支付宝");
		// No Alipay client is installed on the test device, so the method stops with a message and
		// starts nothing.
		assertEquals("未安装支付宝安全支付服务，无法使用支付宝支付", toast());
		assertNull(next(pay));
	}

	@Test
	public void voucherCinemaSellsVouchersAfterLogin() {
		// This cinema sells only vouchers, so choosing it goes straight to the voucher list.
		CertificateList list = follow(next(cinema("星光电影院")));
		assertEquals("星光电影院", text(list, R.id.titie_txt));
		ListView lv = list.findViewById(R.id.cer_list);
		waitUntil(() -> lv.getAdapter() != null);
		assertEquals("2D通兑券|35.00元|购买|", screen(lv.getAdapter().getView(0, null, lv)));
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.cer_btn).performClick();
		// Buying needs a login; after it the buy screen opens without a second tap.
		LoginActivity login = follow(next(list));
		type(login, R.id.login_phone, PHONE);
		type(login, R.id.pass_code, PASSWORD);
		click(login, R.id.login_submit);
		BuyThroughTicket buy = follow(waitNext(login));
		assertEquals("2D通兑券2D", text(buy, R.id.detail_cer_name));
		assertEquals("35.00元", text(buy, R.id.detail_cer_price));
		// The phone box comes filled with the logged-in phone.
		assertEquals(PHONE, text(buy, R.id.cer_phone));
		type(buy, R.id.cer_num, "2");
		// 12345 is too short for a phone number, so the buy stops with a message.
		type(buy, R.id.cer_phone, "12345");
		click(buy, R.id.cer_btn);
		assertEquals("手机号填写有误", toast());
		type(buy, R.id.cer_phone, PHONE);
		click(buy, R.id.cer_btn);
		PayTypeActivity pay = follow(waitNext(buy));
		// Two vouchers at 35.00 make 70.00, and the count reaches the pay screen as ticketNum.
		assertEquals("70.00元", text(pay, R.id.vip_money));
		assertEquals(2, pay.getIntent().getIntExtra("ticketNum", 0));
	}

	@Test
	public void cinemaOfBothTypesBuysVouchersThroughTheListAndPaysTheFen() {
		login();
		Activity cinemas = cinema("银河国际影城");
		AlertDialog d = dialog();
		// This cinema sells both tickets and vouchers, so a dialog asks which; item 1 chooses the
		// vouchers.
		shadowOf(d).clickOnItem(1);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast();
		CertificateList list = follow(next(cinemas));
		assertEquals("银河国际影城", text(list, R.id.titie_txt));
		ListView lv = list.findViewById(R.id.cer_list);
		waitUntil(() -> lv.getAdapter() != null);
		// Row 1 of the list is the 3D voucher, priced with fen.
		assertEquals("3D通兑券|45.50元|购买|", screen(lv.getAdapter().getView(1, null, lv)));
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.cer_btn).performClick();
		BuyThroughTicket buy = follow(next(list));
		type(buy, R.id.cer_num, "1");
		click(buy, R.id.cer_btn);
		PayTypeActivity pay = follow(waitNext(buy));
		// One voucher at 45.50 reaches the pay screen with its fen intact.
		assertEquals("45.50元", text(pay, R.id.vip_money));
	}
}
