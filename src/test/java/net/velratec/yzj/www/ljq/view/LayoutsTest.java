/*
 * Robolectric checks of the app's views and dialogs. Each layout resource in R.layout is inflated
 * into a throwaway FrameLayout under AppTheme, and a failure names the layout. The dialog test
 * sends synthetic back-key presses to ProcessDialogBuilder and ProgressDialog, counting them in
 * one shared counter. It then counts new threads named "Timer-" against a snapshot taken before
 * any dialog exists. The last test lets an activity request the dialog builders' instances,
 * destroys it, and uses a WeakReference and repeated garbage collection to check that nothing
 * keeps it alive.
 */
package net.velratec.yzj.www.ljq.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.AppTestRunner;
import net.velratec.yzj.www.ljq.view.dialog.NiftyDialogBuilder;
import net.velratec.yzj.www.ljq.view.dialog.ProcessDialogBuilder;

/** Every layout of the app inflates with the app's theme, custom views included; the app's dialogs behave. */
@RunWith(AppTestRunner.class)
public class LayoutsTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The theme is set before the inflater is taken, so attributes that layouts and custom
		// views read resolve against AppTheme.
		activity.setTheme(R.style.AppTheme);
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (Field f : R.layout.class.getFields()) {
			try {
				// The FrameLayout supplies parent layout params, while attachToRoot false leaves
				// each inflated tree detached.
				assertNotNull(inflater.inflate(f.getInt(null), new FrameLayout(activity), false));
			} catch (RuntimeException e) {
				// Wrapping the exception with the field name tells which layout failed; the loop
				// stops at the first failure.
				throw new AssertionError("layout " + f.getName(), e);
			}
		}
	}

	/**
	 * Sends down and then up, as a real key press does.
	 */
	private static void pressBack(Dialog d) {
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Timer threads running now that were not running before. */
	private static long timerThreads(Set<Thread> before) {
		// Threads are compared by identity with the earlier snapshot, so timer threads that were
		// already running are not counted.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).count();
	}

	@Test
	public void waitDialogsTakeOneBackPerPressAndAProgressDialogShownAgainStaysWithOneSetOfTimers() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// A one-element array lets the lambdas increment it; one press on each dialog should give
		// 2.
		int[] backs = new int[1];
		ProcessDialogBuilder wait = ProcessDialogBuilder.getInstance(activity);
		wait.setOnBackListener(() -> backs[0]++).setmInterceptBack(true).show();
		pressBack(wait);
		wait.dismiss();
		ProgressDialog progress = new ProgressDialog(activity);
		progress.setOnDialogKeyBackListener(() -> backs[0]++, true);
		progress.showProgressDialog();
		progress.dismissDialog();
		progress.showProgressDialog();
		// Runs the queued main-looper work, so anything the second show posted has run before
		// isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(progress.getDialogIsShowing());
		pressBack(ShadowDialog.getLatestDialog());
		assertEquals(2, backs[0]);
		// hidden and shown again, it counts its seconds and dots with one timer each
		progress.setOnDialogDissmissListener(() -> { });
		progress.dismiss();
		progress.showProgressDialog();
		// Cancelled timer threads can take a moment to end, so this polls for up to about one
		// second (100 × 10 ms) until at most two new ones remain.
		for (int i = 0; i < 100 && timerThreads(before) > 2; i++) {
			Thread.sleep(10);
		}
		assertEquals(2, timerThreads(before));
		progress.dismissDialog();
	}

	private static WeakReference<Activity> closedScreenThatAskedForDialogs() {
		ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
		ProcessDialogBuilder.getInstance(c.get());
		NiftyDialogBuilder.getInstance(c.get());
		// Runs the full teardown, so the activity ends destroyed.
		c.pause().stop().destroy();
		// Only a weak reference leaves the method, so the controller and activity are otherwise
		// unreachable from the test.
		return new WeakReference<>(c.get());
	}

	@Test
	public void dialogsKeepNoClosedScreen() throws Exception {
		WeakReference<Activity> closed = closedScreenThatAskedForDialogs();
		// System.gc is only a request, so this retries up to 50 times with 20 ms pauses.
		for (int i = 0; i < 50 && closed.get() != null; i++) {
			System.gc();
			Thread.sleep(20);
		}
		assertNull(closed.get());
	}
}
