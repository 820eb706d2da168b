/*
 * Shared setup and helpers for the Robolectric tests. phone runs before every test: it starts
 * MobileFilmServer, grants the manifest's permissions, sets the device and subscriber ids, points
 * DataUtil at HOST, clears the login flag and resets the server's data. The helpers start
 * activities, follow the intents those activities fire, type, click and read text. Because the
 * app's requests run on other threads and post their results to the main looper, waitUntil runs
 * that looper between checks of its condition.
 */
package cn.com.elvaren.film;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import mobilefilm.MobileFilmServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import cn.com.elvaren.film.util.DataUtil;

/**
 * Base of the app's tests: starts the backend replacement and does the phone's part (the
 * manifest's permissions, a device id and a subscriber id), then drives screens and waits for
 * their background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * The film.server system property can override the host; the port always comes from
	 * MobileFilmServer.PORT.
	 */
	static final String HOST = System.getProperty("film.server", "127.0.0.1");
	static final String SERVER = "http://" + HOST + ":" + MobileFilmServer.PORT + "/mobilefilm/";

	@Before
	public void phone() {
		MobileFilmServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setDeviceId("860000000000017");
		shadowOf(tm).setSubscriberId("460001234567890");
		// Sends the app's requests to the same host that call uses.
		DataUtil.serviceAddress = HOST;
		DataUtil.isLogin = false;
		// Restores the seeded data, so passwords or balances changed by an earlier test do not
		// carry over.
		call("test/reset");
	}

	/** A GET to the replacement, as a test's own call; returns the body. */
	static String call(String path) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
			// For a status of 400 or more, getInputStream would throw, so the error stream is read
			// and the refusal's body is returned.
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			return new String(in.readAllBytes(), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String enc(String s) {
		try {
			// Form encoding: "new#p1" becomes "new%23p1" and a space becomes '+'.
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until the condition holds (background work posts back to it). */
	static void waitUntil(BooleanSupplier cond) {
		// The 20-second limit is checked after each attempt, so a condition that holds after the
		// first idle returns without sleeping.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// The 30 ms pause between rounds gives background threads time to finish and post
				// their results.
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static <T extends Activity> T start(Class<T> cls, Intent it) {
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** The next activity this one started, or null. */
	static Intent next(Activity a) {
		// getNextStartedActivity removes the intent it returns, so a second call gives the next
		// intent, or null.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Starts the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Intent it) {
		try {
			// The class comes from the intent's component, so the intent must be explicit; an
			// implicit intent has no component and fails here.
			return (T) start((Class<T>) Class.forName(it.getComponent().getClassName()), it);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Robolectric's TabHost keeps the tabs' intents without starting them: start the current
	 * tab's activity as the tab host would.
	 */
	static Activity currentTab(TabActivity tabs) {
		ShadowTabHost host = shadowOf(tabs.getTabHost());
		return follow(shadowOf(host.getCurrentTabSpec()).getContentAsIntent());
	}

	/** Forgets the lists the splash keeps in statics, as a new process would. */
	static void newProcess() {
		try {
			for (String f : new String[] { "clist", "flist" }) {
				Field field = MainActivity.class.getDeclaredField(f);
				// The fields are set to null with no instance, so they must stay static; a rename
				// in MainActivity makes this throw NoSuchFieldException, wrapped in a
				// RuntimeException.
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		DataUtil.version = null;
	}

	/** Destroys the activities, as on leaving their screens, then waits over a second. */
	static void leave(ActivityController<?>... screens) {
		try {
			for (ActivityController<?> c : screens) {
				// The same lifecycle order the system uses when a screen is left.
				c.pause().stop().destroy();
			}
			// The first pause lets threads post their results, idle runs what they posted, and the
			// final wait leaves more than a second for anything still scheduled to come due.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(1200);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static String toast() {
		// Idles first, so a toast shown by posted work is counted.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static String waitToast(String part) {
		// Only the latest toast is compared, so an older toast containing part does not satisfy
		// the wait once a newer one has replaced it.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().contains(part));
		return ShadowToast.getTextOfLatestToast();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idles after the click so that work posted by the click runs before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** All the text a view tree shows, joined with '|'. */
	static String screen(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A hidden view hides its whole subtree: a visible TextView "A" inside a GONE layout adds
		// nothing.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			// The walk is depth-first, and a Button is a TextView, so its label counts too; every
			// text ends with '|', as in "A|B|".
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	/**
	 * The seeded account that test/reset restores before each test.
	 */
	static final String PHONE = "13800138000", PASSWORD = "abc123", PAY_PASSWORD = "888888";

	/** Logs the seeded account in through LoginActivity, as a user would. */
	static void login() {
		LoginActivity a = start(LoginActivity.class, new Intent());
		type(a, R.id.login_phone, PHONE);
		type(a, R.id.pass_code, PASSWORD);
		click(a, R.id.login_submit);
		waitUntil(() -> DataUtil.isLogin);
	}

	/** The SMS messages the replacement's stand-in kept for a phone. */
	static String sms(String phone) {
		// Goes through call, so it sees what the server has recorded at that moment without
		// waiting.
		return call("test/sms?phone=" + phone);
	}
}
