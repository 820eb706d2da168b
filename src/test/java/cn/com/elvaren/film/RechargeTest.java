/*
 * Covers the trade history and recharges. paidTicketOrder() makes a paid deal by calling the
 * backend directly: it lists today's shows, locks a seat and pays from the account, so the history
 * has a row without going through the screens. methods() walks from the account menu's recharge
 * screen to the method list for a typed amount. pick() clicks an offered child by its shown text.
 */
package cn.com.elvaren.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import cn.com.elvaren.film.pay.BankListActivity;
import cn.com.elvaren.film.pay.RechargeableCardPay;
import cn.com.elvaren.film.pay.YiYingCardPayActivity;

/** Trade history (deals, resends, recharges) and recharge. */
public class RechargeTest extends AppTest {

	/**
	 * Returns group 1 of the first match; a string without a match fails the test and shows the
	 * string.
	 */
	static String first(String regex, String s) {
		Matcher m = Pattern.compile(regex).matcher(s);
		assertTrue(s, m.find());
		return m.group(1);
	}

	/** A ticket order paid from the account balance, through the backend's own calls. */
	static String paidTicketOrder() {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The quote is optional, so the number is found whether the answer carries it as a string
		// or as a number.
		String show = first("\"showSeqNo\":\"?(\\d+)", call("film?p=show&cinemaId=1001&showDate=" + day));
		String order = first("\"orderId\":\"(\\d+)",
				call("film?p=lock&seatList=2:2&showSeqNo=" + show + "&mobile=" + PHONE));
		// Pays with the phone's film account number and pay password; code 0000 means the order
		// was settled, which also records the deal and sends the ticket SMS.
		assertTrue(call("pay?p=buyticket&PAYTYPE=yiying&FILMCARDNO=6000000001&PHONENO=" + PHONE + "&ORDERID="
				+ order + "&PASSWORD=" + PAY_PASSWORD).contains("\"0000\""));
		return order;
	}

	/** Clicks the child of an expanded group whose row shows the name. */
	static void pick(ExpandableListView l, int group, String name) {
		ExpandableListAdapter ad = l.getExpandableListAdapter();
		for (int c = 0; c < ad.getChildrenCount(group); c++) {
			View v = ad.getChildView(group, c, false, null, l);
			if (screen(v).contains(name)) {
				// A child's click needs its flat position among the expanded rows, worked out from
				// the packed group and child numbers.
				l.performItemClick(v, l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, c)), c);
				return;
			}
		}
		// The message lists what the view shows, so a missing method is easy to see.
		throw new AssertionError(name + " not offered: " + screen(l));
	}

	/** The recharge-method screen for an amount typed on the recharge screen. */
	static RechargeTypeActivity methods(String yuan) {
		RechargeActivity r = AccountTest.menu(0);
		type(r, R.id.recharge_money, yuan);
		click(r, R.id.recharge_money_submit);
		RechargeTypeActivity t = follow(next(r));
		// The methods come from the backend, so the adapter is awaited.
		waitUntil(() -> ((ExpandableListView) t.findViewById(R.id.pay_list)).getExpandableListAdapter() != null);
		return t;
	}

	@Test
	public void tradeHistoryShowsNoDealsThenTheDealWhoseTicketIsResentThreeTimes() {
		login();
		OrderHistory empty = AccountTest.menu(1);
		// Before any deal, the empty-history view is shown.
		waitUntil(() -> empty.findViewById(R.id.no_buy).getVisibility() == View.VISIBLE);

		String order = paidTicketOrder();
		OrderHistory h = AccountTest.menu(1);
		ListView list = h.findViewById(R.id.pay_history);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(View.GONE, h.findViewById(R.id.no_buy).getVisibility());
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(screen(row), screen(row).contains("星际归途 东方影城 1号厅"));
		for (int i = 1; i <= 3; i++) {
			row.findViewById(R.id.code_btn).performClick();
			int n = i;
			// Splitting on 订单<id>： counts only the resent messages, since the first ticket SMS
			// reads 订单<id>支付成功：. For example, after two resends the split gives three pieces, and
			// 3 - 1 = 2.
			waitUntil(() -> sms(PHONE).split("订单" + order + "：").length - 1 == n);
		}
		// The fourth try is refused and sends nothing.
		row.findViewById(R.id.code_btn).performClick();
		waitToast("已超出三次重发");
		assertEquals(3, sms(PHONE).split("订单" + order + "：").length - 1);
	}

	@Test
	public void amountMustBeANumberAndOnlyRechargeMethodsAreOffered() {
		login();
		RechargeActivity r = AccountTest.menu(0);
		waitUntil(() -> text(r, R.id.money_left).equals("余额:200.00元"));
		// 3O holds the letter O, not a zero, so it is not a number and nothing starts.
		type(r, R.id.recharge_money, "3O");
		click(r, R.id.recharge_money_submit);
		assertEquals("请输入数字", toast());
		assertNull(next(r));

		RechargeTypeActivity t = methods("30");
		// The type screen shows the amount as typed, without fen.
		assertEquals("充值金额:30元", text(t, R.id.money_left));
		String offered = screen(t.findViewById(R.id.pay_list));
		assertTrue(offered, offered.contains("电影卡|") && offered.contains("充值卡|") && offered.contains("储蓄卡支付|"));
		// A recharge can't use the film account itself or Alipay.
		assertTrue(offered, !offered.contains("电影账户") && !offered.contains("支付宝"));
	}

	@Test
	public void filmCardMovesTheAmountToTheBalanceAndTheHistoryListsIt() {
		login();
		RechargeTypeActivity t = methods("30");
		pick(t.findViewById(R.id.pay_list), 0, "电影卡");
		YiYingCardPayActivity y = follow(next(t));
		// This card can't cover 30, so the recharge is refused; the second card then pays.
		type(y, R.id.yiying_card_number, "8000100010002");
		type(y, R.id.yiying_card_pass, "654321");
		click(y, R.id.yiying_card_submit);
		waitToast("电影卡余额不足");
		type(y, R.id.yiying_card_number, "8000100010001");
		type(y, R.id.yiying_card_pass, "123456");
		click(y, R.id.yiying_card_submit);
		waitToast("充值成功");
		assertEquals(MainTabActivity.class.getName(), next(y).getComponent().getClassName());

		RechargeActivity back = AccountTest.menu(0);
		// 200.00 plus the 30 recharged gives 230.00.
		waitUntil(() -> text(back, R.id.money_left).equals("余额:230.00元"));
		OrderHistory h = AccountTest.menu(1);
		// A recharge is not a deal, so the deals view stays empty while the recharge list shows
		// it.
		waitUntil(() -> h.findViewById(R.id.no_buy).getVisibility() == View.VISIBLE);
		click(h, R.id.recharge_history_btn);
		ListView list = h.findViewById(R.id.recharge_history);
		waitUntil(() -> list.getAdapter() != null);
		String row = screen(list.getAdapter().getView(0, null, list));
		assertTrue(row, row.contains("电影卡|30.00|"));
	}

	@Test
	public void rechargeableCardAddsItsValueOnceAndAWrongSecretIsRefused() {
		login();
		RechargeTypeActivity t = methods("1");
		pick(t.findViewById(R.id.pay_list), 0, "充值卡");
		RechargeableCardPay c = follow(next(t));
		// This secret belongs to no recharge card, so nothing starts.
		type(c, R.id.rechargeable_card_number, "RC2013999");
		click(c, R.id.rechargeable_submit);
		waitToast("充值卡密码错误");
		assertNull(next(c));
		type(c, R.id.rechargeable_card_number, "RC20130002");
		click(c, R.id.rechargeable_submit);
		// The card is worth 100.00, which takes the 200.00 balance to 300.00.
		assertEquals("充值成功，充值金额100.00元，账户余额300.00元", waitToast("充值成功"));
		assertEquals(MainTabActivity.class.getName(), next(c).getComponent().getClassName());
		// Using the same secret a second time is refused as already used.
		click(c, R.id.rechargeable_submit);
		waitToast("该充值卡已使用");
	}

	@Test
	public void bankCardGoesToTheBanksBillingWhichAnswersUnpaid() {
		login();
		RechargeTypeActivity t = methods("50");
		pick(t.findViewById(R.id.pay_list), 0, "储蓄卡支付");
		BankListActivity b = follow(next(t));
		ExpandableListView banks = b.findViewById(R.id.bank_list);
		waitUntil(() -> banks.getExpandableListAdapter() != null);
		// 3445 ends the bound card's number; picking it pays at once, and the bank's answer leaves
		// the recharge unpaid.
		pick(banks, 0, "3445");
		waitToast("银行未确认支付");
		assertNull(next(b));
		// The balance is still 200.00, because an unpaid bank recharge adds nothing.
		assertTrue(call("account?p=getamount&PHONENO=" + PHONE).contains("200.00"));
	}
}
