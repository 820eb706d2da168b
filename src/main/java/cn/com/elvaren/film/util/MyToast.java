/*
 * Shows toasts through one shared Toast instance, so a new message replaces the current text
 * instead of stacking.
 */
package cn.com.elvaren.film.util;

import android.content.Context;
import android.widget.Toast;

public class MyToast {
	
	private static Toast myToast = null;
	
	public static void show(Context context,String msg){
		MyToast.show(context, msg, Toast.LENGTH_SHORT);
	}
	/**
	 * 输入上下文，消息，时长。
	 * */
	public static void show(Context context,String msg,int time){
		// A zero or negative duration falls back to LENGTH_SHORT.
		if(time<=0){
			time = Toast.LENGTH_SHORT;
		}
		// The duration and context are used only when the toast is first made; later calls change
		// only the text.
		if(myToast == null){
			myToast = Toast.makeText(context, msg, time);
		}
		myToast.setText(msg);
		myToast.show();
	}
}
