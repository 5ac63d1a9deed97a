/*
 * Runs XGPushService against alarms stored for camera 10000002 and checks what a poll does: it
 * fetches new alarms, stores them, keeps 100 per camera, adds them to the camera's count,
 * broadcasts and notifies. The service works on a looper thread named XGPushService. polled()
 * idles that looper and then the main one, and nextPoll() first moves the main clock forward by
 * POLL_PERIOD so the next poll falls due. The second test checks that the menu switch in
 * VideoListActivity stops that fetch and starts it again.
 */
package net.velratec.yzj.www.ljq.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import java.time.Duration;
import java.util.ArrayList;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.AppTestRunner;
import net.velratec.yzj.www.ljq.activity.video.VideoAlarmActivity;
import net.velratec.yzj.www.ljq.activity.video.VideoListActivity;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.bean.VideoAlarmBean;
import net.velratec.yzj.www.ljq.dao.User_Dao;
import net.velratec.yzj.www.ljq.dao.VideoAlarmDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServers;

@RunWith(AppTestRunner.class)
public class AlarmPushTest {
    private static final String ID = "10000002";
    /**
     * One minute in milliseconds.
     */
    private static final long MIN = 60000L;
    private final Application ctx = RuntimeEnvironment.getApplication();

    /** An alarm already kept, as the service stores them. */
    private static void store(Context c, String id, long saveTime, int type) {
        VideoAlarmBean a = new VideoAlarmBean();
        a.setDevid(Integer.parseInt(id));
        a.setTime("t");
        a.setType(type);
        a.setImguri("");
        a.setSaveTime(saveTime);
        VideoAlarmDao.getInstance().insertAlarm(c, a);
    }

    private static UserBean cam(String id, String pwd) {
        UserBean b = new UserBean();
        b.setDeviceid(id);
        b.setName("yard");
        b.setUser("admin");
        b.setPwd(pwd);
        b.setMac("AC0000989682");
        return b;
    }

    /** Waits until the service's thread has run what is due, then delivers its broadcasts. */
    private static void polled() {
        for (Looper l : ShadowLooper.getAllLoopers()) {
            // A thread with that name is idled only while it is alive.
            if ("XGPushService".equals(l.getThread().getName()) && l.getThread().isAlive()) {
                shadowOf(l).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void nextPoll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(XGPushService.POLL_PERIOD));
        polled();
    }

    private ArrayList<VideoAlarmBean> rows() {
        return VideoAlarmDao.getInstance().queryAllForDevID(ctx, ID);
    }

    @Test
    public void toldOfCameraFetchesStoresCountsAnnouncesAndKeeps100() {
        // 100 alarms kept, the newest two hours old: the service asks the camera for what came after it.
        long last = System.currentTimeMillis() - 120 * MIN;
        // i from 99 down to 0 gives save times from last - 99 min up to last, stored oldest first.
        for (int i = 99; i >= 0; i--) {
            store(ctx, ID, last - i * MIN, 200);
        }
        ServiceController<XGPushService> s = Robolectric.buildService(XGPushService.class).create();
        // With the camera not yet in User_Dao, the first poll leaves the 100 rows as they are.
        polled();
        assertEquals(100, rows().size());
        User_Dao.getInstance().insertForIpcID(ctx, cam(ID, "123456"));
        // Runs what adding the camera posted to the main looper; nextPoll then lets the next poll
        // fall due.
        shadowOf(Looper.getMainLooper()).idle();
        nextPoll();

        ArrayList<VideoAlarmBean> rows = rows();
        int fresh = 0;
        for (VideoAlarmBean a : rows) {
            fresh += a.getSaveTime() > last ? 1 : 0;
        }
        // At least 3 newer alarms came in, yet 100 rows remain, so the oldest ones were dropped.
        // With fresh = 3, the oldest row kept, rows.get(0), is last - 96 min.
        assertTrue(fresh >= 3);
        assertEquals(100, rows.size());
        assertEquals(last - (99 - fresh) * MIN, rows.get(0).getSaveTime());
        // The camera's alarm count must equal the number of new rows.
        assertEquals(fresh, User_Dao.getInstance().queryForDevid(ctx, ID).getAlarm());
        Intent told = null;
        // Keeps the last broadcast with the new-alarm action; it must carry the camera id as
        // devid.
        for (Intent i : shadowOf(ctx).getBroadcastIntents()) {
            told = VideoAlarmActivity.RECEIVER_F_NEW_ALARM.equals(i.getAction()) ? i : told;
        }
        assertEquals(ID, told.getStringExtra("devid"));
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        s.destroy();

        // the new alarms deleted in the list stay deleted when the service starts again
        for (VideoAlarmBean a : rows) {
            if (a.getSaveTime() > last) {
                VideoAlarmDao.getInstance().deleteForSaveTime(ctx, ID, a.getSaveTime());
            }
        }
        nm.cancelAll();
        // After the deletions and cancelAll, the first poll of a new service leaves 100 - fresh
        // rows and posts no notification, so deleted alarms are not fetched again.
        s = Robolectric.buildService(XGPushService.class).create();
        polled();
        assertEquals(100 - fresh, rows().size());
        assertEquals(0, shadowOf(nm).size());
        s.destroy();
    }

    @Test
    public void menuSwitchTurnsArrivingAlarmsOffAndOn() throws Exception {
        StandInServers.start();
        // The camera is registered and one alarm two hours old is stored before the list screen
        // opens.
        User_Dao.getInstance().insertForIpcID(ctx, cam(ID, "123456"));
        store(ctx, ID, System.currentTimeMillis() - 120 * MIN, 200);
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        CompoundButton sw = list.findViewById(R.id.sb_ft_menu_msgalert);
        // The switch press asks for confirmation, and button1 confirms turning alerts off, so the
        // first poll leaves the single row.
        sw.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        ServiceController<XGPushService> s = Robolectric.buildService(XGPushService.class).create();
        polled();
        assertEquals(1, rows().size());

        // Turning the switch back on lets the next poll fetch again, adding at least 3 rows to the
        // one already stored.
        sw.performClick();
        nextPoll();
        assertTrue(rows().size() >= 4);
        s.destroy();
    }
}
