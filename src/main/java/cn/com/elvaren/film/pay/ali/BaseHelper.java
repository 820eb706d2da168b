/*
 * Two dialog shortcuts for the payment code: an alert with a single confirm button and a progress
 * dialog. Both are shown at once, so they must be called on the UI thread.
 */
package cn.com.elvaren.film.pay.ali;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class BaseHelper {

	/**
	 * 提示对话框，只有一个确定按钮。
	 */
	public static void showDialog(Activity context, String title,
			String message, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title)
				.setMessage(message).setPositiveButton("确定", null).show();
	}

	/**
	 * The returned dialog is already showing; the caller keeps it so it can dismiss it later.
	 */
	public static ProgressDialog showProgress(Context context,
			CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate,
				cancelable);
	}
}
