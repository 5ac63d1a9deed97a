/*
 * Tells whether a service is running by matching its fully qualified class name against
 * ActivityManager's running services; Integer.MAX_VALUE asks for the whole list.
 */
package net.woshilinjiqian.www.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtils {

	private ServiceUtils() {
	}

	/**
	 * @param className the service's fully qualified class name
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			// className must not be null, since it is the receiver of equals.
			if (className.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
