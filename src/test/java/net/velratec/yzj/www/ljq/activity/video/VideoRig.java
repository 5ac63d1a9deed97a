/*
 * Holds the steps the video tests share: waiting on the main looper, sending broadcasts to the
 * gateway service, building camera 10000001's UserBean, and opening VideoMainActivity with it.
 * gateway() creates GWSocketService, then sends it two commands, each carrying GW as "mac". The
 * second goes through download(), which waits until APP.COMM reads 0.
 */
package net.velratec.yzj.www.ljq.activity.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.main.APP;
import net.velratec.yzj.www.ljq.service.GWSocketService;
import net.velratec.yzj.www.ljq.view.dialog.ProcessDialogBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps: the gateway service on its stand-in, and the live view of camera 10000001. */
final class VideoRig {
    /**
     * The value put in the "mac" extra of each broadcast here, and set as the mac of the UserBean
     * that cam returns.
     */
    static final String GW = "02A0C8E41F36";

    static void idle() {
        // Runs only what is already due on the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, 10 ms of its clock a step, until done holds, for at most 600 steps. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each step moves the looper clock forward 10 ms and also sleeps 10 ms of real time, so
        // work on other threads can finish. At most 600 steps run, about 6 s of each, and the
        // final assert fails the test if done never held.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static void send(String action, int comm, String... extras) {
        Intent i = new Intent(action).putExtra("comm", comm);
        // extras is read as key, value pairs, so ("mac", GW) puts GW under "mac"; the count must
        // be even, or the last key has no value.
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        // idle delivers the broadcast to registered receivers before the caller goes on.
        idle();
    }

    /** The service with an emptied gateway, selected by a download as the device list does. */
    static void gateway() throws InterruptedException {
        Robolectric.buildService(GWSocketService.class).create();
        send(GWSocketService.RECEIVER_FILTER, 0x2b, "mac", GW);
        download();
    }

    static void download() throws InterruptedException {
        send(GWSocketService.RECEIVER_FILTER, 0x71, "mac", GW);
        // APP.COMM reading 0 is taken as the end of the download.
        waitFor(() -> APP.COMM == 0);
    }

    static UserBean cam(String user, String pwd) {
        UserBean b = new UserBean();
        b.setDeviceid("10000001");
        b.setUser(user);
        b.setPwd(pwd);
        b.setMac(GW);
        return b;
    }

    /** Live view, once the camera has answered the login. */
    static ActivityController<VideoMainActivity> open(UserBean b) throws InterruptedException {
        ActivityController<VideoMainActivity> c = Robolectric.buildActivity(VideoMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoMainActivity.class).putExtra("data", b)).setup();
        // The condition also holds when no progress dialog was shown at all.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return !(d instanceof ProcessDialogBuilder && d.isShowing());
        });
        return c;
    }

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        idle();
    }

    /**
     * Returns the first direct child of g that is an instance of type, or null if there is none;
     * deeper levels are not searched.
     */
    static <T extends View> T child(ViewGroup g, Class<T> type) {
        for (int i = 0; i < g.getChildCount(); i++) {
            if (type.isInstance(g.getChildAt(i))) {
                return type.cast(g.getChildAt(i));
            }
        }
        return null;
    }
}
