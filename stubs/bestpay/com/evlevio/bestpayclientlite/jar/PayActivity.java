// Stand-in for the BestPay client's pay screen, which can't be had here (billing). It makes no
// payment: it finishes at once with result 2, which the caller reads as cancelled (支付已取消),
// and the order stays unpaid.
package com.evlevio.bestpayclientlite.jar;

import android.app.Activity;
import android.os.Bundle;

public class PayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(2);
		finish();
	}
}
