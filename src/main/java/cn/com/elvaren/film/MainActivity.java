/*
 * Splash screen that plays a frame animation while a background task loads the saved city, server
 * address, cinema list and film list, then decides where to go. onCreate starts the animation and
 * calls checkNetwork, which runs AsyncGetService when online and calls HttpUtil.confirmSetting
 * when offline. The task runs setData off the main thread and, on "succ", calls goToMain, which
 * compares the installed version name with DataUtil.version and then either opens MainTabActivity
 * through jump or shows the update dialog.
 */
package cn.com.elvaren.film;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.com.elvaren.film.bean.Cinema;
import cn.com.elvaren.film.bean.City;
import cn.com.elvaren.film.bean.Film;
import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.HttpUtil;
import cn.com.elvaren.film.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity {
	private LoadingView main_imageview;
	/**
	 * Static, so the cinema map and film list outlive this activity. setData fetches each only
	 * while it is null (or, for films, empty), and both goToMain and the update dialog refuse to
	 * jump without them.
	 */
	private static HashMap<String, ArrayList<Cinema>> clist;
	private static ArrayList<Film> flist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		main_imageview = (LoadingView) findViewById(R.id.main_imageview);

		// The frames must be set before the animation is started just below.
		initLoadingImages();

		new Thread() {
			public void run() {
				main_imageview.startAnim();
			}
		}.start();

		checkNetwork();
	}

	@Override
	protected void onResume() {
		// Forces portrait each time the activity comes to the front, before the superclass resumes
		// it.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onResume();
	}

	/**
	 * 跳转到首页
	 */
	private synchronized void jump() {
		// Screen size is stored in DataUtil before the tab activity starts, and finish removes the
		// splash so Back does not return to it.
		this.getDisplay_2();
		Intent it = new Intent(this, MainTabActivity.class);
		startActivity(it);
		finish();

	}

	public String getAppVersionName(Context context) {
		// A failure to read the package info, or a null or empty name, yields "".
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {

		}
		return versionName;
	}

	/**
	 * Right-aligns each dot-separated part of a version name in eight places, so that the results
	 * compare as strings part by part, and a longer number as the greater.
	 */
	private static String padVersion(String version) {
		StringBuilder sb = new StringBuilder();
		for (String part : version.split("\\.")) {
			// Parts longer than eight characters are not padded, so for them the order is plain
			// string order. For "1.9" the second part becomes seven spaces and then 9, and it
			// loses to "10" at the first character where a space meets '1'.
			sb.append(String.format("%8s.", part));
		}
		return sb.toString();
	}

	public void goToMain() {
		// With no server version, only a toast is shown and the splash stays open.
		if (DataUtil.version != null) {
			String localVersion = this.getAppVersionName(MainActivity.this
					.getContext());
			// Versions compare part by part, each part padded to one width, so "1.10" counts as
			// newer than "1.9". An empty local name sorts below any non-empty server version and
			// leads to update().
			if (padVersion(localVersion).compareTo(padVersion(DataUtil.version.getVersionNO())) >= 0) {
				if (clist != null && flist != null && flist.size() > 0) {
					jump();
				} else {
					Toast.makeText(getContext(), R.string.nodata, Toast.LENGTH_SHORT).show();
				}
			} else {
				update();
			}
		} else {
			Toast.makeText(MainActivity.this.getContext(), "访问服务器失败", Toast.LENGTH_SHORT)
					.show();
		}

	}

	public void update() {
		new AlertDialog.Builder(getContext())
				.setTitle("发现新版本，请升级").setIcon(R.drawable.tele_icon)
				.setMessage(DataUtil.version.getVersionIntro())
				.setPositiveButton(R.string.dialog_positive,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Uri uri = Uri.parse(DataUtil.version
										.getDownloadUrl());
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(it);
								// The splash is finished after the download URL is handed to
								// whatever app handles ACTION_VIEW.
								MainActivity.this.finish();
							}
						})
				.setNegativeButton(R.string.dialog_negative,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Declining the update continues exactly as an up-to-date install
								// would.
								if (clist != null && flist != null
										&& flist.size() > 0) {
									jump();
								} else {
									Toast.makeText(getContext(),
											R.string.nodata, Toast.LENGTH_SHORT).show();
								}
							}
						}).show();

	}

	 private void checkNetwork() {
	         if (HttpUtil.isNetworkAvailable(MainActivity.this))
	         {
	                 new AsyncGetService().execute();
	         } else {
	                 HttpUtil.confirmSetting(MainActivity.this,true);
	         }
	 }
	
	public void getDisplay_2() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		DataUtil.device_height = screenHeight;
		DataUtil.device_width = screenWidth;

	}

	public String setData() {

		// Runs on the AsyncTask worker thread. Only a failed ApiUtil.getAddress aborts with a
		// message, and the result of getCitys is not checked. onPostExecute treats any return
		// other than "succ" as failure.
		boolean isFirst =DataUtil.isFirst(getContext());
		DataUtil.isFirstUse = isFirst;
		City c = DataUtil.getSavedCity(getContext());
		DataUtil.setCurrCity(c);
		// The saved city's id selects which city's cinemas are fetched below.
		String cityId = c.getId();
		
		ApiUtil.getCitys(this, true);
		if (!ApiUtil.getAddress(getContext())) {
			return "访问服务器失败";
		}
		if (clist == null) {
			clist = ApiUtil.getCinemaList2(getContext(), true, cityId);
		}
		if (flist == null || flist.size() == 0) {
			flist = ApiUtil.getAllFilms(getContext());
		}
		return "succ";

	}



	private Context getContext() {
		return this;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Each return to this activity retries the network check and loading 1500 ms later. Static
		// lists that are already loaded are not fetched again.
		new Handler().postDelayed(new Runnable() {

			public void run() {
				MainActivity.this.checkNetwork();
			}

		}, 1500);
	}

	public void onBackPressed() {
		// 使应用的进程完全退出
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void initLoadingImages() {
		int[] imageIds = new int[] { R.drawable.loader_frame_1,
				R.drawable.loader_frame_2, R.drawable.loader_frame_3,
				R.drawable.loader_frame_4, R.drawable.loader_frame_5,
				R.drawable.loader_frame_6

		};
		main_imageview.setImageIds(imageIds);
	}

	
	  class AsyncGetService extends AsyncTask<String, Void, String> {
	  @Override
	   protected String doInBackground(String... arg0) {
	          // setData does only network and DataUtil work here, and toasts and navigation wait
	          // for onPostExecute on the main thread.
	          return MainActivity.this.setData();
	   }
	
	  @Override
	   protected void onPostExecute(String result) {
	          if ("succ".equals(result)) {
	          goToMain();
	          } else {
	          Toast.makeText(getContext(), "访问服务器失败", Toast.LENGTH_SHORT).show();
	        }
	  } }
}
