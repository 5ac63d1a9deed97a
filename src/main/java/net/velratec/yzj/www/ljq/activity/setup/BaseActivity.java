package net.velratec.yzj.www.ljq.activity.setup;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import net.midedor.yunzhijia.www.R;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends Activity {

	/**
	 * Gives the status bar above the screen's root view the title-bar colour (Android 5.0 and
	 * later; older systems keep their own status bar).
	 */
	public void setBarTintColor(View root) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.color_0099ff));
		}
	}
}
