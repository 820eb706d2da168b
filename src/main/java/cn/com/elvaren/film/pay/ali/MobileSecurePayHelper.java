/*
 * Asks the PackageManager for Alipay's client package. A NameNotFoundException is the only sign
 * that the package is absent, and in that case the user is told by a toast before false is
 * returned.
 */
package cn.com.elvaren.film.pay.ali;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * Looks for Alipay's secure pay client on the phone.
 */
public class MobileSecurePayHelper {
	private static final String CLIENT_PACKAGE = "com.alipay.android.app";
	private Context cxt;

	public MobileSecurePayHelper(Context cxt) {
		this.cxt = cxt;
	}

	/**
	 * True when the client is installed. Otherwise says so in a toast and returns false.
	 */
	public boolean detectMobile_sp() {
		try {
			cxt.getPackageManager().getPackageInfo(CLIENT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			Toast.makeText(cxt, "未安装支付宝安全支付服务，无法使用支付宝支付",
					Toast.LENGTH_SHORT).show();
			return false;
		}
	}
}
