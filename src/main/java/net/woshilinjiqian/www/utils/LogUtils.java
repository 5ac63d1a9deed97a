/*
 * Thin static wrappers over android.util.Log; each message goes through String.valueOf, so a null
 * message is logged as the text null, and sf always uses the fixed tag.
 */
package net.woshilinjiqian.www.utils;

import android.util.Log;

/**
 * Debug logging for the whole app.
 */
public class LogUtils {

	private static final String TAG = "LJQ";

	private LogUtils() {
	}

	public static void sf(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
