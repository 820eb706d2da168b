/*
 * Writes log messages under one shared tag, joining all of the arguments into a single string.
 */
package cn.com.elvaren.film.util;

import android.util.Log;

public class LogUtil {
	/**
	 * 
	 * 该该类为打印日志的功能类。
	 * 
	 * */
	
	public static String TAG = "filmTicket";
	
	public static void i(Object...objects){
		 Log.i(TAG, makeString(objects));
	}
	
	public static void e(Object...objects){
		 Log.e(TAG, makeString(objects));
	}
	
	public static void d(Object...objects){
		 Log.d(TAG, makeString(objects));
	}
	
	/**
	 * A null array gives an empty string and null elements are skipped; no separator is added, so
	 * i("a", 1) logs "a1".
	 */
	private static String makeString(Object... objects){
		String str = "";
		if(objects == null){
			return str;
		}
		for(int i = 0;i<objects.length;i++){
			if(objects[i]!=null){
				str += objects[i].toString();
			}
		}
		return str;
	}
	
}
