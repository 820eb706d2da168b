// Stand-in for the BestPay client SDK, which can't be had here. Holds the order that PayAction
// hands to the BestPay client; no order is ever paid through it.
package com.evlevio.bestpayclientlite.jar;

/**
 * The callers fill it from the genorder answer. They pass PARTNERID for partnerId and the next
 * three slots, "" for reserved and the user's phone for userPhone.
 */
public class OrderInfo {
	String partnerId;
	String partnerName;
	String partnerId2;
	String partnerId3;
	String partnerId4;
	String reserved;
	String userPhone;
	String partnerOrderId;
	String orderId;
	String txnAmount;
	String rating;
	String goodsName;
	String goodsCount;
	String sig;

	public OrderInfo(String partnerId, String partnerName, String partnerId2,
			String partnerId3, String partnerId4, String reserved,
			String userPhone, String partnerOrderId, String orderId,
			String txnAmount, String rating, String goodsName,
			String goodsCount, String sig) {
		this.partnerId = partnerId;
		this.partnerName = partnerName;
		this.partnerId2 = partnerId2;
		this.partnerId3 = partnerId3;
		this.partnerId4 = partnerId4;
		this.reserved = reserved;
		this.userPhone = userPhone;
		this.partnerOrderId = partnerOrderId;
		this.orderId = orderId;
		this.txnAmount = txnAmount;
		this.rating = rating;
		this.goodsName = goodsName;
		this.goodsCount = goodsCount;
		this.sig = sig;
	}
}
