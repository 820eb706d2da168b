/*
 * checkInfo counts an id as present by its length alone, so any non-empty string passes, and it
 * needs both ids.
 */
package cn.com.elvaren.film.pay.ali;

/**
 * The merchant's Alipay partner and seller ids. This project has none, so both are empty.
 */
public class AlixUtil {
	private static final String PARTNER = "";
	private static final String SELLER = "";

	/**
	 * True when both the partner and the seller id are set.
	 */
	public static boolean checkInfo() {
		return PARTNER.length() > 0 && SELLER.length() > 0;
	}
}
