/*
 * Tests the live-view screen VideoMainActivity for camera 10000001: play and stop, flip,
 * snapshots, sound, talk, PTZ moves and orientation, and the IR and RF device tiles in its bottom
 * panel. Each test opens the screen with open(cam(user, password)), then reads the effect back
 * from the Cameras.Camera fields (flipped, tilt), from SPUtils preferences or from
 * GWSocketService's device tables. Gateway messages are sent as broadcasts with send(), and
 * download() is used to reload the gateway's device list before checking it. open, cam, send,
 * confirm, idle, download, waitFor, child and GW are statically imported from VideoRig.
 */
package net.velratec.yzj.www.ljq.activity.video;

import static net.velratec.yzj.www.ljq.activity.video.VideoRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.macrovideo.sdk.Cameras;
import com.macrovideo.sdk.media.NVMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.Set;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.AppTestRunner;
import net.velratec.yzj.www.ljq.activity.ir.TVFragment;
import net.velratec.yzj.www.ljq.activity.ir.TvActivity;
import net.velratec.yzj.www.ljq.bean.DeviceBean;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.dao.User_Dao;
import net.velratec.yzj.www.ljq.main.APP;
import net.velratec.yzj.www.ljq.service.GWSocketService;
import net.velratec.yzj.www.ljq.view.dialog.NiftyDialogBuilder;
import net.woshilinjiqian.www.utils.FileUtils;
import net.woshilinjiqian.www.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Live view of camera 10000001 and its bottom panel of gateway tiles, on the two stand-ins. */
@RunWith(AppTestRunner.class)
public class LiveViewTest {
    /** Camera 10000001 of the stand-in: user admin, empty password, PTZ, flips its own image. */
    private final Cameras.Camera cam = Cameras.find(10000001);

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each screen finds the gateway side ready before it connects.
        gateway();
    }

    private static boolean touch(View v, long t, int action, float x, float y) {
        // Sends one event stamped t ms, with downtime 0 and meta state 0, and returns whether the
        // view handled it.
        return v.dispatchTouchEvent(MotionEvent.obtain(0, t, action, x, y, 0));
    }

    /** Flip reaches the camera only while its stream plays. */
    private boolean flipTurnsCamera(VideoMainActivity a) {
        // Compares the flag before and after one tap; each call that reaches the camera toggles
        // it, so successive true results leave the image flipped and unflipped in turn.
        boolean before = cam.flipped;
        a.findViewById(R.id.ib_fl_pw_video_play_inversion).performClick();
        return before != cam.flipped;
    }

    @Test
    public void playStopSnapshotSoundTalkAndThumbnail() throws Exception {
        // The camera is saved first, because the thumbnail written on pause is read back from row
        // 0 of the table.
        User_Dao.getInstance().insertForIpcID(RuntimeEnvironment.getApplication(), cam("admin", ""));
        // Snapshot of live threads before the screen opens, so the end check looks only at PTZ
        // threads this test started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<VideoMainActivity> c = open(cam("admin", ""));
        VideoMainActivity a = c.get();
        // Opening live view must record the gateway's MAC as the pre-connect MAC.
        assertEquals(GW, SPUtils.readData(a, "key_pre_connect_mac", ""));
        assertTrue(flipTurnsCamera(a));
        ViewGroup play = a.findViewById(R.id.rl_ay_video_play_layout);
        // The right-hand button stops the stream and leaves an ImageView in the play area; tapping
        // that image restarts the stream.
        a.findViewById(R.id.ib_fl_pw_video_play_right).performClick();
        View stopped = child(play, ImageView.class);
        assertFalse(flipTurnsCamera(a));
        stopped.performClick();
        assertTrue(flipTurnsCamera(a));

        a.findViewById(R.id.ib_fl_pw_video_play_zhuapai).performClick();
        assertEquals(a.getString(R.string.savescreenshotimagepath), ShadowToast.getTextOfLatestToast());
        // Exactly one snapshot file must exist in the folder named after the camera ID.
        assertEquals(1, new File(new FileUtils(a).getPath(), "10000001").list().length);
        a.findViewById(R.id.ib_fl_pw_video_play_monitor).performClick();
        // The default true passed to getBoolean means a false result proves the tap wrote the
        // setting.
        assertFalse(a.getSharedPreferences("systemConfig.xml", 0).getBoolean("sound", true));

        View talk = a.findViewById(R.id.ib_fl_pw_video_play_duijiang);
        // The talk hint is shown only while the button is held: visible after the down event, gone
        // after the up.
        touch(talk, 0, MotionEvent.ACTION_DOWN, 5, 5);
        TextView hint = child(play, TextView.class);
        assertEquals(View.VISIBLE, hint.getVisibility());
        touch(talk, 50, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(View.GONE, hint.getVisibility());

        c.pause();
        // Pausing must write the thumbnail under videoshot/ named by the camera ID and store its
        // path in the table.
        String thumb = User_Dao.getInstance().queryAll(a).get(0).getImguri();
        assertTrue(thumb.endsWith("videoshot/10000001.jpg") && new File(thumb).exists());
        // no PTZ thread of the stops and starts outlives the screen
        c.stop().destroy();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof VideoMainActivity.PTZTimerThread && !before.contains(t)) {
                // Each new PTZ thread gets up to 1 s to end before it is required to be dead.
                t.join(1000);
                assertFalse(t.isAlive());
            }
        }
    }

    @Test
    public void wrongPasswordOrEmptyUserLeadsToCheck() throws Exception {
        // A wrong password must lead, after the dialog is confirmed, to the reset-password screen,
        // carrying the password that failed.
        VideoMainActivity a = open(cam("admin", "bad")).get();
        confirm();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoResetPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("bad", ((UserBean) next.getParcelableExtra("data")).getPwd());
        // An empty user name must show the NiftyDialogBuilder dialog instead.
        open(cam("", ""));
        assertTrue(ShadowDialog.getLatestDialog() instanceof NiftyDialogBuilder);
    }

    @Test
    public void landscapeArrowsFlingAndPortrait() throws Exception {
        ActivityController<VideoMainActivity> c = open(cam("admin", ""));
        VideoMainActivity a = c.get();
        // Switching to landscape and running 200 ms of looper clock must hide the bottom panel and
        // show the arrow buttons.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, a.findViewById(R.id.fl_ay_video_bottom).getVisibility());
        View up = a.findViewById(R.id.ib_fl_video_play_up);
        assertEquals(View.VISIBLE, up.getVisibility());
        int tilt = cam.tilt;
        // Holding the up arrow must raise tilt; 300 ms after release lets the PTZ moves stop
        // before the fling is measured.
        touch(up, 0, MotionEvent.ACTION_DOWN, 5, 5);
        waitFor(() -> cam.tilt > tilt);
        touch(up, 50, MotionEvent.ACTION_UP, 5, 5);
        Thread.sleep(300);

        // a long downward fling turns the camera down by more than one step
        View play = a.findViewById(R.id.rl_ay_video_play_layout);
        int before = cam.tilt;
        // Events at 0, 15, 30 and 45 ms, at x 100 and y 10, 110, 210 and 310: a 300 px downward
        // fling in 45 ms that must lower tilt by more than 2.
        for (int i = 0; i < 4; i++) {
            touch(play, 15 * i, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE, 100, 10 + 100 * i);
        }
        assertTrue(before - cam.tilt > 2);

        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_ay_video_bottom).getVisibility());
        // Back in portrait the bottom panel returns and the arrows become invisible.
        assertEquals(View.INVISIBLE, up.getVisibility());
    }

    @Test
    public void hiddenVideoIsRemembered() throws Exception {
        VideoMainActivity a = open(cam("admin", "")).get();
        // Hiding the video must store key_video_start_stop_b as true.
        a.findViewById(R.id.head_iv_right).performClick();
        assertTrue(SPUtils.readData(a, "key_video_start_stop_b", false));

        // A second screen must read that preference: its player starts invisible and flip does not
        // reach the camera until the video is shown again.
        VideoMainActivity b = open(cam("admin", "")).get();
        View player = child((ViewGroup) b.findViewById(R.id.rl_ay_video_play_layout), NVMediaPlayer.class);
        assertEquals(View.INVISIBLE, player.getVisibility());
        assertFalse(flipTurnsCamera(b));
        b.findViewById(R.id.head_iv_right).performClick();
        assertFalse(SPUtils.readData(b, "key_video_start_stop_b", true));
        assertEquals(View.VISIBLE, player.getVisibility());
        assertTrue(flipTurnsCamera(b));
    }

    private static void pair(String learnt) {
        // Sends the pairing broadcast with code 32, the learnt address and status "1", then
        // confirms the dialog and idles.
        send(AddRFDeviceActivity.Receiver_Filter, 32, "ADDRESS", learnt, "STATUS", "1");
        confirm();
        idle();
    }

    private static String status(String address) {
        return GWSocketService.getRFDeviceForAddress(address).getStatus();
    }

    private static int image(View v) {
        // Reads back the resource id the tile image was created from, for comparison with
        // R.drawable ids.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    private static String text(VideoMainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void irTilesOpenSetUpOrDelete() throws Exception {
        // IR values for address 20f0 are sent before the screen opens, so the TV tile already has
        // a device.
        send(GWSocketService.RECEIVER_FILTER, 0x11, "ADDRESS", "20f0", "IRVALUES", "20f0|1|4|a1b2|");
        VideoMainActivity a = open(cam("admin", "")).get();
        // With video shown, the TV tile opens TVFragment in the bottom panel; it is popped so the
        // next tap starts fresh.
        a.findViewById(R.id.rl_ft_videomain_tv).performClick();
        idle();
        assertTrue(a.getFragmentManager().findFragmentById(R.id.fl_ay_video_bottom) instanceof TVFragment);
        a.getFragmentManager().popBackStackImmediate();

        // With video hidden, the same tile opens TvActivity full screen instead.
        SPUtils.saveData(a, "key_video_start_stop_b", true);
        a.findViewById(R.id.rl_ft_videomain_tv).performClick();
        Intent full = shadowOf(a).getNextStartedActivity();
        assertEquals(TvActivity.class.getName(), full.getComponent().getClassName());
        assertTrue(full.getBooleanExtra("isFull", false));

        a.findViewById(R.id.rl_ft_videomain_air).performClick();
        // The air tile has no device, so it starts adding one with request code 32 and the next
        // address, 20f1.
        var add = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(32, add.requestCode);
        assertEquals("20f1", add.intent.getStringExtra("address"));

        // A long press and confirm must delete the TV device; after download the gateway no longer
        // lists 20f0.
        a.findViewById(R.id.rl_ft_videomain_tv).performLongClick();
        confirm();
        download();
        assertNull(GWSocketService.getDeviceForAddress("20f0"));
    }

    @Test
    public void rfTilesSwitchDimCurtainAndDelete() throws Exception {
        // Built before pairing, so the pairing broadcasts below arrive while the add screen
        // exists.
        Robolectric.buildActivity(AddRFDeviceActivity.class).setup();
        pair("1070");
        pair("1090");
        pair("10b0");
        pair("1060");
        VideoMainActivity a = open(cam("admin", "")).get();
        // tiles: switch, socket, dimmer, curtain, add
        a.findViewById(R.id.rl_ft_videomain_rf1).performClick();
        idle();
        assertEquals("01", status("2070"));
        assertEquals(R.drawable.switch2, image(a.findViewById(R.id.iv_ft_videomain_rf1)));
        a.findViewById(R.id.rl_ft_videomain_rf1).performClick();
        idle();
        assertEquals(R.drawable.switch1, image(a.findViewById(R.id.iv_ft_videomain_rf1)));

        // Level 3 of the dimmer popup must set status "06" and highlight that level in
        // color_0099ff.
        a.findViewById(R.id.rl_ft_videomain_rf3).performClick();
        View levels = popup();
        levels.findViewById(R.id.tv_pw_adjust_3).performClick();
        idle();
        assertEquals("06", status("2090"));
        assertEquals(a.getResources().getColor(R.color.color_0099ff),
                ((TextView) levels.findViewById(R.id.tv_pw_adjust_3)).getCurrentTextColor());
        // set to level 1 elsewhere, minus turns it off
        send(GWSocketService.RECEIVER_FILTER, 66, "ADDRESS", "2090", "VALUE", "01");
        waitFor(() -> "01".equals(status("2090")));
        levels.findViewById(R.id.tv_pw_adjust_jian).performClick();
        waitFor(() -> "00".equals(status("2090")));

        // Open, stop and close must set the curtain's status to "04", "02" and "00" in turn.
        a.findViewById(R.id.rl_ft_videomain_rf4).performClick();
        View curtain = popup();
        int[] buttons = {R.id.iv_curtain_open, R.id.iv_curtain_stop, R.id.iv_curtain_close};
        String[] states = {"04", "02", "00"};
        for (int i = 0; i < 3; i++) {
            curtain.findViewById(buttons[i]).performClick();
            idle();
            assertEquals(states[i], status("20b0"));
        }
        assertEquals(R.drawable.curtain_close2, image(curtain.findViewById(R.id.iv_curtain_close)));

        // Long press and confirm delete the second tile's device; 200 ms of looper clock lets the
        // tiles redraw.
        a.findViewById(R.id.rl_ft_videomain_rf2).performLongClick();
        confirm();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // the freed slots do nothing on a tap or long press
        a.findViewById(R.id.rl_ft_videomain_rf4).performLongClick();
        a.findViewById(R.id.rl_ft_videomain_rf5).performClick();
        // Of the four paired devices three remain, and the deleted one at 2060 is gone.
        download();
        assertEquals(3, GWSocketService.getRFDeviceSize());
        assertNull(GWSocketService.getRFDeviceForAddress("2060"));
    }

    @Test
    public void moreDevicesThanTilesFillTheEightTiles() throws Exception {
        // nine devices paired on the gateway, as from two phones
        for (int k = 0; k < 9; k++) {
            // k 0 to 7 use addresses 2070 to 2077 and k = 8 uses 2060, each with data such as
            // "1080|09|" for k = 8; APP.COMM must read 0 before the next message is sent.
            send(GWSocketService.RECEIVER_FILTER, 32, "ADDRESS", (k < 8 ? "207" : "206") + k % 8, "DATA", "10" + k + "0|0" + (k + 1) + "|");
            waitFor(() -> APP.COMM == 0);
        }
        download();
        assertEquals(9, GWSocketService.getRFDeviceSize());
        VideoMainActivity a = open(cam("admin", "")).get();
        // Nine devices but eight tiles: the eighth tile shows the device at index 7.
        assertEquals(GWSocketService.getRFDevice(7).getD_name(), text(a, R.id.tv_ft_videomain_rf8));
    }

    @Test
    public void pairedDevicesBecomeTilesWithFreeIdsKeptByTheGateway() throws Exception {
        VideoMainActivity a = open(cam("admin", "")).get();
        // The first tile has no device yet, so tapping it opens AddRFDeviceActivity.
        a.findViewById(R.id.rl_ft_videomain_rf1).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        ActivityController<AddRFDeviceActivity> r = Robolectric.buildActivity(AddRFDeviceActivity.class, add).setup();
        pair("1030");
        pair("1070");
        r.get().finish();
        // The add screen's result is passed back by hand so the live view reloads its tiles.
        shadowOf(a).receiveResult(add, shadowOf(r.get()).getResultCode(), null);
        idle();
        DeviceBean sw = GWSocketService.getRFDeviceForAddress("2070");
        DeviceBean lock = GWSocketService.getRFDeviceForAddress("2030");
        // Tiles fill in the order shown: 2070, then 2030, with the add tile after them.
        assertEquals(sw.getD_name(), text(a, R.id.tv_ft_videomain_rf1));
        assertEquals(lock.getD_name(), text(a, R.id.tv_ft_videomain_rf2));
        assertEquals(a.getString(R.string.add), text(a, R.id.tv_ft_videomain_rf3));
        assertNotEquals(sw.getId(), lock.getId());
        // After download the gateway must report the same distinct IDs that were given to the two
        // devices at pairing.
        download();
        assertEquals(sw.getId(), GWSocketService.getRFDeviceForAddress("2070").getId());
        assertEquals(lock.getId(), GWSocketService.getRFDeviceForAddress("2030").getId());
    }
}
