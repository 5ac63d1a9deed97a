/*
 * Static helpers that read device state through system services: the language of the configured
 * locale, the focused view for hiding the keyboard, and ConnectivityManager's NetworkInfo for the
 * Wi-Fi and any-network checks. Both network checks return false when no NetworkInfo exists.
 */
package net.woshilinjiqian.www.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemUtils {

	private SystemUtils() {
	}

	/** True when the app runs in Chinese. */
	public static boolean isZh(Context context) {
		// Only the language code is compared, so zh_CN and zh_TW both count as Chinese.
		return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
	}

	/** Hides the soft keyboard of the view that has the focus. */
	public static void closeHintKbTwo(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/** True when any network is connected. */
	public static boolean isConnectNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
