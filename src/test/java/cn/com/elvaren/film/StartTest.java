/*
 * Starts the splash as on a new launch and checks the three ways it can end. It can load and open
 * the tab host with the hot films. It can offer an update when the backend reports a newer
 * version. It can prompt for network settings when there is no network. In the last two cases it
 * starts nothing.
 */
package cn.com.elvaren.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.com.elvaren.film.util.ApiUtil;
import cn.com.elvaren.film.util.DataUtil;
import cn.com.elvaren.film.util.DateUtil;

/** The splash loads from the backend and opens the tabs. */
public class StartTest extends AppTest {

	@Before
	public void newStart() {
		// Each test needs the splash to run as it does on a new start.
		newProcess();
	}

	@Test
	public void splashLoadsAndOpensTheTabsWithTheFilms() {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(splash.findViewById(R.id.main_imageview));
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent it = next(splash);
		assertEquals(MainTabActivity.class.getName(), it.getComponent().getClassName());
		TabActivity tabs = follow(it);
		// The splash finishes once it hands over to the tabs.
		assertTrue(splash.isFinishing());
		Activity home = currentTab(tabs);
		assertTrue(home instanceof Gallery3DActivity);
		String name = ((TextView) home.findViewById(R.id.nameText)).getText().toString();
		// The film on the home screen must be one of the hot films the backend lists for city
		// 110000.
		assertTrue(name, call("film?p=hot&cityId=110000").contains(name));

		// the cached city list is not the cinema list that the splash loaded after it
		DataUtil.getAllCities().clear();
		DataUtil.getAllCityName().clear();
		// After the caches are emptied, getCitys fills them again; a size of 3, the city count,
		// shows that the city list and not the cinema list was kept, and a failure prints the
		// keys.
		ApiUtil.getCitys(splash, false);
		assertEquals(DataUtil.getAllCities().keySet().toString(), 3, DataUtil.getAllCities().size());
		// a film whose release date can't be read counts as released
		assertFalse(DateUtil.isAfterToday(""));
	}

	@Test
	public void newerServerVersionOffersTheUpdate() {
		Context app = RuntimeEnvironment.getApplication();
		// 1.9 against 1.10: compared part by part as numbers, 10 is newer than 9, though as plain
		// strings 1.10 sorts before 1.9.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		call("test/version?verNo=1.10");
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> dialog() != null && dialog().isShowing());
		assertEquals("发现新版本，请升级", shadowOf(dialog()).getTitle().toString());
		// While the update dialog is up, the splash starts no tabs.
		assertEquals(null, next(splash));
	}

	@Test
	public void noNetworkShowsTheSettingsPrompt() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the splash shows its prompt during setup itself, so no wait is
		// needed.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(dialog().isShowing());
		assertEquals(null, next(splash));
	}
}
