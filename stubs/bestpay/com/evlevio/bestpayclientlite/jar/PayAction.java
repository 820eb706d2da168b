// Stand-in for the BestPay client SDK, which can't be had here. Its Intent opens PayActivity, the
// stand-in for the client's pay screen, which answers unpaid: no payment is made and the order
// stays unpaid.
package com.evlevio.bestpayclientlite.jar;

import android.app.Activity;
import android.content.Intent;

public class PayAction {

	/**
	 * An Intent for the pay screen with the order's fields as extras. pluginRes is the app's
	 * raw resource for the client plugin; the stand-in does not read it.
	 */
	public Intent getIntent(OrderInfo order, int pluginRes, Activity activity) {
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra("PARTNERID", order.partnerId);
		intent.putExtra("PARTNERNAME", order.partnerName);
		intent.putExtra("PARTNERID2", order.partnerId2);
		intent.putExtra("PARTNERID3", order.partnerId3);
		intent.putExtra("PARTNERID4", order.partnerId4);
		intent.putExtra("RESERVED", order.reserved);
		intent.putExtra("USERPHONE", order.userPhone);
		intent.putExtra("PARTNERORDERID", order.partnerOrderId);
		intent.putExtra("ORDERID", order.orderId);
		intent.putExtra("TXNAMOUNT", order.txnAmount);
		intent.putExtra("RATING", order.rating);
		intent.putExtra("GOODSNAME", order.goodsName);
		intent.putExtra("GOODSCOUNT", order.goodsCount);
		intent.putExtra("SIG", order.sig);
		return intent;
	}
}
