/*
 * Drives the recording list and playback screens for camera 10000003. A query dialog picks the
 * type, the day and the hour range, a search lists the files, and a chosen file opens the player.
 * The static helpers press a control, then run the main looper, so each step sees the dialog the
 * press opened; search also waits until no progress dialog is showing. yesterdayTenToEleven moves
 * the day field back one day, and autoFilesOfYesterday reads that field afterwards to build the
 * expected file names, so within one test they must run in that order.
 */
package net.velratec.yzj.www.ljq.activity.video;

import static net.velratec.yzj.www.ljq.activity.video.VideoRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.macrovideo.sdk.Cameras;
import com.macrovideo.sdk.custom.RecordFileInfo;
import com.macrovideo.sdk.media.IRecFileCallback;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.AppTestRunner;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.view.dialog.ProcessDialogBuilder;
import net.woshilinjiqian.www.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class RecordingTest {
    /**
     * Set when the test object is built; JUnit builds a fresh object for each test, so the one-day
     * shift in yesterdayTenToEleven happens once per test.
     */
    private final Calendar day = Calendar.getInstance();

    /** Camera 10000003 as the stand-in registers it (other tests may have changed it). */
    @Before
    public void setUp() {
        Cameras.Camera c = Cameras.find(10000003);
        c.user = "admin";
        c.pwd = "admin";
        c.autoRecord = c.alarmRecord = c.hasAlarmConfig = c.mainAlarm = c.motion = true;
    }

    static void idle(int ms) {
        // idleFor moves the paused main looper's clock forward by ms and runs every task due by
        // then; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Passes a UserBean in the "data" extra; setup() runs create, start and resume, so the query
     * dialog is already up when this returns.
     */
    static VideoRecListActivity open(String id, String pwd) {
        UserBean b = new UserBean();
        b.setDeviceid(id);
        b.setUser("admin");
        b.setPwd(pwd);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), VideoRecListActivity.class).putExtra("data", b);
        return Robolectric.buildActivity(VideoRecListActivity.class, in).setup().get();
    }

    /** Presses a control of the query dialog; returns the dialog on top then. */
    static Dialog click(int id) {
        // The id is looked up on the latest alert dialog, the query dialog, not on a picker dialog
        // that may be on top; idle(0) lets any dialog the click opens appear before it is
        // returned.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
        idle(0);
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the dialog on top; returns the dialog on top then. */
    static Dialog press(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle(0);
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Confirms the query and waits until the progress dialog gives way. */
    static Dialog search() throws InterruptedException {
        // The wait's condition also holds when no progress dialog has appeared at all, so the
        // result is whatever dialog is latest once none is showing: a failure message, or the
        // query dialog again.
        click(R.id.bt_dialog_ft_rec_condition_ok);
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProcessDialogBuilder
                && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    /** Asks for yesterday, 10:00 to 11:00, through the pickers. */
    private void yesterdayTenToEleven() {
        // The day moves back one day and stays there, so the name check in autoFilesOfYesterday
        // formats the same day.
        day.add(Calendar.DAY_OF_MONTH, -1);
        // ll1 opens the date dialog; the picker is set to day's year, month and day of month, and
        // button1 confirms it.
        Dialog d = click(R.id.ll1);
        ((DatePicker) d.findViewById(R.id.dp_dialog_date)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        press(R.id.button1);
        // Pass 0 sets the start to 10:00 through ll2; pass 1 sets the end to 11:00 through ll3.
        for (int ll = 0; ll < 2; ll++) {
            TimePicker tp = click(ll == 0 ? R.id.ll2 : R.id.ll3).findViewById(R.id.tp_dialog_time);
            tp.setHour(10 + ll);
            tp.setMinute(0);
            press(R.id.button1);
        }
    }

    static String name(ListView lv, int row) {
        // Builds the row view straight from the adapter, so the name can be read without the row
        // being laid out on screen.
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.tv_item_ft_listview_rec_filename)).getText().toString();
    }

    private ListView autoFilesOfYesterday(VideoRecListActivity a) throws InterruptedException {
        // Selects the autorecord type on the query dialog before the range is set and the search
        // runs.
        click(R.id.rb_dialog_ft_rec_condition_autorec);
        yesterdayTenToEleven();
        search();
        ListView lv = a.findViewById(R.id.lv_fl_video_huifang_lv);
        String ymd = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
        waitFor(() -> lv.getCount() == 7); // the files come on the SDK's thread, maybe after the wait
        for (int i = 0; i < 7; i++) {
            // Files are expected newest first, ten minutes apart: i = 0 gives m = 660, which is
            // 11:00 and so REC_<ymd>_110000.mp4; i = 6 gives m = 600, which is 10:00 and so
            // REC_<ymd>_100000.mp4.
            int m = 660 - 10 * i;
            assertEquals(String.format("REC_%s_%02d%02d00.mp4", ymd, m / 60, m % 60), name(lv, i));
        }
        return lv;
    }

    @Test
    public void searchListsTheFilesOfOneDayRangeAndType() throws Exception {
        autoFilesOfYesterday(open("10000003", "admin"));
    }

    @Test
    public void untouchedTimePickerKeepsTheTimeItShows() {
        open("10000003", "admin");
        // ll3 opens the end-time picker; pressing button1 without touching it must copy the time
        // the picker shows into the end-time field, as two-digit hours and minutes.
        TimePicker tp = click(R.id.ll3).findViewById(R.id.tp_dialog_time);
        String shown = String.format("%02d:%02d", tp.getHour(), tp.getMinute());
        press(R.id.button1);
        assertEquals(shown, text(ShadowAlertDialog.getLatestAlertDialog(), R.id.tv_dialog_ft_rec_condition_endtime));
    }

    @Test
    public void filesArrivingAfterTheWaitAreListedInOrder() throws Exception {
        VideoRecListActivity a = open("10000003", "admin");
        ListView lv = autoFilesOfYesterday(a);
        // Reads the private recCallBack field by reflection, so the test can call the list's file
        // callback directly.
        Field f = VideoRecListActivity.class.getDeclaredField("recCallBack");
        f.setAccessible(true);
        IRecFileCallback cb = (IRecFileCallback) f.get(a);
        ArrayList<RecordFileInfo> late = new ArrayList<RecordFileInfo>();
        // Two more files arrive after the seven, one named REC_late.mp4 and one named "RE". The
        // count must reach 8, not 9, so only one of them is expected as a row, with REC_late.mp4
        // at the top.
        late.add(new RecordFileInfo(Integer.MAX_VALUE - 1, "REC_late.mp4", 1024, 30, 23, 0));
        late.add(new RecordFileInfo(Integer.MAX_VALUE, "RE", 1024, 30, 23, 0));
        // The callback runs on its own thread, and join waits for that thread to end; idle(0) then
        // runs whatever it posted to the main looper before the count is read.
        Thread sdk = new Thread(() -> cb.onReceiveFile(0, 1, late));
        sdk.start();
        sdk.join();
        idle(0);
        assertEquals(8, lv.getCount());
        assertEquals("REC_late.mp4", name(lv, 0));
    }

    @Test
    public void wrongPasswordAndNetworkFailureOfferTheirWayOn() throws Exception {
        VideoRecListActivity a = open("10000003", "wrong");
        // baojin selects the alarm type, so once the password is fixed the rows found must start
        // with ALM_.
        click(R.id.rb_dialog_ft_rec_condition_baojin);
        yesterdayTenToEleven();
        assertEquals(a.getString(R.string.shebeiyonghuminghuomimacuowu), text(search(), R.id.message));
        // button1 on the password message starts an activity for a result; its intent is then used
        // to run VideoResetPwdActivity.
        press(R.id.button1);
        Intent check = shadowOf(a).getNextStartedActivityForResult().intent;
        VideoResetPwdActivity r = Robolectric.buildActivity(VideoResetPwdActivity.class, check).setup().get();
        ((TextView) r.findViewById(R.id.et_ay_videosave_pwd)).setText("admin");
        r.findViewById(R.id.bt_ay_videosave_save).performClick();
        waitFor(r::isFinishing);
        // Saving the right password finishes the reset screen, and receiveResult hands its result
        // code and intent back to the list, which must show the query dialog again.
        shadowOf(a).receiveResult(check, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        search();
        ListView lv = a.findViewById(R.id.lv_fl_video_huifang_lv);
        waitFor(() -> lv.getCount() > 0);
        assertTrue(name(lv, 0).startsWith("ALM_"));

        // A second list screen, for camera 10000009 with an empty password, gets the
        // network-anomaly message. Its button1 returns to the query dialog, while button2 on the
        // same message finishes the screen.
        a = open("10000009", "");
        assertEquals(a.getString(R.string.regiest_network_anomalies), text(search(), R.id.message));
        press(R.id.button1);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        search();
        press(R.id.button2);
        assertTrue(a.isFinishing());
    }

    /**
     * Gives the resource id that the view's background drawable was loaded from, so icon states
     * can be compared by id.
     */
    static int icon(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void playPauseSeekSnapshotSoundAndRotate() throws Exception {
        VideoRecListActivity a = open("10000003", "admin");
        ListView lv = autoFilesOfYesterday(a);
        // Clicks row 1, the 10:50 file, which starts the player activity.
        lv.performItemClick(null, 1, 0);
        // Writing the started intent to a Parcel and reading it back puts the RecordFileInfo extra
        // through real parceling; the extras class loader is set so that class can be found when
        // it is read back.
        Parcel p = Parcel.obtain();
        shadowOf(a).getNextStartedActivity().writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent sent = Intent.CREATOR.createFromParcel(p);
        sent.setExtrasClassLoader(RecordFileInfo.class.getClassLoader());
        ActivityController<VideoRecPlayActivity> c = Robolectric.buildActivity(VideoRecPlayActivity.class, sent).setup();
        VideoRecPlayActivity v = c.get();
        SeekBar bar = v.findViewById(R.id.seekBarPlayProgress);
        Button play = v.findViewById(R.id.btnPBStopAndPlay);
        Button sound = v.findViewById(R.id.btnPBAudio);
        // The title must end with the chosen file's name, and the stop-time field must read "5:0".
        assertTrue(((TextView) v.findViewById(R.id.tv_backplayvideo_zhengzaikan)).getText().toString().endsWith(name(lv, 1)));
        assertEquals("5:0", ((TextView) v.findViewById(R.id.tvStopTime)).getText().toString());
        // The bar moves one step per 3 s of looper time here: 30 s give 10, 3 s after the restart
        // give 1, and 90 plus 31 s reach the end at 100.
        idle(30000);
        assertEquals(10, bar.getProgress());

        // The first press stops playback: the bar drops to 0 and is disabled. The second press
        // starts again from the beginning.
        play.performClick();
        idle(3000);
        assertEquals(0, bar.getProgress());
        assertFalse(bar.isEnabled());
        play.performClick();
        idle(3000);
        assertEquals(1, bar.getProgress());

        // The seek to 90 takes effect only when onStopTrackingTouch is called; reaching 100 makes
        // the repeat button show.
        bar.setProgress(90);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(31000);
        assertEquals(100, bar.getProgress());
        View repeat = v.findViewById(R.id.btnRepeat1);
        assertEquals(View.VISIBLE, repeat.getVisibility());

        // A snapshot must show the saved-path toast and leave one file in the folder named after
        // the camera under FileUtils' path.
        v.findViewById(R.id.btnCatpure).performClick();
        assertEquals(v.getString(R.string.savescreenshotimagepath), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new File(new FileUtils(v).getPath(), "10000003").list().length);

        // A sound press sets play_back_sound_3_old. Pressing repeat hides repeat and puts the
        // other drawable back on the sound button, and a further sound press sets
        // play_back_sound_3_old again.
        sound.performClick();
        assertEquals(R.drawable.play_back_sound_3_old, icon(sound));
        repeat.performClick();
        assertEquals(View.GONE, repeat.getVisibility());
        assertEquals(R.drawable.bt_monitor_open_video_selector_old, icon(sound));
        sound.performClick();
        assertEquals(R.drawable.play_back_sound_3_old, icon(sound));

        // In landscape the bottom bar is gone and the video takes the full screen height, and
        // tapping the first child of playbackContainer1 opens a popup. Back in portrait the video
        // is square and the bottom buttons show again.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        View video = v.findViewById(R.id.playbackContainer);
        assertEquals(View.GONE, v.findViewById(R.id.linearLayoutBottomBar).getVisibility());
        assertEquals(v.getResources().getDisplayMetrics().heightPixels, video.getLayoutParams().height);
        ((ViewGroup) v.findViewById(R.id.playbackContainer1)).getChildAt(0).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange();
        assertEquals(video.getLayoutParams().width, video.getLayoutParams().height);
        assertEquals(View.VISIBLE, v.findViewById(R.id.bottomButton).getVisibility());
        // Leaving within a second of a file change: the pending start must not reach the dropped player.
        v.findViewById(R.id.btnLastFlie).performClick();
        // The screen is destroyed right after btnLastFlie, and then 2 s of looper time run; the
        // test fails if the delayed start throws then.
        c.pause().stop().destroy();
        idle(2000);
    }
}
