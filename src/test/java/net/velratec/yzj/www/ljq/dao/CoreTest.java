/*
 * Checks the layers the screens share: User_Dao on the app's database, SPUtils preferences,
 * HttpURLConnectionUtils.postJSON against StandInServers, and the crash handler that ECH installs.
 * Each test works on the application context c.
 */
package net.velratec.yzj.www.ljq.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Parcel;
import net.velratec.yzj.www.ljq.AppTestRunner;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.main.ECH;
import net.velratec.yzj.www.ljq.protocol.HttpPostProtocol;
import net.velratec.yzj.www.ljq.protocol.URLProtocol;
import net.woshilinjiqian.www.utils.HttpURLConnectionUtils;
import net.woshilinjiqian.www.utils.SPUtils;
import standin.StandInServers;

/** The schema, preferences, HTTP and crash rules that every screen rests on. */
@RunWith(AppTestRunner.class)
public class CoreTest {

	private final Context c = RuntimeEnvironment.getApplication();

	@Test
	public void schemaHoldsWhatTheUserDaoWritesAndReads() {
		User_Dao dao = User_Dao.getInstance();
		UserBean gw = new UserBean();
		gw.setMac("02A0C8E41F36");
		gw.setName("gateway");
		gw.setBind("user1");
		// Inserting the same mac twice keeps one row with the newer name: queryAll gives 2 rows,
		// the gateway and the camera, and the gateway's name reads back as living room.
		dao.insertForMac(c, gw);
		gw.setName("living room");
		dao.insertForMac(c, gw);
		UserBean cam = new UserBean();
		cam.setDeviceid("10000001");
		cam.setName("door");
		cam.setUser("admin");
		cam.setPwd("");
		dao.insertForIpcID(c, cam);
		// updateAlarmCount adds to the count: 2 and then 3 give 5.
		dao.updateAlarmCount(c, "10000001", 2);
		dao.updateAlarmCount(c, "10000001", 3);

		ArrayList<UserBean> all = dao.queryAll(c);
		assertEquals(2, all.size());
		assertEquals("living room", dao.queryForMAC(c, "02A0C8E41F36").getName());
		for (UserBean b : all) {
			if ("10000001".equals(b.getDeviceid())) {
				assertEquals(5, b.getAlarm());
				assertEquals("admin", b.getUser());
			}
		}
		// passed on in an intent, the camera keeps its alarm picture and count
		UserBean read = dao.queryForDevid(c, "10000001");
		read.setAlarmimguri("/alarm/10000001.jpg");
		Parcel p = Parcel.obtain();
		read.writeToParcel(p, 0);
		// setDataPosition(0) rewinds the parcel so that CREATOR reads from the start.
		p.setDataPosition(0);
		UserBean passed = UserBean.CREATOR.createFromParcel(p);
		assertEquals("/alarm/10000001.jpg", passed.getAlarmimguri());
		assertEquals(5, passed.getAlarm());
		// -1 does not subtract one: afterwards the count reads 0, not 4.
		dao.updateAlarmCount(c, "10000001", -1);
		// Deleting by the gateway's mac leaves only the camera row, and initBind leaves that row
		// in place.
		dao.deleteForMac(c, gw);
		all = dao.queryAll(c);
		assertEquals(1, all.size());
		assertEquals(0, all.get(0).getAlarm());
		dao.initBind(c);
		assertEquals(1, dao.queryAll(c).size());
	}

	@Test
	public void savedPreferencesReadBack() {
		// A key that was never saved gives back the default passed in, null or true; once a value
		// is saved, it is returned instead of the default.
		assertNull(SPUtils.readData(c, "key_user_name", null));
		assertTrue(SPUtils.readData(c, "key_alarm_alert", true));
		SPUtils.saveData(c, "key_user_name", "user1");
		SPUtils.saveData(c, "key_alarm_alert", false);
		assertEquals("user1", SPUtils.readData(c, "key_user_name", null));
		assertFalse(SPUtils.readData(c, "key_alarm_alert", true));
	}

	@Test
	public void postJsonGivesTheReplyOrNullWhenTheServerFails() throws Exception {
		StandInServers.start();
		HttpURLConnectionUtils http = new HttpURLConnectionUtils();
		// An unknown login gets a reply containing "result":"fail"; an unreachable host and a body
		// that is not JSON both give null.
		assertTrue(http.postJSON(URLProtocol.HTTP_XLW_SERVICE, HttpPostProtocol.loginJson("nobody", "x"))
				.contains("\"result\":\"fail\""));
		assertNull(http.postJSON("http://nothing.example/service", HttpPostProtocol.loginJson("nobody", "x")));
		assertNull(http.postJSON(URLProtocol.HTTP_XLW_SERVICE, "not json"));
	}

	@Test
	public void crashIsReportedThenPassedOnToTheHandlerBefore() {
		// The default handler is swapped for one that records what it receives, and the old one is
		// put back in finally so later tests keep it.
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] got = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> got[0] = e);
		try {
			// After init, the default handler is the one ECH installed, and it must hand the very
			// same Throwable on to the handler that was set before it.
			ECH.getInstance().init(c);
			Error e = new OutOfMemoryError();
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
			assertSame(e, got[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
	}
}
