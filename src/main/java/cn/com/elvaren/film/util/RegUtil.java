/*
 * Input checks for the forms. Each check returns false for null instead of throwing. isEmpty is
 * the opposite case: it counts null and whitespace-only text as empty.
 */
package cn.com.elvaren.film.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class RegUtil {

	/**
	 * Same rule as DataUtil.checkPhone: 1 followed by ten digits.
	 */
	public static boolean isPhone(String phone) {
		return phone != null && Pattern.matches("^1\\d{10}$", phone);
	}

	/**
	 * 密码为6到8位
	 */
	public static boolean isPassword(String password) {
		// The length is counted in chars, with any characters allowed: "abc12" fails with 5,
		// "abc124" passes with 6.
		return password != null && password.length() >= 6
				&& password.length() <= 8;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNumeric(String str) {
		return str != null && Pattern.matches("^\\d+$", str);
	}
}
