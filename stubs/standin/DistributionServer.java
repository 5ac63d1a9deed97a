/*
 * Stand-in for the app distribution service (a server that can't be had here).
 * It answers AppUtils.updateAPP's check with the newest build published for an app id,
 * and serves that build's file for download.
 */
package standin;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DistributionServer {

	public static final String HOST = "distribution.example";

	static final Map<String, Object[]> builds = new HashMap<String, Object[]>(); // appId -> {code, name, file}

	/** Makes a build the newest one of an app. */
	public static synchronized void publish(String appId, int versionCode, String versionName, File apk) {
		builds.put(appId, new Object[] { versionCode, versionName, apk });
	}

	static synchronized String check(String body) throws JSONException {
		String appId = new JSONObject(body).optString("appId");
		Object[] build = builds.get(appId);
		if (build == null) {
			return new JSONObject().put("code", 1).put("message", "no build").toString();
		}
		return new JSONObject().put("code", 0).put("versionCode", build[0]).put("versionName", build[1])
				.put("downloadURL", "http://" + HOST + "/apiv1/app/" + appId + ".apk").toString();
	}

	static synchronized File file(String path) {
		for (Map.Entry<String, Object[]> e : builds.entrySet()) {
			if (path.equals("/apiv1/app/" + e.getKey() + ".apk")) {
				return (File) e.getValue()[2];
			}
		}
		return null;
	}
}
