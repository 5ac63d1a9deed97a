/*
 * Reads and writes boolean and string settings in one private SharedPreferences file, opened
 * through sp on every call. A read with no stored value returns the given default. Each save uses
 * commit, which writes synchronously, so the value is stored when saveData returns.
 */
package net.woshilinjiqian.www.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all kept in one SharedPreferences file.
 */
public class SPUtils {

	private static final String FILE_NAME = "config";

	private SPUtils() {
	}

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean readData(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	/** defValue may be null. */
	public static String readData(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void saveData(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static void saveData(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}
}
