/*
 * Drives the login, registration, splash, password-change and menu screens against an HTTP account
 * service, checking what each leaves in shared preferences, in the user table and in the next
 * started screen. Tests seed the service with post and account, using HttpPostProtocol's JSON
 * builders, then work the screens through typed text and clicks. Results from the network come
 * back later, so they are read through until and next, which advance the main looper while
 * polling. Apart from each instance's user name, the helpers keep no state between tests.
 */
package net.velratec.yzj.www.ljq.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.AppTestRunner;
import net.velratec.yzj.www.ljq.activity.setup.SplashActivity;
import net.velratec.yzj.www.ljq.activity.video.VideoListActivity;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.dao.User_Dao;
import net.velratec.yzj.www.ljq.protocol.HttpPostProtocol;
import net.velratec.yzj.www.ljq.protocol.URLProtocol;
import net.woshilinjiqian.www.utils.HttpURLConnectionUtils;
import net.woshilinjiqian.www.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServers;

@RunWith(AppTestRunner.class)
public class AccountTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * A fresh name for each test instance, taken from the nanosecond clock, so registering it is
	 * not refused as a duplicate of another test's user.
	 */
	private final String name = "u" + System.nanoTime();

	@Before
	public void setUp() throws Exception {
		// Runs before each test; registerTwiceOrOnAReplyWithoutResultFails parses http.proxyPort
		// as a number, so a port must be set by the time it runs.
		StandInServers.start();
	}

	/** Runs the main looper (and its clock) until ok holds, for at most 5 s of real time. */
	private static void until(BooleanSupplier ok) throws InterruptedException {
		// The deadline is 5,000,000,000 ns = 5 s. Each pass sleeps 10 ms of real time so worker
		// threads can progress, then moves the looper clock 100 ms so posted and delayed callbacks
		// run. done keeps the last check, so the assert fails only if ok never held before the
		// deadline.
		long end = System.nanoTime() + 5_000_000_000L;
		boolean done;
		while (!(done = ok.getAsBoolean()) && System.nanoTime() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(done);
	}

	/** The next screen that a started, waiting for the worker threads. */
	private static Intent next(Activity a) throws InterruptedException {
		// The one-slot array lets the lambda keep what it polled, because getNextStartedActivity
		// removes the intent it returns and a second call would not see it again.
		Intent[] in = new Intent[1];
		until(() -> (in[0] = shadowOf(a).getNextStartedActivity()) != null);
		return in[0];
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads the finish-message view of whichever dialog came last, so callers compare it with an
	 * expected string inside until, polling until the right dialog has shown.
	 */
	private static String finishMsg() {
		return String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_finishmsg)).getText());
	}

	/**
	 * Posts JSON to the service URL through the app's HTTP helper and returns the reply as text,
	 * which account parses with JSONObject.
	 */
	private static String post(String json) throws Exception {
		return new HttpURLConnectionUtils().postJSON(URLProtocol.HTTP_XLW_SERVICE, json);
	}

	/** A user on the account server with two gateways and one other device; gives a token. */
	private String account(String pwd) throws Exception {
		post(HttpPostProtocol.regiestJson(name, "a@b.cd", pwd));
		// The binding calls below need the token from the login reply, and the caller gets the
		// same token back.
		String token = new JSONObject(post(HttpPostProtocol.loginJson(name, pwd))).getString("token");
		// The tests expect two gateways from these three ids: n is 2 after a login, and unbinding
		// LLIPC334455 leaves one row whose mac is 001122, the tail of LLIPC001122, so CAM9 is not
		// counted.
		for (String devid : new String[] { "LLIPC001122", "LLIPC334455", "CAM9" }) {
			post(HttpPostProtocol.bindingDevicesJson(token, devid, "gw " + devid));
		}
		return token;
	}

	private LoginActivity login(String pwd, boolean remember) {
		// Returns right after the click without waiting, so callers use next or until to see how
		// the login ended.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.et_ay_login_user, name);
		type(a, R.id.et_ay_login_pwd, pwd);
		((CheckBox) a.findViewById(R.id.cb_ay_login_rpwd)).setChecked(remember);
		a.findViewById(R.id.bt_ay_login_login).performClick();
		return a;
	}

	@Test
	public void registerBringsTheNameBackToLogin() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_ay_login_regiest).performClick();
		Intent started = shadowOf(login).getNextStartedActivity();
		RegiestActivity reg = Robolectric.buildActivity(RegiestActivity.class, started).setup().get();
		// The trailing space is typed on purpose: the login field later has to equal name without
		// it.
		type(reg, R.id.et_regiest_qqNum, name + " ");
		type(reg, R.id.et_regiest_email, "a@b.cd");
		type(reg, R.id.et_regiest_qqpwd, "secret1");
		// Mismatched confirmation: the error must appear on the confirmation field and no dialog
		// may show, so the check is made before any request goes out.
		type(reg, R.id.et_regiest_rqqpwd, "secret2");
		reg.findViewById(R.id.btn_regiest).performClick();
		assertNotNull(((EditText) reg.findViewById(R.id.et_regiest_rqqpwd)).getError());
		assertNull(ShadowDialog.getLatestDialog());

		type(reg, R.id.et_regiest_rqqpwd, "secret1");
		reg.findViewById(R.id.btn_regiest).performClick();
		// A successful registration finishes with result 200; handing that result and its intent
		// to the login screen has to fill in the name and leave the password empty.
		until(reg::isFinishing);
		assertEquals(200, shadowOf(reg).getResultCode());
		shadowOf(login).receiveResult(started, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		assertEquals(name, ((EditText) login.findViewById(R.id.et_ay_login_user)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.et_ay_login_pwd)).getText().toString());
	}

	@Test
	public void registerTwiceOrOnAReplyWithoutResultFails() throws Exception {
		// Registers name first, so the first pass below registers a name that is already taken.
		account("secret1");
		// Port 0 lets the system choose a free port; every path answers 200 with the two-byte body
		// {}, an empty JSON object, so the registration reply carries no result.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("{}".getBytes());
			ex.close();
		});
		empty.start();
		// Saved so that finally can put back the port the other tests use.
		String port = System.getProperty("http.proxyPort");
		try {
			// The first pass goes through the port set before the test, where name is now taken,
			// and the second through the empty server; each must end in error_regiest with the
			// screen still open.
			for (int p : new int[] { Integer.parseInt(port), empty.getAddress().getPort() }) {
				System.setProperty("http.proxyPort", String.valueOf(p));
				RegiestActivity reg = Robolectric.buildActivity(RegiestActivity.class).setup().get();
				type(reg, R.id.et_regiest_qqNum, name);
				type(reg, R.id.et_regiest_email, "a@b.cd");
				type(reg, R.id.et_regiest_qqpwd, "secret1");
				type(reg, R.id.et_regiest_rqqpwd, "secret1");
				reg.findViewById(R.id.btn_regiest).performClick();
				until(() -> ctx.getString(R.string.error_regiest).equals(finishMsg()));
				assertFalse(reg.isFinishing());
			}
		} finally {
			System.setProperty("http.proxyPort", port);
			empty.stop(0);
		}
	}

	@Test
	public void loginKeepsTokenAndGateways() throws Exception {
		account("secret1");
		// A wrong password with remember checked: the mimacuowu message shows and no screen is
		// started.
		LoginActivity a = login("wrong1", true);
		until(() -> ctx.getString(R.string.mimacuowu).equals(finishMsg()));
		assertNull(shadowOf(a).getNextStartedActivity());

		// a password remembered once is dropped by a login that does not remember it
		for (boolean remember : new boolean[] { true, false }) {
			// true runs first, so the false pass proves that a remembered password is overwritten
			// with an empty string; each pass expects n = 2, a token, the WAN flag set and two
			// rows bound to name.
			Intent in = next(login("secret1", remember));
			assertEquals(VideoListActivity.class.getName(), in.getComponent().getClassName());
			assertEquals(2, in.getIntExtra("n", -1));
			assertNotNull(SPUtils.readData(ctx, "key_user_login_token", null));
			assertEquals(remember ? "secret1" : "", SPUtils.readData(ctx, "key_user_pwd", null));
			assertTrue(SPUtils.readData(ctx, "key_login_wan", false));
			ArrayList<UserBean> rows = User_Dao.getInstance().queryAll(ctx);
			assertEquals(2, rows.size());
			assertEquals(name, rows.get(0).getBind());
		}
	}

	@Test
	public void lanLoginNeedsWifi() throws Exception {
		// Wi-Fi is present but disconnected: a LAN login must only show a dialog, whose button2 is
		// clicked before the second attempt.
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.tv_ay_login_lan).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
		d.findViewById(R.id.button2).performClick();

		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		// Set to true first so that the assert below shows the LAN login clears the WAN flag.
		SPUtils.saveData(ctx, "key_login_wan", true);
		a.findViewById(R.id.tv_ay_login_lan).performClick();
		// The start happens inside the click with no network wait, so the intent is read at once;
		// n is 0 for LAN.
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoListActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(0, in.getIntExtra("n", -1));
		assertFalse(SPUtils.readData(ctx, "key_login_wan", true));
	}

	@Test
	public void splashLogsInWithRememberedPassword() throws Exception {
		String token = account("secret1");
		// The splash screen logs in by itself from the stored name, password and remember flag;
		// the two gateways give n = 2.
		SPUtils.saveData(ctx, "key_user_name", name);
		SPUtils.saveData(ctx, "key_user_pwd", "secret1");
		SPUtils.saveData(ctx, "key_user_is_rpassword", true);
		Intent in = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertEquals(VideoListActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(2, in.getIntExtra("n", -1));

		// a gateway unbound on the server between two starts is gone after the automatic login
		post(HttpPostProtocol.unbindingDevicesJson(token, "LLIPC334455"));
		in = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		// After the unbind on the server, the automatic login rewrites the table: one row, with
		// mac 001122 from the remaining LLIPC001122.
		assertEquals(1, in.getIntExtra("n", -1));
		ArrayList<UserBean> rows = User_Dao.getInstance().queryAll(ctx);
		assertEquals(1, rows.size());
		assertEquals("001122", rows.get(0).getMac());

		// With remembering turned off, the splash screen starts the login screen and does not log
		// in.
		SPUtils.saveData(ctx, "key_user_is_rpassword", false);
		in = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertEquals(LoginActivity.class.getName(), in.getComponent().getClassName());
	}

	@Test
	public void changePasswordThenLogin() throws Exception {
		account("secret1");
		// The list screen is built from the intent the login started, as it would be opened after
		// a login.
		Intent in = next(login("secret1", true));
		VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, in).setup().get();
		list.findViewById(R.id.ll_ft_menu_changepwd).performClick();
		Intent change = shadowOf(list).getNextStartedActivity();
		ChangePwdActivity c = Robolectric.buildActivity(ChangePwdActivity.class, change).setup().get();
		type(c, R.id.et_a_changethepassword_jiumima, "secret1");
		// A new password equal to the old one must be refused, with the error on the new-password
		// field.
		type(c, R.id.et_a_changethepassword_newpassword, "secret1");
		type(c, R.id.et_a_changethepassword_querenmima, "secret1");
		c.findViewById(R.id.bt_a_changethepassword_queding).performClick();
		assertNotNull(((EditText) c.findViewById(R.id.et_a_changethepassword_newpassword)).getError());

		type(c, R.id.et_a_changethepassword_newpassword, "secret2");
		type(c, R.id.et_a_changethepassword_querenmima, "secret2");
		c.findViewById(R.id.bt_a_changethepassword_queding).performClick();
		// Success finishes with result 190 and clears the stored password; passing 190 back to the
		// list shows a dialog whose button1 opens the login screen.
		until(c::isFinishing);
		assertEquals(190, shadowOf(c).getResultCode());
		assertEquals("", SPUtils.readData(ctx, "key_user_pwd", null));
		shadowOf(list).receiveResult(change, 190, null);
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// Only secret2 logs in now; remember is off so the new password is not stored.
		assertEquals(VideoListActivity.class.getName(), next(login("secret2", false)).getComponent().getClassName());
	}

	@Test
	public void changePasswordWithWrongOldOneFails() throws Exception {
		// No login screen runs in this test, so the token from account is written straight to the
		// login-token key before the screen opens.
		SPUtils.saveData(ctx, "key_user_login_token", account("secret1"));
		ChangePwdActivity c = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		type(c, R.id.et_a_changethepassword_jiumima, "secret9");
		type(c, R.id.et_a_changethepassword_newpassword, "secret2");
		type(c, R.id.et_a_changethepassword_querenmima, "secret2");
		c.findViewById(R.id.bt_a_changethepassword_queding).performClick();
		// A wrong old password ends in xiugaishibai and the screen stays open.
		until(() -> ctx.getString(R.string.xiugaishibai).equals(finishMsg()));
		assertFalse(c.isFinishing());
	}

	@Test
	public void menuSwitchesUserAndExits() throws Exception {
		// The WAN flag and the user name are set beforehand, and the menu has to show that name.
		SPUtils.saveData(ctx, "key_login_wan", true);
		SPUtils.saveData(ctx, "key_user_name", name);
		VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
		assertEquals(name, ((TextView) list.findViewById(R.id.tv_ft_menu_username)).getText().toString());
		list.findViewById(R.id.ll_ft_menu_cutuser).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertTrue(list.isFinishing());
		// The loop skips any other screens started before the login screen; a null intent means
		// none was the login screen, and the check fails.
		Intent in;
		do {
			in = shadowOf(list).getNextStartedActivity();
		} while (in != null && !LoginActivity.class.getName().equals(in.getComponent().getClassName()));
		assertNotNull(in);

		// A new list screen, since the first one is finishing; confirming the exit item has to
		// finish it too.
		list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
		list.findViewById(R.id.ll_ft_menu_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertTrue(list.isFinishing());
	}
}
