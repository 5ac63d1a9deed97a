/*
 * Checks the alarm list screen of one camera: alarms are written to the alarm table with chosen
 * save times, the camera row is inserted with an unread count, and the screen is opened with that
 * row as its data extra. The first test fixes the time zone and places alarms on both sides of
 * midnight to check the day tabs, check mode and deletion. The second takes the camera's own
 * alarms from the camera library and follows a tap into the details screen. Both tests change the
 * default time zone, which tearDown restores from the value saved when the instance was built.
 */
package net.velratec.yzj.www.ljq.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.macrovideo.sdk.Cameras;
import com.macrovideo.sdk.objects.AlarmMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.AppTestRunner;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.bean.VideoAlarmBean;
import net.velratec.yzj.www.ljq.dao.User_Dao;
import net.velratec.yzj.www.ljq.dao.VideoAlarmDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class AlarmListTest {
    private static final String ID = "10000002";
    /**
     * Milliseconds in one day, 24 × 3,600,000 = 86,400,000, used to step back from local midnight
     * to the day before.
     */
    private static final long DAY = 24 * 3600000L;
    private final Application ctx = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Set by open and read by shown and longPress, so open has to run before either of them.
     */
    private ListView lv;

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * Writes one alarm for camera ID whose time string and save time are both saveTime and whose
     * image path is empty.
     */
    private void store(long saveTime, int type) {
        VideoAlarmBean a = new VideoAlarmBean();
        a.setDevid(Integer.parseInt(ID));
        a.setTime(String.valueOf(saveTime));
        a.setType(type);
        a.setImguri("");
        a.setSaveTime(saveTime);
        VideoAlarmDao.getInstance().insertAlarm(ctx, a);
    }

    /** The list of camera 10000002, opened from its row, which counts unread alarms. */
    private VideoAlarmActivity open() {
        UserBean b = new UserBean();
        b.setDeviceid(ID);
        b.setUser("admin");
        b.setPwd("123456");
        b.setMac("AC0000989682");
        User_Dao.getInstance().insertForIpcID(ctx, b);
        // An unread count of 4, which opening the screen is expected to reset to 0.
        User_Dao.getInstance().updateAlarmCount(ctx, ID, 4);
        VideoAlarmActivity a = Robolectric.buildActivity(VideoAlarmActivity.class,
                new Intent(ctx, VideoAlarmActivity.class).putExtra("data", b)).setup().get();
        lv = a.findViewById(R.id.lv_ay_alarm_list);
        return a;
    }

    private int shown(VideoAlarmActivity a, int tab) {
        a.findViewById(tab).performClick();
        return lv.getAdapter().getCount();
    }

    private void longPress(int position) {
        // Calls the long-click listener directly with no view and the position as id, so no row
        // views need to be laid out.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, position);
    }

    @Test
    public void daysTypeSelectDeleteAndRowCountCleared() {
        // The zone is set before the calendar is read, so midnight below is computed in GMT+8.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long midnight = c.getTimeInMillis();
        // Day by day: midnight-DAY-1 falls two days back, midnight-DAY+1 and midnight-1 fall
        // yesterday, and midnight+1 and now fall today. Hence the counts below: 2 on opening and
        // on jt, 2 on zt, and 1 on ot.
        store(midnight - DAY - 1, 200);
        store(midnight - DAY + 1, 602);
        store(midnight - 1, 200);
        store(midnight + 1, 601);
        store(now, 200);
        VideoAlarmActivity a = open();
        assertEquals(0, User_Dao.getInstance().queryForDevid(ctx, ID).getAlarm());
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(2, shown(a, R.id.tv_ay_alarm_zt));
        assertEquals(1, shown(a, R.id.tv_ay_alarm_ot));
        assertEquals(2, shown(a, R.id.tv_ay_alarm_jt));

        View bar = a.findViewById(R.id.ll_bottom_alarm_button);
        longPress(0);
        longPress(0); // leaves check mode: the bar hides and row 0 is unchecked
        assertEquals(View.GONE, bar.getVisibility());
        // Row 1 is midnight+1, as rows run newest first; deleting it leaves only now, as the table
        // query shows.
        longPress(1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        a.findViewById(R.id.bt_ay_alarm_delete).performClick();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(now, VideoAlarmDao.getInstance().queryAllForDevIDDay(ctx, ID, 1, 0).get(0).getSaveTime());

        a.findViewById(R.id.head_iv_right).performClick();
        PopupWindow menu = shadowOf(ctx).getLatestPopupWindow();
        // This menu item empties the shown list and leaves one of yesterday's two alarms on the zt
        // tab.
        menu.getContentView().findViewById(R.id.tv_videolist_menu_n).performClick();
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(1, shown(a, R.id.tv_ay_alarm_zt));
    }

    @Test
    public void tappedAlarmShowsItsSnapshotsSavedAsFiles() throws Exception {
        // Local noon now, so the camera's newest alarms are today's.
        long now = System.currentTimeMillis();
        // now / 3600000 % 24 is the current UTC hour, and h shifts the zone so local time is
        // 12:xx. At UTC hour 3, h = 9 and the zone is GMT+09:00; at hour 20, h = -8 and the zone
        // is GMT-08:00; %+03d writes the sign and two digits.
        int h = (int) (12 - now / 3600000 % 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", h)));
        // The time passed is three hours before now, about 09:xx local, still the same day; the
        // last two messages are stored, the older one first.
        ArrayList<AlarmMessage> alarms = Cameras.alarms(Cameras.find(10000002), now - 3 * 3600000L);
        AlarmMessage older = alarms.get(alarms.size() - 2);
        store(older.getLSaveTime(), older.getnAlarmType());
        store(alarms.get(alarms.size() - 1).getLSaveTime(), alarms.get(alarms.size() - 1).getnAlarmType());
        VideoAlarmActivity a = open();
        // Row 1 holds the older alarm, since the list runs newest first, and its save time has to
        // travel in the time extra.
        lv.performItemClick(null, 1, 1);
        Intent in = shadowOf(a).getNextStartedActivity();
        assertEquals(older.getLSaveTime(), in.getLongExtra("time", 0));

        VideoAlarmDetailsActivity d = Robolectric.buildActivity(VideoAlarmDetailsActivity.class, in).setup().get();
        GridView grid = d.findViewById(R.id.gv_ft_video_alarmdetails_iv);
        // The grid's adapter is set later, so the test polls for it before counting the two
        // snapshots.
        VideoRig.waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        String uri = VideoAlarmDao.getInstance().queryAllForDevIDDay(ctx, ID, 1, 0).get(0).getImguri();
        // The row's image URI joins the two snapshot paths with LJQ: the first file's name starts
        // with the alarm type, the camera id and the save time, and the second file must exist on
        // disk.
        String[] files = uri.split("LJQ");
        assertEquals(2, files.length);
        assertTrue(new File(files[0]).getName().startsWith(older.getnAlarmType() + ID + older.getLSaveTime()));
        assertTrue(new File(files[1]).exists());
    }
}
