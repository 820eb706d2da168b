/*
 * Drives the More tab after a launch through the splash. tabs() runs the splash, waits for the
 * intent it starts and builds the tab host from it. item() clicks a row of the More list and
 * follows the screen that row starts. The feedback test logs in before the splash runs, so that
 * the feedback is kept under the stored phone.
 */
package cn.com.elvaren.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The More tab (feedback, about, pay info, help) and leaving the app. */
public class MoreTabTest extends AppTest {

	/** The tabs, opened by the splash after a new start. */
	static TabActivity tabs() {
		newProcess();
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The splash starts the tabs only after its loading ends, so the test polls instead of
		// checking once.
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return follow(next(splash));
	}

	static Activity item(Activity more, int pos) {
		ListView list = more.findViewById(R.id.more);
		// The row view comes from the adapter and is clicked with its position also as the id; the
		// screen it starts is then the next started intent.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		return follow(next(more));
	}

	@Test
	public void feedbackIsKeptWithTheStoredPhoneAndThePagesOpen() {
		login();
		TabActivity tabs = tabs();
		((RadioGroup) tabs.findViewById(R.id.main_radio)).check(R.id.radio_button4);
		Activity more = currentTab(tabs);
		assertTrue(more instanceof MoreActivity);

		Activity fb = item(more, 0);
		type(fb, R.id.fb_content, "希望增加更多影院");
		click(fb, R.id.feedback_submit);
		waitToast("感谢您的反馈");
		// A sent feedback empties the box, and the backend's test call lists the one text kept
		// under the stored phone.
		assertEquals("", text(fb, R.id.fb_content));
		assertEquals("[\"希望增加更多影院\"]", call("test/feedback?phone=" + PHONE));

		assertEquals("关于", text(item(more, 1), R.id.titie_txt));
		assertEquals("支付说明", text(item(more, 2), R.id.titie_txt));
		assertEquals("帮助", text(item(more, 3), R.id.titie_txt));
	}

	@Test
	public void backOnATabAsksAndCancelKeepsTheApp() {
		TabActivity tabs = tabs();
		Activity home = currentTab(tabs);
		home.onBackPressed();
		AlertDialog d = dialog();
		assertEquals("确定退出吗？", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets the dialog's dismissal run before the checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertFalse(home.isFinishing());
		assertFalse(tabs.isFinishing());
	}
}
