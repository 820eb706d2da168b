/*
 * Keeps DataUtil.activityList in step with live screens: each screen running these callbacks is
 * added on creation and removed on destruction.
 */
package cn.com.elvaren.film;

import android.app.Activity;
import android.os.Bundle;

import cn.com.elvaren.film.util.DataUtil;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataUtil.activityList.add(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DataUtil.activityList.remove(this);
	}
}
