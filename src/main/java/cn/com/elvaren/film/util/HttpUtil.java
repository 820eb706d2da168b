/*
 * Network helpers: a connectivity check, a dialog that leads to the system's wireless settings,
 * and a blocking GET. executeGet runs on the calling thread and waits up to Config.WAIT_SECONDS to
 * connect and the same again for each read, so it must run off the UI thread. The connection is
 * always released in finally.
 */
package cn.com.elvaren.film.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import cn.com.elvaren.film.config.Config;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

	public static boolean isNetworkAvailable(Context cxt) {
		ConnectivityManager cm = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no network at all, so that case and a
		// network that is not connected both count as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 提示设置网络。"设置" opens the system's network settings; "取消" finishes the activity when
	 * exit is true.
	 */
	public static void confirmSetting(final Activity activity, final boolean exit) {
		new AlertDialog.Builder(activity).setTitle("网络设置")
				.setMessage("网络不可用，是否设置网络？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.startActivity(new Intent(
								Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (exit) {
							activity.finish();
						}
					}
				}).show();
	}

	/**
	 * GET请求。Returns the body read as UTF-8, or null when the request fails or the answer is
	 * not 200.
	 */
	public static String executeGet(Context cxt, String url) {
		HttpURLConnection conn = null;
		try {
			// Bytes outside ASCII (Chinese values the callers send as they are) go percent-encoded.
			StringBuilder sb = new StringBuilder();
			for (byte b : url.getBytes("UTF-8")) {
				// Example: "é" is C3 A9 in UTF-8, both bytes negative in Java, and b & 0xff turns
				// -61 into 195, so the output is "%C3%A9" with no sign extension. ASCII passes
				// through unchanged, including '#', '&' and space, so callers must escape those
				// themselves.
				sb.append(b < 0 ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
			}
			conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
			conn.setConnectTimeout(Config.WAIT_SECONDS * 1000);
			conn.setReadTimeout(Config.WAIT_SECONDS * 1000);
			// Any other status, 204 and 404 alike, returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			FileUtil.copy(conn.getInputStream(), out);
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
