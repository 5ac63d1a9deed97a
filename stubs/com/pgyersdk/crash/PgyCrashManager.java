/*
 * Stands in for com.pgyersdk.crash.PgyCrashManager of the crash-report service SDK. There is no
 * service to send to, so what it is given is written to the device log.
 */
package com.pgyersdk.crash;

import android.content.Context;
import android.util.Log;

public class PgyCrashManager {

	private static final String TAG = "PgyCrashManager";
	private static String sAppId;

	public static void register(Context context, String appId) {
		sAppId = appId;
		Log.i(TAG, "register appId=" + appId);
	}

	public static void reportCaughtException(Context context, Exception e) {
		Log.e(TAG, "report appId=" + sAppId, e);
	}
}
