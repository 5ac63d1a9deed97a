/*
 * Opens the progress screen from a base activity twice, once through the five-argument start
 * ending in true and once through the three-argument start, and checks with a full back-key press
 * that the first screen stays open while the second one finishes.
 */
package net.velratec.yzj.www.ljq.activity.setup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.KeyEvent;
import net.velratec.yzj.www.ljq.AppTestRunner;

/** The wait screen blocks back only for the start that asks for it. */
@RunWith(AppTestRunner.class)
public class ProgressActivityTest {

	/**
	 * getNextStartedActivity removes the intent it returns, so each call builds the screen from
	 * the next start; the back key is sent as a down and an up, a whole press, and true means the
	 * screen began finishing.
	 */
	private static boolean backCloses(BaseActivity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		ProgressActivity p = Robolectric.buildActivity(ProgressActivity.class, i).setup().get();
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return p.isFinishing();
	}

	@Test
	public void backIsBlockedOnlyWhenAsked() {
		BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
		ProgressActivity.startProgressActivity(a, "bind", 30, null, true);
		assertFalse(backCloses(a));
		ProgressActivity.startProgressActivity(a, "delete", 30);
		assertTrue(backCloses(a));
	}
}
