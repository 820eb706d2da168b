/*
 * Follows the intent the splash starts into the tab host and its current tab, then draws that
 * tab's whole window into an ARGB bitmap for the PNG. Native graphics mode is what gives the
 * drawing real pixels, and the qualifiers fix the window's size.
 */
package cn.com.elvaren.film;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example (not part of the test run): `mvn test -Dtest=StartExample` starts the app as
 * its users would in its host, prints what the home screen shows and saves a screenshot of it to
 * target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample extends AppTest {

	@Test
	public void start() throws Exception {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent it = next(splash);
		Activity home = currentTab(follow(it));
		// The posters arrive in the background and replace the placeholders.
		Thread.sleep(3000);
		waitUntil(() -> true);
		View v = home.getWindow().getDecorView();
		System.out.println("Home screen shows: " + screen(v));
		// The bitmap takes the size that the qualifiers gave the decor view.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			// The quality of 100 has no effect for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/home.png");
	}
}
