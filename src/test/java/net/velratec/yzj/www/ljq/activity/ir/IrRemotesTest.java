/*
 * Exercises the IR remote screens against a GWSocketService created in the test process. Before
 * each test a gateway is connected through broadcasts. The tests then drive activities with clicks
 * and touches and check the broadcasts the screens send on the service's RECEIVER_FILTER action.
 * The helpers read those broadcasts from Robolectric's record of every sent intent, filtered by
 * the comm extra, so the assertions see IRVALUES in send order. The main looper is idled after
 * each action so that receivers and posted work run before any check.
 * smartAddNarrowsFromTheCodeSetShown swaps TVTool's static jni field and puts it back in finally.
 */
package net.velratec.yzj.www.ljq.activity.ir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welmerio.ircodelib.JNI;
import com.welmerio.ircodelib.STBTool;
import com.welmerio.ircodelib.TVTool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.AppTestRunner;
import net.velratec.yzj.www.ljq.activity.ir.view.PinnedHeaderAdapter;
import net.velratec.yzj.www.ljq.activity.ir.view.PinnedHeaderListView;
import net.velratec.yzj.www.ljq.activity.video.VideoMainActivity;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.service.GWSocketService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** IR remotes: adding one by model or by brand, and using each remote. */
@RunWith(AppTestRunner.class)
public class IrRemotesTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        // Runs every task due now on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(Intent i) {
        // setPackage limits delivery to the app's own receivers, and the idle lets them run before
        // the caller goes on.
        app().sendBroadcast(i.setPackage(app().getPackageName()));
        idle();
    }

    private static Intent comm(int c) {
        // Builds a broadcast on the service's action with the given comm extra; callers add any
        // further extras.
        return new Intent(GWSocketService.RECEIVER_FILTER).putExtra("comm", c);
    }

    private static void waitFor(BooleanSupplier ok) throws InterruptedException {
        // Polls up to 500 times with 20 ms sleeps, about 10 s, idling between checks so results
        // posted from background threads are handled; the final assertTrue fails the test on
        // timeout.
        for (int i = 0; i < 500 && !ok.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(ok.getAsBoolean());
    }

    /** IRVALUES of the broadcasts sent to the gateway service with this comm. */
    private static List<String> sent(int comm) {
        List<String> r = new ArrayList<>();
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            // An intent without a comm extra reads as -1, so it matches none of the comms used
            // here.
            if (GWSocketService.RECEIVER_FILTER.equals(i.getAction()) && i.getIntExtra("comm", -1) == comm) {
                r.add(i.getStringExtra("IRVALUES"));
            }
        }
        return r;
    }

    private static String lastSent(int comm) {
        List<String> s = sent(comm);
        // Throws when nothing was sent with that comm, since index -1 is out of range.
        return s.get(s.size() - 1);
    }

    private static void press(View key) {
        // A down then up touch at (1,1), for keys that react to touch events rather than
        // performClick.
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Taps a view of the smart add and lets its animation end. */
    private static void tap(Activity s, int id) {
        s.findViewById(id).performClick();
        // Advances the clock by 600 ms rather than only idling, because animation frames are
        // scheduled ahead of the current time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The smart add's "group/groups" from its title. */
    private static String group(Activity s) {
        String t = ((TextView) s.findViewById(R.id.head_tv_title)).getText().toString();
        // The title holds a tab and then the group, e.g. "name\t1/3" gives "1/3"; with no tab,
        // indexOf gives -1 and the whole title comes back.
        return t.substring(t.indexOf('\t') + 1);
    }

    /** Adds the remote: the confirm button of the add dialog, then the gateway's reply. */
    private static void confirmAdd() {
        // Takes the most recent dialog, so it must run right after the add dialog opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        idle();
    }

    private static PinnedHeaderListView loadedList(Activity a, String first) throws InterruptedException {
        PinnedHeaderListView list = a.findViewById(R.id.list_view);
        // Requiring first as row 0 tells a newly filtered or loaded adapter apart from the one
        // shown before.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
                && list.getAdapter().getItem(0).equals(first));
        return list;
    }

    @Before
    public void connectGateway() {
        // The service is created first, then two broadcasts are sent; the second reads the mac of
        // the first entry getmDatas holds, so that entry must exist once the first broadcast is
        // handled.
        Robolectric.buildService(GWSocketService.class).create();
        send(comm(9999));
        send(comm(10666).putExtra("mac", GWSocketService.getmDatas().get(0).getMac()));
    }

    @Test
    public void addByModel() throws Exception {
        IRAddActivity a = Robolectric.buildActivity(IRAddActivity.class,
                new Intent(app(), IRAddActivity.class).putExtra("address", "20f8")).setup().get();
        PinnedHeaderListView list = loadedList(a, "A");
        PinnedHeaderAdapter ad = (PinnedHeaderAdapter) list.getAdapter();
        int section = 0; // sections A-Z in order, each row under the initial of its pinyin
        // Disabled rows are headers, and each header must sort after the previous one; every
        // enabled row must report its header's position as its section.
        for (int i = 1; i < ad.getCount(); i++) {
            if (!ad.isEnabled(i)) {
                assertTrue(ad.getItem(section).toString().compareTo(ad.getItem(i).toString()) < 0);
                section = i;
            } else {
                assertEquals(section, ad.getCurrentSectionPosition(i));
            }
        }
        // the index bar at the list's right edge: its bottom jumps to the last section
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, list.getWidth() - 1, list.getHeight() - 1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, list.getWidth() - 1, list.getHeight() - 1, 0));
        idle();
        // After the jump the list has scrolled off its top, and the last header, the final value
        // of section, is on screen.
        assertTrue(list.getFirstVisiblePosition() > 0 && list.getLastVisiblePosition() >= section);

        ((EditText) a.findViewById(R.id.search_view)).setText("长虹");
        list = loadedList(a, "C"); // 长 read as "chang" in these names
        ListAdapter found = list.getAdapter();
        // The header "C" and two models, so item 1 is the first model.
        assertEquals(3, found.getCount());
        String model = found.getItem(1).toString();
        list.getChildAt(1).performClick();
        confirmAdd();

        // The model's position in strs_stb_type goes to the library, and the resulting index is
        // sent as four lowercase hex digits, e.g. 26 becomes "001a".
        int pos = Arrays.asList(a.getResources().getStringArray(R.array.strs_stb_type)).indexOf(model);
        String index = String.format("%04x", JNI.getInstance().getSTBModelIndex(pos));
        // Only the prefix is fixed: the address, the model index and 33; the fields after that are
        // not checked.
        assertTrue(lastSent(0x11).startsWith("20f8|" + index + "|33|"));
        assertNotNull(GWSocketService.getDeviceForAddress("20f8"));
        assertEquals(248, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void addByBrand() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // Queues AsyncTask work instead of running it, so the screen can be checked while its
        // models are still loading.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        IRAddActivity a = Robolectric.buildActivity(IRAddActivity.class,
                new Intent(app(), IRAddActivity.class).putExtra("address", "20f0")).setup().get();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.bt_ay_addi_changemodel).getVisibility()); // not while models load
        // From here on, tasks run at once on the calling thread; the queued model load is then run
        // by hand.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        loads.get(0).run();
        PinnedHeaderListView models = a.findViewById(R.id.list_view);
        waitFor(() -> models.getVisibility() == View.VISIBLE && models.getAdapter() != null);
        a.findViewById(R.id.bt_ay_addi_changemodel).performClick();
        loadedList(a, a.getString(R.string.zhuliupinpai)).getChildAt(1).performClick();
        // The brand row opens SmartAddActivity for a result; that intent, carrying the brand's
        // pos, builds the screen directly.
        Intent start = shadowOf(a).getNextStartedActivityForResult().intent;
        SmartAddActivity s = Robolectric.buildActivity(SmartAddActivity.class, start).setup().get();
        int[] sets = TVTool.getBrandIRLib(start.getIntExtra("pos", -1));
        assertTrue(sets.length > 1);
        for (int set : sets) { // no response from any code set, the last one too
            s.findViewById(R.id.rl_ir_dianyuan).performClick();
            // Each power press sends the current set's switch code with comm 0x12, so each set is
            // tried in order.
            assertEquals(TVTool.getSwitch(set), lastSent(0x12));
            tap(s, R.id.bt_ir_wuxiangying);
        }
        // After no response from the last set the screen stays on it, so power sends that set's
        // code again.
        int last = sets[sets.length - 1];
        s.findViewById(R.id.rl_ir_dianyuan).performClick();
        assertEquals(TVTool.getSwitch(last), lastSent(0x12));
        s.findViewById(R.id.bt_ir_youxiangying).performClick(); // one set left: asked to add it
        confirmAdd();

        // The add broadcast joins the address, the set as four hex digits, 37 and the set's code
        // library, each followed by a bar.
        assertEquals("20f0|" + String.format("%04x", last) + "|37|" + TVTool.getCodeLib(last) + "|", lastSent(0x11));
        assertEquals(240, shadowOf(s).getResultCode());
        // The smart add screen was built on its own, so its result is handed back to IRAddActivity
        // by hand; IRAddActivity then sets the same code and finishes.
        shadowOf(a).receiveResult(start, 240, null);
        assertEquals(240, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        assertNotNull(GWSocketService.getDeviceForAddress("20f0"));
    }

    @Test
    public void smartAddNarrowsFromTheCodeSetShown() throws Exception {
        int pos = 0;
        // Finds the first brand position with exactly four code sets.
        while (TVTool.getBrandIRLibCount(pos) != 4) {
            pos++;
        }
        int[] sets = TVTool.getBrandIRLib(pos);
        // TVTool reads its codes through this static field; replacing it by reflection lets the
        // test steer which sets match a key.
        Field f = TVTool.class.getDeclaredField("jni");
        f.setAccessible(true);
        JNI lib = (JNI) f.get(null);
        f.set(null, new JNI() { // the brand's sets share all codes but volume+ (bytes 9 and 10)
            @Override
            public int getTVCodeLib(int set, int dex) {
                // For any key but bytes 9 and 10, every set answers with sets[0]'s code; for those
                // two, each set keeps its own.
                return lib.getTVCodeLib(dex == 9 || dex == 10 ? set : sets[0], dex);
            }
        });
        try {
            SmartAddActivity s = Robolectric.buildActivity(SmartAddActivity.class, new Intent(app(), SmartAddActivity.class)
                    .putExtra("type", 8192).putExtra("address", "20f0").putExtra("name", "TV").putExtra("pos", pos)).setup().get();
            tap(s, R.id.bt_ir_wuxiangying);
            tap(s, R.id.rl_ir_dianyuan);
            tap(s, R.id.bt_ir_youxiangying); // sets 2 to 4 share the power code
            assertEquals("1/3", group(s));
            tap(s, R.id.iv_ir_youbian); // set 3, from its power key
            tap(s, R.id.rl_ir_dianyuan);
            tap(s, R.id.bt_ir_youxiangying);
            assertEquals("1/2", group(s)); // sets 3 and 4
            tap(s, R.id.rl_ir_bt2);
            tap(s, R.id.bt_ir_wuxiangying); // set 3's volume+ did nothing: set 4 next
            assertEquals("4/4", group(s));
            tap(s, R.id.rl_ir_dianyuan);
            tap(s, R.id.bt_ir_youxiangying); // set 4 alone: asked to add it
            confirmAdd();
            // sets[3] is the fourth set, the only one left.
            assertEquals("20f0|" + String.format("%04x", sets[3]) + "|37|" + TVTool.getCodeLib(sets[3]) + "|", lastSent(0x11));
        } finally {
            // Puts the real library back so later tests see the real codes.
            f.set(null, lib);
        }
    }

    @Test
    public void setTopBoxFourthTestKeyIsLabelledAsTheVolumeDownItSends() {
        SmartAddActivity s = Robolectric.buildActivity(SmartAddActivity.class, new Intent(app(), SmartAddActivity.class)
                .putExtra("type", 16384).putExtra("address", "20f8").putExtra("name", "STB").putExtra("pos", 0)).setup().get();
        s.findViewById(R.id.rl_ir_bt4).performClick();
        // The fourth key sends the first code set's volume-down code.
        assertEquals(STBTool.getVolumeLow(STBTool.getBrandIRLib(0)[0]), lastSent(0x12));
        assertEquals(s.getString(R.string.shenyin) + "-", ((TextView) s.findViewById(R.id.tv_ir_smartadd_bt4)).getText().toString());
    }

    @Test
    public void eachRemoteSendsItsKeysToTheGateway() {
        // Each remote screen is built on its own, and its power key is pressed once.
        for (Class<? extends Activity> c : Arrays.asList(TvActivity.class, STBActivity.class, IPTVActivity.class)) {
            press(Robolectric.buildActivity(c).setup().get().findViewById(R.id.iv_tv_dianyuan));
        }
        UserBean gateway = GWSocketService.getmDatas().get(0);
        // A device id is set on the first gateway entry before it is passed in the data extra.
        gateway.setDeviceid("1");
        Activity v = Robolectric.buildActivity(VideoMainActivity.class,
                new Intent(app(), VideoMainActivity.class).putExtra("data", gateway)).setup().get();
        v.findViewById(R.id.rl_ft_videomain_tv).performClick(); // not added yet: the add screen
        Intent add = shadowOf(v).getNextStartedActivityForResult().intent;
        // Each result code is fed back as if the add screen had returned it; the power key of the
        // bottom fragment is pressed for all but 241, whose fragment the air checks below use.
        for (int added : new int[] {240, 248, 249, 241}) { // the remote shown once it is added
            shadowOf(v).receiveResult(add, added, null);
            idle();
            if (added != 241) {
                press(v.getFragmentManager().findFragmentById(R.id.fl_ay_video_bottom).getView().findViewById(R.id.iv_tv_dianyuan));
            }
        }
        // Six power sends: three from the standalone screens, then three from the fragments, in
        // the same address order.
        assertEquals(Arrays.asList("20f0|05|", "20f8|00|", "20f9|00|", "20f0|05|", "20f8|00|", "20f9|00|"), sent(0x10));

        Fragment air = v.getFragmentManager().findFragmentById(R.id.fl_ay_video_bottom);
        TextView temperature = air.getView().findViewById(R.id.tv_air_current_tem);
        air.getView().findViewById(R.id.iv_air_dianyuan).performClick();
        v.findViewById(R.id.head_iv_right).performClick(); // full screen, with the state
        Intent full = shadowOf(v).getNextStartedActivityForResult().intent;
        AirActivity aa = Robolectric.buildActivity(AirActivity.class, full).setup().get();
        press(aa.findViewById(R.id.iv_air_wendu)); // upper half: warmer
        View power = aa.findViewById(R.id.iv_air_dianyuan);
        power.performClick();
        power.performClick(); // on again, at the temperature set
        assertEquals(R.drawable.air_six, shadowOf(((ImageView) aa.findViewById(R.id.iv_air_wendu_right)).getDrawable()).getCreatedFromResId());
        power.performClick();
        aa.findViewById(R.id.head_iv_left).performClick(); // back, with the state
        // The closed screen's result code and intent are handed to the list screen by hand, as a
        // finished activity's result would be.
        shadowOf(v).receiveResult(full, shadowOf(aa).getResultCode(), shadowOf(aa).getResultIntent());
        assertEquals("°C", temperature.getText().toString());
        air.getView().findViewById(R.id.iv_air_dianyuan).performClick();
        assertEquals("26°C", temperature.getText().toString());
        // Entries 6 to 11 are the six air sends in click order: the fragment's power key, the
        // warmer touch, three power clicks on the full screen, then the fragment's power key
        // again.
        assertEquals(Arrays.asList("20f1|19010201010101|", "20f1|1a010201010601|", "20f1|1a010201000101|",
                "20f1|1a010201010101|", "20f1|1a010201000101|", "20f1|1a010201010101|"), sent(0x10).subList(6, 12));
        // One last idle, so that the gateway's log line for every send is written before the logs
        // are read.
        idle();
        List<String> reached = new ArrayList<>(); // addresses the gateway sent IR out to, key by key
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("XlwDevice")) {
            if (l.msg.startsWith("gateway: IR out ")) {
                // 16 is the length of "gateway: IR out ", which leaves the address; the bar is
                // added so it can match the prefix of a sent value.
                reached.add(l.msg.substring(16) + "|");
            }
        }
        // One log line for each of the twelve sends, matched in order with the address each went
        // out to.
        assertEquals(12, reached.size());
        for (int i = 0; i < 12; i++) {
            assertTrue(sent(0x10).get(i).startsWith(reached.get(i)));
        }
    }
}
