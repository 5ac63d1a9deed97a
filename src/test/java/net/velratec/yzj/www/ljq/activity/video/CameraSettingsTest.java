/*
 * Opens each camera settings screen with a UserBean in its data extra, for the cameras c1 and c2
 * and for id 10000009, which the tests expect to fail, then edits, saves and reopens to check what
 * reached the camera objects. Screens load behind a wait dialog, so open polls until the spinner
 * is gone and saved polls until the success message shows. Tests that change a camera's fields put
 * them back in finally, since c1 and c2 are shared with the later tests. The path for a wrong
 * password runs through check and back, which replay a round trip through the reset screen.
 */
package net.velratec.yzj.www.ljq.activity.video;

import static net.velratec.yzj.www.ljq.activity.video.VideoRig.waitFor;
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
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.macrovideo.sdk.Cameras;


import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.AppTestRunner;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.dao.User_Dao;
import net.velratec.yzj.www.ljq.service.GWSocketService;
import net.velratec.yzj.www.ljq.view.dialog.ProcessDialogBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class CameraSettingsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /** 10000001: admin/"", 8 GB card. 10000002: admin/123456, no card. */
    private final Cameras.Camera c1 = Cameras.find(10000001), c2 = Cameras.find(10000002);

    private static UserBean cam(int id, String pwd) {
        UserBean b = new UserBean();
        b.setDeviceid("" + id);
        b.setIp("192.168.1." + (100 + id % 100));
        b.setUser("admin");
        b.setPwd(pwd);
        b.setMac("0A1B2C3D4E5F");
        b.setIsipc("1");
        return b;
    }

    /** The wait dialog with its spinner is up. */
    private static boolean busy() {
        // Only a showing ProcessDialogBuilder whose progress bar is visible counts; the same
        // dialog type also carries finish messages, as said reads them.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof ProcessDialogBuilder && d.isShowing()
                && d.findViewById(R.id.pb_dialog_progressbar).getVisibility() == View.VISIBLE;
    }

    /** The text of the dialog on screen, or null. */
    private static String said() {
        // A ProcessDialogBuilder keeps its text in tv_dialog_finishmsg and any other dialog in
        // message; an absent or hidden dialog gives null, so waits on said keep polling.
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(
                d instanceof ProcessDialogBuilder ? R.id.tv_dialog_finishmsg : R.id.message)).getText().toString();
    }

    private static void button(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, UserBean b) throws InterruptedException {
        // setup creates, starts and resumes the screen; the controller is returned so that back
        // can pause and resume it later.
        ActivityController<T> c = Robolectric.buildActivity(type, new Intent(ctx, type).putExtra("data", b)).setup();
        // Returns once no spinner shows, which may be with an error dialog up, as the tests on
        // failing loads expect.
        waitFor(() -> !busy());
        return c;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean on(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    private void saved(Activity a, int button) throws InterruptedException {
        // A failed load leaves the save button disabled, so an enabled button shows that the load
        // worked.
        assertTrue(a.findViewById(button).isEnabled());
        a.findViewById(button).performClick();
        waitFor(() -> a.getString(R.string.setting_save_succeed).equals(said()));
    }

    /** The password dialog's check button opens the reset screen. */
    private static Intent check(Activity a) {
        // button1 of the password-error dialog has to start the reset screen for a result; its
        // intent is returned to be matched by receiveResult.
        button(R.id.button1);
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(VideoResetPwdActivity.class.getName(), asked.getComponent().getClassName());
        return asked;
    }

    /** The reset screen answers 200 with the checked row, and the screen comes back. */
    private static void back(ActivityController<? extends Activity> c, Intent asked, Intent answer) throws InterruptedException {
        // The result arrives while the screen is paused and resume follows, as when coming back
        // from the reset screen, so the result handling runs before the resume; then the test
        // waits for the reload's spinner to go.
        c.pause();
        shadowOf(c.get()).receiveResult(asked, 200, answer);
        c.resume();
        waitFor(() -> !busy());
    }

    @Test
    public void menuOpensEachSettingScreen() throws Exception {
        // No stored password: camera 10000001 has none, and every screen is sent "".
        VideoSettingActivity a = open(VideoSettingActivity.class, cam(10000001, null)).get();
        assertNull(said());
        int[] rows = {R.id.ll_ay_video_setting_safeset, R.id.ll_ay_video_setting_sdset,
                R.id.ll_ay_video_setting_alarmset, R.id.ll_ay_video_setting_dateset, R.id.ll_ay_video_setting_syset};
        Class<?>[] screens = {VideoSafeActivity.class, VideoSDActivity.class, VideoAlarmSettingActivity.class,
                VideoDateActivity.class, VideoSoundActivity.class};
        // rows and screens run in parallel: row i has to start screens[i] for a result, carrying
        // the camera's id and an empty password.
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), next.intent.getComponent().getClassName());
            UserBean sent = next.intent.getParcelableExtra("data");
            assertEquals("10000001", sent.getDeviceid());
            assertEquals("", sent.getPwd());
        }
    }

    @Test
    public void accountChangesOnCameraInTableAndAtGateway() throws Exception {
        UserBean b = cam(10000002, "123456");
        // The row is stored first so the change to the table can be checked.
        User_Dao.getInstance().insertForIpcID(ctx, b);
        VideoSafeActivity a = open(VideoSafeActivity.class, b).get();
        ((EditText) a.findViewById(R.id.et_ay_safeset_username)).setText("guard");
        ((EditText) a.findViewById(R.id.et_ay_safeset_pwd)).setText("9876");
        EditText repeat = a.findViewById(R.id.et_ay_safeset_rpwd);
        // 9867 differs from 9876, so saving has to flag the repeat field and go no further.
        repeat.setText("9867");
        a.findViewById(R.id.bt_ay_safeset_save).performClick();
        assertNotNull(repeat.getError());
        repeat.setText("9876");
        // c2 goes back to admin/123456 whatever happens, since other tests open it with those
        // credentials.
        try {
            a.findViewById(R.id.bt_ay_safeset_save).performClick();
            waitFor(a::isFinishing);
            assertEquals("guard/9876", c2.user + "/" + c2.pwd);
            UserBean row = User_Dao.getInstance().queryForDevid(ctx, "10000002");
            assertEquals("guard/9876", row.getUser() + "/" + row.getPwd());
            // Picks the first broadcast on the gateway service's filter whose comm extra is 138;
            // get fails the test if none was sent.
            Intent gw = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().filter(i ->
                    GWSocketService.RECEIVER_FILTER.equals(i.getAction()) && i.getIntExtra("comm", 0) == 138).findFirst().get();
            assertEquals("10000002 guard 9876", gw.getStringExtra("id") + " " + gw.getStringExtra("user")
                    + " " + gw.getStringExtra("pwd"));
            assertEquals(200, shadowOf(a).getResultCode());
            assertEquals("9876", ((UserBean) shadowOf(a).getResultIntent().getParcelableExtra("data")).getPwd());
        } finally {
            c2.user = "admin";
            c2.pwd = "123456";
        }
    }

    @Test
    public void recordingSettingsSaveAndReadBack() throws Exception {
        // A failed load leaves nothing to save.
        assertFalse(open(VideoSDActivity.class, cam(10000009, "")).get().findViewById(R.id.bt_ay_settingsdk_ok).isEnabled());
        // Camera 10000002 has no card, so the size field shows the no-card text.
        Activity none = open(VideoSDActivity.class, cam(10000002, "123456")).get();
        assertEquals(none.getString(R.string.devicenotsdkard), text(none, R.id.et_ay_sdksetting_t));
        Activity a = open(VideoSDActivity.class, cam(10000001, "")).get();
        assertEquals("8.0GB", text(a, R.id.et_ay_sdksetting_t));
        // c1 starts with auto-record and HD on; finally restores autoRecord true together with
        // frameSize 1001.
        assertTrue(on(a, R.id.sb_ay_sdsetting_autorec) && on(a, R.id.rb_ay_sdksetting_hd));
        try {
            a.findViewById(R.id.sb_ay_sdsetting_autorec).performClick();
            a.findViewById(R.id.rb_ay_sdksetting_sd).performClick();
            // After saving, c1 holds autoRecord false and frameSize 1003, and a reopened screen
            // has to read back the same choices.
            saved(a, R.id.bt_ay_settingsdk_ok);
            assertFalse(c1.autoRecord);
            assertEquals(1003, c1.frameSize);
            Activity back = open(VideoSDActivity.class, cam(10000001, "")).get();
            assertFalse(on(back, R.id.sb_ay_sdsetting_autorec));
            assertTrue(on(back, R.id.rb_ay_sdksetting_sd) && on(back, R.id.sb_ay_sdsetting_recalarm));
        } finally {
            c1.autoRecord = true;
            c1.frameSize = 1001;
        }
    }

    @Test
    public void alarmSettingsSaveAndReadBack() throws Exception {
        // The unknown id ends in the network-error dialog with save disabled, and its button2
        // closes the screen.
        Activity stranger = open(VideoAlarmSettingActivity.class, cam(10000009, "")).get();
        assertEquals(stranger.getString(R.string.regiest_network_anomalies), said());
        assertFalse(stranger.findViewById(R.id.bt_ay_alarmsetting_save).isEnabled());
        button(R.id.button2);
        assertTrue(stranger.isFinishing());
        Activity a = open(VideoAlarmSettingActivity.class, cam(10000001, "")).get();
        assertTrue(on(a, R.id.sb_ay_alarmsetting_move) && on(a, R.id.sb_ay_alarmsetting_bcf));
        try {
            // Turning motion off must leave the other alarm flags of c1 on.
            a.findViewById(R.id.sb_ay_alarmsetting_move).performClick();
            saved(a, R.id.bt_ay_alarmsetting_save);
            assertFalse(c1.motion);
            assertTrue(c1.mainAlarm && c1.alarmVoice && c1.voicePromptsMain);
            Activity back = open(VideoAlarmSettingActivity.class, cam(10000001, "")).get();
            assertFalse(on(back, R.id.sb_ay_alarmsetting_move));
        } finally {
            c1.motion = true;
        }
    }

    @Test
    public void dateTimeAndZoneSaved() throws Exception {
        // A zone index other than 0 and a clock 400 days behind (400 × 86,400,000 ms), so the
        // screen can only show them by reading the camera.
        c1.timeZoneIndex = 5;
        c1.clockOffset = -400 * 86400000L;
        try {
            Activity a = open(VideoDateActivity.class, cam(10000001, "")).get();
            // The first 10 characters of Cameras.clock are the date part, compared with the date
            // field.
            assertEquals(Cameras.clock(c1).substring(0, 10), text(a, R.id.tv_ay_datesetting_date));
            // A picker confirmed untouched keeps the time it shows.
            a.findViewById(R.id.ll_ay_video_setting_time).performClick();
            TimePicker tp = ShadowDialog.getLatestDialog().findViewById(R.id.tp_dialog_time);
            // Formatted from the picker before confirming, with seconds 00, as the screen writes
            // the time.
            String shown = String.format("%02d:%02d:00", tp.getCurrentHour(), tp.getCurrentMinute());
            button(R.id.button1);
            assertEquals(shown, text(a, R.id.tv_ay_datesetting_settime));
            a.findViewById(R.id.ll_ay_video_setting_time).performClick();
            tp = ShadowDialog.getLatestDialog().findViewById(R.id.tp_dialog_time);
            tp.setCurrentHour(7);
            tp.setCurrentMinute(5);
            button(R.id.button1);
            assertEquals("07:05:00", text(a, R.id.tv_ay_datesetting_settime));
            // A date picked after the time keeps that time.
            a.findViewById(R.id.ll_ay_video_setting_date).performClick();
            ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.dp_dialog_date)).updateDate(2025, 0, 20);
            // DatePicker months count from 0, so month 0 appears as 01 in the clock; confirming
            // the date has to keep the 07:05 chosen before it.
            button(R.id.button1);
            a.findViewById(R.id.bt_ay_savedatesetting_save).performClick();
            // The save ends when the spinner goes; the camera clock then starts with the picked
            // day and 07:05, and the zone index stays 5.
            waitFor(() -> !busy());
            assertEquals("2025-01-20 07:05", Cameras.clock(c1).substring(0, 16));
            assertEquals("07:05", text(a, R.id.tv_ay_datesetting_time).substring(0, 5));
            assertEquals(5, c1.timeZoneIndex);
        } finally {
            c1.timeZoneIndex = 0;
            c1.clockOffset = 0;
        }
    }

    @Test
    public void soundSettingsSaved() throws Exception {
        // Password x is wrong for 10000001, whose password is empty: the credential-error dialog
        // shows, save is disabled, and button2 closes the screen.
        Activity stranger = open(VideoSoundActivity.class, cam(10000001, "x")).get();
        assertEquals(stranger.getString(R.string.shebeiyonghuminghuomimacuowu), said());
        assertFalse(stranger.findViewById(R.id.bt_ay_soundsetting_save).isEnabled());
        button(R.id.button2);
        assertTrue(stranger.isFinishing());
        Activity a = open(VideoSoundActivity.class, cam(10000001, "")).get();
        assertTrue(on(a, R.id.sb_ay_soundsetting_sound) && on(a, R.id.rb_ay_soundsetting_cn));
        try {
            // Sound off and English chosen; the saved values are voicePromptsMain false and
            // language 1100 with the other flags kept, and finally restores 1000.
            a.findViewById(R.id.sb_ay_soundsetting_sound).performClick();
            a.findViewById(R.id.rb_ay_soundsetting_en).performClick();
            saved(a, R.id.bt_ay_soundsetting_save);
            assertFalse(c1.voicePromptsMain);
            assertEquals(1100, c1.language);
            assertTrue(c1.mainAlarm && c1.motion && c1.alarmVoice);
        } finally {
            c1.voicePromptsMain = true;
            c1.language = 1000;
        }
    }

    @Test
    public void wrongStoredPasswordIsCheckedStoredAndReloaded() throws Exception {
        // 12345 is one digit short of c2's 123456, so the load fails and the sound switch stays
        // off.
        UserBean b = cam(10000002, "12345");
        User_Dao.getInstance().insertForIpcID(ctx, b);
        ActivityController<VideoSoundActivity> c = open(VideoSoundActivity.class, b);
        assertEquals(c.get().getString(R.string.shebeiyonghuminghuomimacuowu), said());
        assertFalse(on(c.get(), R.id.sb_ay_soundsetting_sound));
        Intent asked = check(c.get());
        VideoResetPwdActivity r = Robolectric.buildActivity(VideoResetPwdActivity.class, asked).setup().get();
        EditText pwd = r.findViewById(R.id.et_ay_videosave_pwd);
        // The reset screen is filled with the stored wrong password, and saving that has to fail
        // the check.
        assertEquals("12345", pwd.getText().toString());
        r.findViewById(R.id.bt_ay_videosave_save).performClick();
        waitFor(() -> r.getString(R.string.password_jiaoyan_fail).equals(said()));
        pwd.setText("123456");
        r.findViewById(R.id.bt_ay_videosave_save).performClick();
        waitFor(r::isFinishing);
        // The correct password is written to the table, and feeding the reset screen's result
        // intent back through back makes the sound screen load again with it.
        assertEquals("123456", User_Dao.getInstance().queryForDevid(ctx, "10000002").getPwd());
        back(c, asked, shadowOf(r).getResultIntent());
        assertTrue(on(c.get(), R.id.sb_ay_soundsetting_sound));
    }

    @Test
    public void screensReloadOnceThePasswordIsFixed() throws Exception {
        // Zone index 5 lets the date save below show that it writes back the zone read after the
        // reload.
        c1.timeZoneIndex = 5;
        try {
            ActivityController<VideoAlarmSettingActivity> alarm = open(VideoAlarmSettingActivity.class, cam(10000001, "x"));
            // The answer carries the correct empty password for 10000001; after the resume both
            // alarm switches have to be on.
            back(alarm, check(alarm.get()), new Intent().putExtra("data", cam(10000001, "")));
            assertTrue(on(alarm.get(), R.id.sb_ay_alarmsetting_bcf) && on(alarm.get(), R.id.sb_ay_alarmsetting_move));
            ActivityController<VideoDateActivity> date = open(VideoDateActivity.class, cam(10000001, "x"));
            View save = date.get().findViewById(R.id.bt_ay_savedatesetting_save);
            // Save stays disabled until a load has worked.
            assertFalse(save.isEnabled());
            back(date, check(date.get()), new Intent().putExtra("data", cam(10000001, "")));
            assertTrue(save.isEnabled());
            save.performClick();
            waitFor(() -> !busy());
            assertEquals(5, c1.timeZoneIndex);
        } finally {
            c1.timeZoneIndex = 0;
        }
    }

    @Test
    public void dateScreenLeftDuringTheReadStartsNoTick() throws Exception {
        // create, start and resume without setup, then torn down at once while the screen's read
        // is still out.
        ActivityController<VideoDateActivity> c = Robolectric.buildActivity(VideoDateActivity.class,
                new Intent(ctx, VideoDateActivity.class).putExtra("data", cam(10000001, ""))).create().start().resume();
        c.pause().stop().destroy();
        TextView phone = c.get().findViewById(R.id.tv_ay_datesetting_setdate);
        waitFor(() -> phone.length() > 0); // the read's answer, after onDestroy
        phone.setText("");
        // 1.5 s of real time followed by VideoRig.idle gives any repeating tick time to fire; the
        // field has to stay empty, so the late read started none.
        Thread.sleep(1500);
        VideoRig.idle();
        assertEquals("", phone.getText().toString());
    }
}
