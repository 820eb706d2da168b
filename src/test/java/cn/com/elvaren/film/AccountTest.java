/*
 * Drives the account screens end to end against the backend replacement that AppTest starts and
 * resets before each test. Each test types into fields, clicks, then waits for the toast or login
 * flag that the background request leads to. accountTab and menu reach screens the way a user
 * would, through the tab host and the account list. code reads back the SMS code the replacement
 * recorded for a phone. The seeded PHONE, PASSWORD and PAY_PASSWORD give every test the same
 * starting account.
 */
package cn.com.elvaren.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.com.elvaren.film.util.DataUtil;

/** Login, register, reset the login password, the account tab, account info, security. */
public class AccountTest extends AppTest {

	/** The account tab (MyInfo) as the tab host starts it when its radio button is checked. */
	static ActivityController<MyInfo> accountTab() {
		// Robolectric's TabHost does not start tab activities, so the current tab's intent is
		// built here; the controller is kept so tests can pause and resume the tab.
		MainTabActivity tabs = start(MainTabActivity.class, new Intent());
		click(tabs, R.id.radio_button2);
		Intent it = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<MyInfo> c = Robolectric.buildActivity(MyInfo.class, it).setup();
		// Shows the right tab was reached: the tab's title must match the checked radio button's
		// text.
		assertEquals(text(c.get(), R.id.titie_txt), text(tabs, R.id.radio_button2));
		return c;
	}

	/** Opens the account tab's menu entry at pos (0 recharge .. 3 security), logged in. */
	static <T extends Activity> T menu(int pos) {
		// The caller must log in first. When logged out, the tab starts LoginActivity, and next
		// would return that screen instead of the entry's.
		MyInfo m = accountTab().get();
		ListView l = m.findViewById(R.id.myInfo);
		// Position and id are passed as the same value, so a listener keyed on either one gets
		// pos.
		l.performItemClick(null, pos, pos);
		return follow(next(m));
	}

	/** The last SMS code sent to a phone. */
	static String code(String phone) {
		Matcher m = Pattern.compile("验证码是(\\d+)").matcher(sms(phone));
		String code = null;
		// The loop keeps the last match, so a phone that received several codes gives the newest
		// one; a phone with none gives null.
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	@Test
	public void loginChecksTheFieldsShowsTheBackendsRefusalAndRemembersThePassword() {
		LoginActivity a = start(LoginActivity.class, new Intent());
		// Ten digits, one short of the eleven a phone number needs, so the form refuses it before
		// making any request.
		type(a, R.id.login_phone, "1380013800");
		type(a, R.id.pass_code, PASSWORD);
		click(a, R.id.login_submit);
		assertEquals("手机号填写有误", toast());
		type(a, R.id.login_phone, PHONE);
		// Five characters, under the minimum of six, so this is also refused locally.
		type(a, R.id.pass_code, "abc12");
		click(a, R.id.login_submit);
		assertEquals("密码填写有误", toast());
		// No response is stored yet, which shows that neither local refusal made a request.
		assertNull(DataUtil.getCurrResp());
		// Six characters pass the local check, so this wrong password reaches the backend, and the
		// backend's refusal is what shows.
		type(a, R.id.pass_code, "abc124");
		click(a, R.id.login_submit);
		assertEquals("密码错误", waitToast("密码错误"));
		assertFalse(DataUtil.isLogin);

		type(a, R.id.pass_code, PASSWORD);
		((CheckBox) a.findViewById(R.id.hold_password)).setChecked(true);
		click(a, R.id.login_submit);
		waitUntil(() -> DataUtil.isLogin);
		assertTrue(toast().contains("VIP"));
		assertTrue(a.isFinishing());

		LoginActivity again = start(LoginActivity.class, new Intent());
		assertEquals(PHONE, text(again, R.id.login_phone));
		assertEquals(PASSWORD, text(again, R.id.pass_code));
	}

	@Test
	public void withoutASimTheLoginIsKeptAndAnUnkeptPasswordIsNotStored() {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSubscriberId(null);
		login();
		assertEquals(PHONE, DataUtil.getUserPhone(RuntimeEnvironment.getApplication()));
		// login() leaves hold_password unticked, so the password preference is written as an empty
		// string rather than kept as PASSWORD.
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("password", null));
	}

	@Test
	public void registerWithTheSmsCodeCreatesTheAccountAndLogsIn() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.btn_register);
		// Built from the intent LoginActivity fired, with the controller kept so leave can destroy
		// the screen at the end.
		ActivityController<RegisterActivity> rc = Robolectric.buildActivity(RegisterActivity.class, next(login)).setup();
		RegisterActivity r = rc.get();
		assertEquals("注册", text(r, R.id.titie_txt));
		type(r, R.id.phone_register, PHONE);
		click(r, R.id.get_password_register);
		// The seeded PHONE already has an account, so a code request for it is refused.
		waitToast("该手机号已注册");

		String phone = "13900139000";
		type(r, R.id.phone_register, phone);
		click(r, R.id.get_password_register);
		waitToast("信息已经发送");
		// The countdown ticks through r.handler and takes real time, so this waits on the button's
		// text; the same handler is checked again after leave.
		waitUntil(() -> text(r, R.id.get_password_register).equals("5"));
		String code = code(phone);
		type(r, R.id.pass_register, "pw1234");
		type(r, R.id.password_confirm, "pw1234");
		// Appending a digit makes the code wrong while both passwords still match, so only the
		// code check can refuse it.
		type(r, R.id.verify_code, code + "9");
		click(r, R.id.register_submit);
		waitToast("验证码错误");
		assertFalse(DataUtil.isLogin);

		type(r, R.id.verify_code, code);
		click(r, R.id.register_submit);
		waitUntil(() -> DataUtil.isLogin);
		assertTrue(toast(), toast().startsWith("注册成功"));
		assertTrue(r.isFinishing());
		assertEquals(phone, DataUtil.getUserPhone(r));
		// Destroying the screen must also drop the countdown's pending message; leave waits over a
		// second so that a tick still scheduled would show up here.
		leave(rc);
		assertFalse("the code countdown still ticks", r.handler.hasMessages(1));
	}

	@Test
	public void resetPasswordBySmsCodeThenTheNewOneLogsIn() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.forget_password);
		RegisterActivity r = follow(next(login));
		assertEquals("重置密码", text(r, R.id.titie_txt));
		type(r, R.id.phone_register, PHONE);
		click(r, R.id.get_password_register);
		waitToast("信息已经发送");
		// a '#' in a password goes escaped, not cut off as the URL's fragment
		type(r, R.id.pass_register, "new#p1");
		type(r, R.id.password_confirm, "new#p1");
		// The code sent to PHONE for this reset.
		type(r, R.id.verify_code, code(PHONE));
		click(r, R.id.register_submit);
		waitToast("登录密码已重置");

		// The new password, typed on the first login screen, must now log the user in.
		type(login, R.id.login_phone, PHONE);
		type(login, R.id.pass_code, "new#p1");
		click(login, R.id.login_submit);
		waitUntil(() -> DataUtil.isLogin);
	}

	@Test
	public void accountTabLoggedOutOpensLoginOnceThenThePanelLoggedInTheMenu() {
		ActivityController<MyInfo> c = accountTab();
		MyInfo m = c.get();
		assertEquals(LoginActivity.class.getName(), next(m).getComponent().getClassName());
		// A second onResume must not start the login screen again; next returns null because the
		// first intent was already taken.
		c.pause().resume();
		assertNull(next(m));
		assertEquals(View.VISIBLE, m.findViewById(R.id.user_login).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.myInfo).getVisibility());

		login();
		// After logging in through another activity, resuming the same tab must swap the login
		// panel for the menu list.
		c.pause().resume();
		assertEquals(View.GONE, m.findViewById(R.id.user_login).getVisibility());
		ListView l = m.findViewById(R.id.myInfo);
		assertEquals(View.VISIBLE, l.getVisibility());
		// The screens expected for list positions 0 to 3, in order; each click's intent is
		// compared by class name.
		Class<?>[] opens = { RechargeActivity.class, OrderHistory.class, AccountActivity.class, SafeActivity.class };
		for (int i = 0; i < opens.length; i++) {
			l.performItemClick(null, i, i);
			assertEquals(opens[i].getName(), next(m).getComponent().getClassName());
		}
	}

	@Test
	public void accountInfoShowsTheAccountWithTheBalanceRefreshed() {
		login();
		// The recharge goes straight to the backend through call, outside the app, after login;
		// the test then waits for the balance field to reach the expected figure.
		call("pay?p=recharge&PAYTYPE=rechargecard&PHONENO=" + PHONE + "&PASSWORD=RC20130001");
		AccountActivity a = menu(2);
		waitUntil(() -> text(a, R.id.account_money).equals("250.00元"));
		assertEquals("6000000001", text(a, R.id.account_no));
		assertEquals(PHONE, text(a, R.id.account_phone));
		// Only the form yyyy-MM-dd HH:mm:ss is checked, since the value depends on when the login
		// ran.
		assertTrue(text(a, R.id.account_last_login).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("2030-12-31", text(a, R.id.account_time));
	}

	@Test
	public void securityChangesTheLoginAndPayPasswordsWhenTheOldOneMatches() {
		login();
		SafeActivity s = menu(3);
		click(s, R.id.change_login_pass);
		type(s, R.id.old_login_pass, "abc999");
		type(s, R.id.new_login_pass, "new#p1");
		// The confirmation differs from the new password, so the screen refuses it before making a
		// request.
		type(s, R.id.confirm_login_pass, "newpw2");
		click(s, R.id.change_login_submit);
		assertEquals("两次密码输入不一", toast());
		type(s, R.id.confirm_login_pass, "new#p1");
		click(s, R.id.change_login_submit);
		// Now the passwords match but the old one is wrong, so the refusal comes from the backend.
		waitToast("原密码错误");
		type(s, R.id.old_login_pass, PASSWORD);
		click(s, R.id.change_login_submit);
		waitToast("登录密码修改成功");
		assertEquals(View.GONE, s.findViewById(R.id.login_pass_view).getVisibility());
		// Logs in directly with the new password, run through enc so the '#' survives; a body
		// containing "0000" is taken as success.
		assertTrue(call("user1.1.0?p=login&PHONENO=" + PHONE + "&PASSWORD=" + enc("new#p1")).contains("\"0000\""));

		click(s, R.id.change_pay_pass);
		type(s, R.id.old_pay_pass, PAY_PASSWORD);
		type(s, R.id.new_pay_pass, "666666");
		type(s, R.id.confirm_pay_pass, "666666");
		click(s, R.id.change_pay_submit);
		waitToast("支付密码修改成功");
		// Changing the pay password again from 666666 only succeeds if 666666 is now the stored
		// one.
		assertTrue(call("account?p=uppasswordbytype&PASSWORDTYPE=1&PHONENO=" + PHONE
				+ "&OLDPASSWORD=666666&NEWPASSWORD=888888").contains("\"0000\""));
	}

	@Test
	public void securityQuestionFindsThePayPasswordBySmsAndRefusesAWrongAnswer() {
		login();
		SafeActivity s = menu(3);
		click(s, R.id.pass_question);
		((Spinner) s.findViewById(R.id.spinner_question)).setSelection(2);
		type(s, R.id.spinner_answer, "外婆家的小狗");
		click(s, R.id.change_question_submit);
		waitToast("密码提示问题设置成功");

		click(s, R.id.find_pay_pass);
		FindPasswordActivity f = follow(next(s));
		type(f, R.id.phone_findpassword, PHONE);
		((Spinner) f.findViewById(R.id.find_question)).setSelection(2);
		// Differs from the saved answer only in its last character, so the backend refuses it.
		type(f, R.id.pass_answer, "外婆家的小猫");
		click(f, R.id.find_password_submit);
		waitToast("答案错误");
		type(f, R.id.pass_answer, "外婆家的小狗");
		click(f, R.id.find_password_submit);
		waitToast("支付密码已通过短信发送");
		// The pay password is sent by SMS, so the test reads it back from the recorded messages.
		assertTrue(sms(PHONE).contains("支付密码为" + PAY_PASSWORD));
	}
}
