/*
 * Answers a pay request with a single result message sent through the caller's handler.
 * sendMessage queues the message, so the handler sees the answer on its own looper after pay has
 * returned, never from inside the call.
 */
package cn.com.elvaren.film.pay.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Hands an order to Alipay's secure pay service. That service cannot be reached here, so every
 * order is answered unpaid.
 */
public class MobileSecurePayer {

	/**
	 * Sends the handler one message with the given what and the service's answer string as obj,
	 * in the form resultStatus={..};memo={..};result={..}. Returns true once the order is handed
	 * over.
	 */
	public boolean pay(String info, Handler handler, int what, Activity activity) {
		Message msg = handler.obtainMessage(what,
				"resultStatus={4000};memo={支付宝安全支付服务不可用，订单未支付};result={}");
		handler.sendMessage(msg);
		return true;
	}
}
