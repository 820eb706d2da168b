/*
 * Turns errors and the server response stored in DataUtil into toast messages shown through
 * MyToast; dealResp reads that response and then clears it, so each stored response is handled at
 * most once.
 */
package cn.com.elvaren.film.util;

import android.content.Context;

import cn.com.elvaren.film.exception.BaseException;

import org.json.JSONException;

public class ExceptionUtil {

	/**
	 * BaseException shows its own cause text, except STATE_UNLOGIN, which shows an empty toast. Any
	 * other exception shows its toString().
	 */
	public static void dealException(Context context, Exception e) {
		if (e instanceof BaseException) {
			if (((BaseException) e).getState() == BaseException.STATE_UNLOGIN) {
				MyToast.show(context, "");
			} else {
				MyToast.show(context, ((BaseException) e).getExceptionCause());
			}
		} else {
			MyToast.show(context, "" + e.toString());
		}
	}

	/**
	 * With flag true the RESMSG text is always shown; with flag false it is shown only when
	 * RESCODE is not "0000".
	 */
	public static void dealResp(Context context, boolean flag) {
		if (DataUtil.getCurrResp() != null){
			try{
				String message = DataUtil.getCurrResp().getString("RESMSG");
				if (flag || !"0000".equals(DataUtil.getCurrResp().getString("RESCODE"))) {
					MyToast.show(context, message);
				}
			}catch(JSONException e){
				MyToast.show(context,"数据解析错误");
				e.printStackTrace();
			}
			// The stored response is cleared even after a parse failure, so a second call finds
			// null and shows nothing.
			DataUtil.setCurrResp(null);
		}
	}

}
