/*
 * Exercises the video device list, its first-run screen, the camera save form, LAN search, smart
 * link, and gateway binding and deletion under Robolectric. Each test seeds the User_Dao table
 * with beans from bean(), builds screens with Robolectric, follows the intents they start through
 * next(), and then checks views, the table and the account server's answers fetched by post().
 * idleUntil turns the main looper while real threads run, so results of background work are polled
 * instead of asserted once. setUp must run before each test: it starts the servers and reports
 * Wi-Fi connected to SSID "home", which the smart-link test reads back.
 */
package net.velratec.yzj.www.ljq.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.macrovideo.sdk.Cameras;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.AppTestRunner;
import net.velratec.yzj.www.ljq.activity.setup.ProgressActivity;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.dao.User_Dao;
import net.velratec.yzj.www.ljq.protocol.HttpPostProtocol;
import net.velratec.yzj.www.ljq.protocol.URLProtocol;
import net.velratec.yzj.www.ljq.service.GWSocketService;
import net.velratec.yzj.www.ljq.view.dialog.NiftyDialogBuilder;
import net.woshilinjiqian.www.utils.HttpURLConnectionUtils;
import net.woshilinjiqian.www.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.StandInServers;

@RunWith(AppTestRunner.class)
public class DeviceListTest {
    /**
     * The Robolectric application and the User_Dao singleton; every seed, query and SPUtils call
     * in the tests goes through this one context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final User_Dao dao = User_Dao.getInstance();

    @Before
    public void setUp() throws Exception {
        // Started before Wi-Fi is reported and before any screen is built, so screens that connect
        // during setup() find the servers already running.
        StandInServers.start();
        wifi(true);
        // The SSID "home" set here is what smartLinkFindsTheNewCameraAndOpensItsSaveScreen expects
        // to see prefilled as the network name.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    private void wifi(boolean on) {
        // Network type 1 is ConnectivityManager.TYPE_WIFI with subtype 0, always marked available;
        // only the detailed state and the connected flag follow on, so wifi(false) reports Wi-Fi
        // present but disconnected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(1, ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, 1, 0, true, on));
    }

    /** Runs the main looper, 100 ms of its clock a step, for at least ms of real time or until done. */
    private static void idleUntil(long ms, BooleanSupplier done) throws InterruptedException {
        // Checked once before the loop, so a condition that already holds costs no idling; the
        // loop runs ms / 50 steps, so ms = 2000 gives 40 steps, about 2 s of real sleep and 4 s of
        // looper clock, and assertTrue fails the test if the condition never holds.
        boolean ok = done.getAsBoolean();
        for (long i = 0; i < ms / 50 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }

    /** The next screen of that class that the app started; the others are skipped. */
    private static Intent next(Class<?> c) {
        // Drains the queue of started activities: intents of other classes are consumed and lost,
        // so a later next() for those classes returns null, and null is returned once the queue is
        // empty.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
            if (i.getComponent().getClassName().equals(c.getName())) {
                return i;
            }
        }
        return null;
    }

    /** A camera added by its ID; with a bind, a gateway (listed once bound or once it holds its camera's ID). */
    private static UserBean bean(String id, String name, String bind) {
        // With bind null the bean is a camera with user admin and a LAN IP; otherwise its MAC and
        // isipc both hold VideoRig.GW and bind holds the given account, "" meaning not yet bound,
        // as bindGatewayThenDeleteItBoundAndACameraLocally checks.
        UserBean b = new UserBean();
        b.setDeviceid(id);
        b.setName(name);
        if (bind == null) {
            b.setUser("admin");
            b.setIp("192.168.1.1");
        } else {
            b.setMac(VideoRig.GW);
            b.setIsipc(VideoRig.GW);
            b.setBind(bind);
        }
        return b;
    }

    private static ActivityController<VideoListActivity> list() throws InterruptedException {
        // setup() runs create, start and resume; the wait then lasts until the list has a child
        // view for each adapter item, which holds at once when the table is empty.
        ActivityController<VideoListActivity> c = Robolectric.buildActivity(VideoListActivity.class).setup();
        idleUntil(2000, () -> rows(c.get()).getChildCount() == rows(c.get()).getAdapter().getCount());
        return c;
    }

    private static ListView rows(Activity a) {
        return a.findViewById(R.id.lv_ft_vlcontent_list);
    }

    /** The view with that id in an activity, or in row i of its device list. */
    private static View v(Activity a, int id) {
        return a.findViewById(id);
    }

    private static View v(Activity a, int i, int id) {
        return rows(a).getChildAt(i).findViewById(id);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static int picture(View v) {
        Drawable d = ((ImageView) v).getDrawable();
        // Returns a colour for a ColorDrawable and the source resource id for anything else, so
        // callers compare against Color.BLACK or an R.drawable id depending on the row.
        return d instanceof ColorDrawable ? ((ColorDrawable) d).getColor() : shadowOf(d).getCreatedFromResId();
    }

    private static String post(String json) {
        // The response body comes back as a string; the tests only search it with contains() or
        // parse it as JSON.
        return new HttpURLConnectionUtils().postJSON(URLProtocol.HTTP_XLW_SERVICE, json);
    }

    private static ArrayList<String> lanCamerasBut(String id) {
        ArrayList<String> ids = new ArrayList<String>();
        // Keeps the order of Cameras.lan(), which is the order the search screen is expected to
        // list them in.
        for (Cameras.Camera c : Cameras.lan()) {
            ids.add(String.valueOf(c.devId));
        }
        // Removes only the first equal ID; an ID not present, such as "", leaves the whole LAN
        // list, which is how lanCamerasBut("") means every camera.
        ids.remove(id);
        return ids;
    }

    @Test
    public void rowsSlidingMenuAndSwipedRow() throws Exception {
        File png = new File(app.getCacheDir(), "shot.png");
        // An 8 by 6 PNG written to the cache directory serves as the camera's thumbnail, so row 0
        // must show it as a BitmapDrawable.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
        UserBean cam = bean("10000001", "door", null);
        cam.setImguri(png.getPath());
        dao.insertForIpcID(app, cam);
        // A nonzero alarm count of 2 is what makes row 0 show the alarm_message_h icon.
        dao.updateAlarmCount(app, "10000001", 2);
        // A gateway bound to "tom" with an empty device ID: row 1 must read as a smart gateway
        // with the menubangding2 label and a black colour image instead of a thumbnail.
        dao.insertForMac(app, bean("", "hall", "tom"));
        SPUtils.saveData(app, "key_login_wan", true);
        VideoListActivity a = list().get();
        assertEquals("door", text(v(a, 0, R.id.tv_video_name_item)));
        assertEquals(a.getString(R.string.normal_video), text(v(a, 0, R.id.tv_video_type_item)));
        assertEquals(R.drawable.alarm_message_h, picture(v(a, 0, R.id.iv_video_img_item_alarmwarnmsg)));
        assertTrue(((ImageView) v(a, 0, R.id.iv_video_img_item)).getDrawable() instanceof BitmapDrawable);
        assertEquals(a.getString(R.string.smart_gateway), text(v(a, 1, R.id.tv_video_type_item)));
        assertEquals(a.getString(R.string.menubangding2), text(v(a, 1, R.id.tv_item_video_nnn)));
        assertEquals(Color.BLACK, picture(v(a, 1, R.id.iv_video_img_item)));

        // The left header icon toggles the sliding pane; 400 ms of looper clock lets the slide
        // finish before the content's translation is read.
        View content = v(a, R.id.fl_ay_videolist_menu_content);
        v(a, R.id.head_iv_left).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(a.getSlidingPaneLayout().isOpen() && content.getTranslationX() > 0);
        v(a, R.id.head_iv_left).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0f, content.getTranslationX(), 0f);
        // one back press only warns
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(a.getString(R.string.Again_according_to_exit_the_program), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // A leftward swipe on row 0: events at 0, 10, 20 and 30 ms with x at the start point, then
        // 40, 200 and 200 px left of it, starting 20 px inside the right edge.
        View r0 = rows(a).getChildAt(0);
        float y = r0.getHeight() / 2f, x = r0.getWidth() - 20;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            rows(a).dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, actions[i], x - (i == 0 ? 0 : i == 1 ? 40 : 200), y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        int width = v(a, 0, R.id.bt_video_delete_item).getWidth();
        // The swiped row must be scrolled by exactly the width of its delete button, so the button
        // is fully revealed.
        assertTrue(width > 0 && r0.getScrollX() == width);
    }

    @Test
    public void firstRunLeadsToSmartLinkOrToTheAddMenuWhereACameraIsAddedByItsId() throws Exception {
        // With an empty table the list starts VideoFirstActivity; its intent is kept so the same
        // screen can be rebuilt for the cancel path below.
        ActivityController<VideoListActivity> c = list();
        Intent first = next(VideoFirstActivity.class);
        VideoFirstActivity f = Robolectric.buildActivity(VideoFirstActivity.class, first).setup().get();
        v(f, R.id.bt_ay_videofirst_gotopei).performClick();
        // Going to pairing must start the smart-link screen and set result code 2007 on the
        // first-run screen.
        assertTrue(next(VideoSmartLinkActivity.class) != null && shadowOf(f).getResultCode() == 2007);

        f = Robolectric.buildActivity(VideoFirstActivity.class, first).setup().get();
        v(f, R.id.tv_ay_videofirst_cacel).performClick();
        assertTrue(f.isFinishing());
        // The cancel result is handed back to the list by hand, and the list must answer it by
        // showing its add menu as a popup.
        shadowOf(c.get()).receiveResult(first, shadowOf(f).getResultCode(), null);
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_videolist_menu_nn).performClick();
        VideoSaveActivity s = Robolectric.buildActivity(VideoSaveActivity.class, next(VideoSaveActivity.class)).setup().get();
        int[] fields = {R.id.et_ay_videosave_name, R.id.et_ay_videosave_username, R.id.et_ay_videosave_pwd, R.id.et_ay_videosave_deviceid};
        // The short device ID "1000" must be rejected with a field error and nothing written to
        // the table; "10000002" below is accepted.
        String[] input = {"door", "admin", "123456", "1000"};
        for (int i = 0; i < 4; i++) {
            ((TextView) v(s, fields[i])).setText(input[i]);
        }
        v(s, R.id.bt_ay_videosave_save).performClick();
        assertNotNull(((TextView) v(s, R.id.et_ay_videosave_deviceid)).getError());
        assertTrue(!s.isFinishing() && dao.queryAll(app).isEmpty());

        ((TextView) v(s, R.id.et_ay_videosave_deviceid)).setText("10000002");
        v(s, R.id.bt_ay_videosave_save).performClick();
        assertTrue(s.isFinishing());
        assertEquals("123456", dao.queryAll(app).get(0).getPwd());
        VideoRig.idle();
        // Pause and resume make the list reload from the table, which now holds the one saved
        // camera.
        c.pause().resume();
        idleUntil(1000, () -> rows(c.get()).getChildCount() == 1);
        assertEquals("door", text(v(c.get(), 0, R.id.tv_video_name_item)));
        // the closed list no longer watches the table
        c.pause().stop().destroy();
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(User_Dao.uri).isEmpty());
    }

    @Test
    public void lanSearchOffersUnsavedCamerasAndAddsOne() throws Exception {
        // Camera 10000001 is already saved, so the search must offer every LAN camera except it,
        // in Cameras.lan() order.
        dao.insertForIpcID(app, bean("10000001", "door", null));
        VideoDeviceSearchActivity d = Robolectric.buildActivity(VideoDeviceSearchActivity.class).setup().get();
        ListView lv = d.findViewById(R.id.lv_ay_devicesearch_list);
        idleUntil(3000, () -> lv.getChildCount() > 0);
        ArrayList<String> offered = new ArrayList<String>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            offered.add(text(lv.getChildAt(i).findViewById(R.id.tv_item_video_devicesearch_id)));
        }
        assertEquals(lanCamerasBut("10000001"), offered);

        // The row index is found by ID, so the test does not depend on where 10000002 sits in the
        // LAN list.
        shadowOf(lv).performItemClick(offered.indexOf("10000002"));
        Intent save = next(VideoSaveActivity.class);
        VideoSaveActivity s = Robolectric.buildActivity(VideoSaveActivity.class, save).setup().get();
        // A camera picked from the search arrives with name "L" plus its ID, user admin and a
        // device ID field that cannot be edited.
        assertEquals("L10000002", text(v(s, R.id.et_ay_videosave_name)));
        assertEquals("admin", text(v(s, R.id.et_ay_videosave_username)));
        assertFalse(v(s, R.id.et_ay_videosave_deviceid).isFocusable());
        ((TextView) v(s, R.id.et_ay_videosave_pwd)).setText("654321");
        v(s, R.id.bt_ay_videosave_save).performClick();
        // no gateway answers for this camera: after three tries it is offered to save as a plain camera
        idleUntil(20000, () -> ShadowDialog.getLatestDialog() instanceof NiftyDialogBuilder);
        VideoRig.confirm();
        // the account typed is the one saved
        assertEquals("654321", dao.queryAll(app).get(1).getPwd());
        // The save screen's result is passed back by hand, and the search screen must finish in
        // response.
        shadowOf(d).receiveResult(save, shadowOf(s).getResultCode(), null);
        idleUntil(1000, d::isFinishing);

        // without Wi-Fi nothing is scanned and the Wi-Fi settings are offered
        wifi(false);
        // Building the screen alone must raise the dialog; no scan result is awaited.
        Robolectric.buildActivity(VideoDeviceSearchActivity.class).setup();
        assertEquals(app.getString(R.string.lanerr_wifi), text(ShadowDialog.getLatestDialog().findViewById(R.id.message)));
    }

    @Test
    public void searchAgainWaitsForTheRunningScanAndEmptiesTheShownList() throws Exception {
        VideoDeviceSearchActivity d;
        // Holding the Cameras class monitor while the screen is built and search is tapped keeps
        // the first scan waiting, so the second tap arrives while the first scan is still running.
        synchronized (Cameras.class) { // the scan waits while search is tapped again
            d = Robolectric.buildActivity(VideoDeviceSearchActivity.class).setup().get();
            v(d, R.id.head_iv_right).performClick();
        }
        ListView lv = d.findViewById(R.id.lv_ay_devicesearch_list);
        // the list view is told of the cameras as soon as the list holds them
        idleUntil(3000, () -> lv.getAdapter().getCount() > 0);
        // Adapter and list view counts must match, showing the view was notified and has not gone
        // stale.
        assertEquals(lv.getAdapter().getCount(), lv.getCount());
        // The pause and VideoRig.idle() give both scans time to finish before the count is taken,
        // so a duplicate added late would show.
        Thread.sleep(200);
        VideoRig.idle();
        assertEquals(lanCamerasBut("").size(), lv.getAdapter().getCount()); // each camera once
        v(d, R.id.head_iv_right).performClick();
        // Tapping search again must empty the shown list at once, before any new results arrive.
        assertEquals(0, lv.getCount());
    }

    @Test
    public void smartLinkFindsTheNewCameraAndOpensItsSaveScreen() throws Exception {
        // a bound gateway without camera, and every camera already on the LAN but 10000002, unsaved
        dao.insertForMac(app, bean("", "hall", "tom"));
        for (String id : lanCamerasBut("10000002")) {
            dao.insertForIpcID(app, bean(id, id, null));
        }
        VideoSmartLinkActivity s = Robolectric.buildActivity(VideoSmartLinkActivity.class).setup().get();
        assertEquals("home", text(v(s, R.id.et_fl_video_configuration_devicesname)));
        // An empty Wi-Fi password must set a field error and start no progress screen.
        v(s, R.id.bt_ay_smartlink_pei).performClick();
        TextView pwd = (TextView) v(s, R.id.et_fl_video_configuration_devicespasswod);
        assertTrue(pwd.getError() != null && next(ProgressActivity.class) == null);

        pwd.setText("secret");
        v(s, R.id.bt_ay_smartlink_pei).performClick();
        // A one-element array lets the lambda store the intent it found, since a local variable
        // used inside a lambda must be effectively final.
        Intent[] save = new Intent[1];
        idleUntil(20000, () -> (save[0] = next(VideoSaveActivity.class)) != null);
        ArrayList<String> lan = lanCamerasBut("");
        // The found camera must be the last one in Cameras.lan() order, and it is passed to the
        // save screen as the "data" parcelable.
        assertEquals(lan.get(lan.size() - 1), ((UserBean) save[0].getParcelableExtra("data")).getDeviceid());
        assertTrue(save[0].getIntExtra("type", 0) == 1 && s.isFinishing());
    }

    /** A new user on the account server, logged in as LoginActivity leaves it; gives the token. */
    private String loggedIn(String user) throws Exception {
        // Registers on the account server and logs in; getString throws, failing the test, if the
        // login answer has no "token" field.
        post(HttpPostProtocol.regiestJson(user, user + "@home.example", "secret1"));
        String token = new JSONObject(post(HttpPostProtocol.loginJson(user, "secret1"))).getString("token");
        // The same three preference keys are what the list and progress screens read to act as the
        // logged-in user.
        SPUtils.saveData(app, "key_login_wan", true);
        SPUtils.saveData(app, "key_user_name", user);
        SPUtils.saveData(app, "key_user_login_token", token);
        return token;
    }

    @Test
    public void bindGatewayThenDeleteItBoundAndACameraLocally() throws Exception {
        // System.nanoTime() makes the user name differ on each run, so registration does not
        // collide with a user already on the server.
        String user = "u" + System.nanoTime();
        String token = loggedIn(user);
        // A wrong token is stored first, so the first bind attempt below must fail and leave the
        // gateway unbound.
        SPUtils.saveData(app, "key_user_login_token", "stale");
        // the gateway's camera was also added by its ID
        dao.insertForIpcID(app, bean("10000001", "door", null));
        dao.insertForIpcID(app, bean("10000002", "yard", null));
        dao.insertForMac(app, bean("10000001", "hall", ""));
        ActivityController<VideoListActivity> c = list();
        VideoListActivity a = c.get();
        assertEquals(a.getString(R.string.menubangding), text(v(a, 2, R.id.tv_item_video_nnn)));

        // a token the server does not know: nothing is bound
        v(a, 2, R.id.tv_item_video_nnn).performClick();
        // The progress screen must end on its bind-failed hint, and the gateway's bind must stay
        // "".
        ProgressActivity p = Robolectric.buildActivity(ProgressActivity.class, next(ProgressActivity.class)).setup().get();
        idleUntil(5000, () -> text(v(p, R.id.tv_ay_progress_hint)).equals(a.getString(R.string.bangdingfailed)));
        assertEquals("", dao.queryForMAC(a, VideoRig.GW).getBind());

        SPUtils.saveData(app, "key_user_login_token", token);
        v(a, 2, R.id.tv_item_video_nnn).performClick();
        // With the real token the bind is retried from the same row and must record the user name
        // as the gateway's bind.
        idleUntil(5000, () -> user.equals(dao.queryForMAC(a, VideoRig.GW).getBind()));
        String devlist = HttpPostProtocol.getDevicesListJson(token);
        // The server's device list for this user must now hold an entry for the gateway's MAC.
        assertTrue(post(devlist).contains("LLIPC" + VideoRig.GW));
        c.pause().resume(); // the progress screen has closed

        // Deleting the bound gateway must drop it from the adapter at once and from the server's
        // device list.
        v(a, 2, R.id.bt_video_delete_item).performClick();
        VideoRig.confirm();
        idleUntil(5000, () -> rows(a).getAdapter().getCount() == 2);
        assertFalse(post(devlist).contains(VideoRig.GW));
        // After the reload only "yard" is left, because removing the gateway also removed
        // 10000001.
        c.pause().resume();
        // the row of its camera went with it
        idleUntil(1000, () -> rows(a).getChildCount() == 1);
        assertEquals("yard", text(v(a, 0, R.id.tv_video_name_item)));

        // A plain camera is deleted locally with no server call, so adapter and table must both be
        // empty right after the confirm.
        v(a, 0, R.id.bt_video_delete_item).performClick();
        VideoRig.confirm();
        assertTrue(rows(a).getAdapter().getCount() == 0 && dao.queryAll(a).isEmpty());
    }

    @Test
    public void openCameraRowOrGatewayAfterItsDownload() throws Exception {
        // VideoRig.gateway() comes first, before login and any screen, as in every test that uses
        // the gateway.
        VideoRig.gateway();
        String token = loggedIn("u" + System.nanoTime());
        dao.insertForIpcID(app, bean("10000002", "yard", null));
        // the open list keeps the tapped camera, which has no MAC, while the gateway answers the save
        v(list().get(), 0, R.id.iv_video_img_item).performClick();
        // Clears the intent from the tap above, so later next() calls only see screens started by
        // the steps that follow.
        shadowOf(app).clearNextStartedActivities();
        // camera 10000001, added from the LAN search, is the gateway's own: the gateway row is saved and bound
        VideoDeviceSearchActivity d = Robolectric.buildActivity(VideoDeviceSearchActivity.class).setup().get();
        ListView lv = d.findViewById(R.id.lv_ay_devicesearch_list);
        idleUntil(3000, () -> lv.getChildCount() > 0);
        // 10000002 is saved and so not offered, which is why the row index is taken from the list
        // that leaves it out.
        shadowOf(lv).performItemClick(lanCamerasBut("10000002").indexOf("10000001"));
        VideoSaveActivity s = Robolectric.buildActivity(VideoSaveActivity.class, next(VideoSaveActivity.class)).setup().get();
        // Saved with the form's prefilled values; the screen must finish within 5 s once the
        // gateway has answered.
        v(s, R.id.bt_ay_videosave_save).performClick();
        idleUntil(5000, s::isFinishing);
        assertTrue(post(HttpPostProtocol.getDevicesListJson(token)).contains("LLIPC" + VideoRig.GW));
        VideoListActivity a = list().get();
        assertEquals(a.getString(R.string.menubangding2), text(v(a, 1, R.id.tv_item_video_nnn)));
        // Each tap on row 0 opens its screen in turn: settings, recordings, alarms, then live
        // view, and each receives camera 10000002.
        int[] taps = {R.id.tv_item_video_n, R.id.tv_item_video_nn, R.id.iv_video_img_item_alarmwarnmsg, R.id.iv_video_img_item};
        Class<?>[] screens = {VideoSettingActivity.class, VideoRecListActivity.class, VideoAlarmActivity.class, VideoMainActivity.class};
        Intent in = null;
        for (int i = 0; i < taps.length; i++) {
            v(a, 0, taps[i]).performClick();
            in = next(screens[i]);
            assertEquals("10000002", ((UserBean) in.getParcelableExtra("data")).getDeviceid());
        }
        // Only the last intent, the live view, is checked for type 1.
        assertEquals(1, in.getIntExtra("type", 0));

        // Tapping the gateway's image must open live view for the gateway's camera 10000001 with
        // type 0, and the gateway must still hold that ID in the table.
        v(a, 1, R.id.iv_video_img_item).performClick();
        Intent[] play = new Intent[1];
        idleUntil(5000, () -> (play[0] = next(VideoMainActivity.class)) != null);
        assertEquals("10000001", ((UserBean) play[0].getParcelableExtra("data")).getDeviceid());
        assertEquals(0, play[0].getIntExtra("type", 0));
        assertEquals("10000001", dao.queryForMAC(a, VideoRig.GW).getDeviceid());

        // without a network the gateway is not tried
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        v(a, 1, R.id.iv_video_img_item).performClick();
        assertEquals(a.getString(R.string.regiest_network_anomalies), ShadowToast.getTextOfLatestToast());
    }
}
