package net.woshilinjiqian.www.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.service.UpdateAppNotificationService;

public class AppUtils {

	/** The app's id at the distribution service (update check, crash reports). */
	private static final String PGY_APP_ID = "ljq-yzj-video";

	private static final String CHECK_URL = "http://distribution.example/apiv1/app/check";

	private AppUtils() {
	}

	public static String getPGYAppID() {
		return PGY_APP_ID;
	}

	/** The package name, which is also the resource package. */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/** The running app's versionName, or "" if it cannot be read. */
	public static String getCurVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Asks the distribution service for the newest build of appId on a worker thread. A newer
	 * build than the running one is downloaded and installed by UpdateAppNotificationService.
	 * With manual, the user is also told when the app is up to date or the check failed.
	 */
	public static void updateAPP(final Activity activity, final String appId, final boolean manual) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String reply = new HttpURLConnectionUtils().postJSON(CHECK_URL,
						"{\"appId\":" + JSONObject.quote(appId) + "}");
				LogUtils.sf("updateAPP reply=" + reply);
				int msg = R.string.regiest_network_anomalies;
				if (reply != null) {
					try {
						JSONObject json = new JSONObject(reply);
						int current = activity.getPackageManager()
								.getPackageInfo(activity.getPackageName(), 0).versionCode;
						if (json.getInt("code") == 0 && json.getInt("versionCode") > current) {
							Intent intent = new Intent(activity, UpdateAppNotificationService.class);
							intent.putExtra("url", json.getString("downloadURL"));
							activity.startService(intent);
							return;
						}
						msg = R.string.versionisnew;
					} catch (JSONException e) {
						LogUtils.sf("updateAPP bad reply: " + e);
					} catch (PackageManager.NameNotFoundException e) {
						LogUtils.sf("updateAPP " + e);
					}
				}
				if (manual) {
					final int text = msg;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, activity.getString(text), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
}
