/*
 * Stand-in for the account server (a sign-in service that can't be had here).
 * It serves the JSON actions that the app posts to URLProtocol.HTTP_XLW_SERVICE:
 * userlogin, useradd, userchangepass, devbind, devunbind, devlist. Users, tokens and
 * device binds are kept in memory and checked.
 */
package standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountServer {

	public static final String HOST = "accounts.example";

	static final Map<String, String[]> users = new HashMap<String, String[]>(); // name -> {pass, email}
	static final Map<String, String> tokens = new HashMap<String, String>(); // token -> name
	static final Map<String, Map<String, JSONObject>> binds = new HashMap<String, Map<String, JSONObject>>();

	static synchronized String answer(String body) throws JSONException {
		JSONObject request = new JSONObject(body);
		String action = request.optString("action");
		if ("useradd".equals(action)) {
			String name = request.getString("username");
			if (users.containsKey(name)) {
				return fail("user exists");
			}
			users.put(name, new String[] { request.getString("pass"), request.getString("email") });
			return ok();
		}
		if ("userlogin".equals(action)) {
			String[] account = users.get(request.getString("username"));
			if (account == null || !account[0].equals(request.getString("pass"))) {
				return fail("wrong user or password");
			}
			String token = UUID.randomUUID().toString();
			tokens.put(token, request.getString("username"));
			return new JSONObject().put("result", "success").put("token", token).toString();
		}
		String user = tokens.get(request.optString("token"));
		if (user == null) {
			return fail("bad token");
		}
		Map<String, JSONObject> devices = binds.get(user);
		if (devices == null) {
			devices = new LinkedHashMap<String, JSONObject>();
			binds.put(user, devices);
		}
		if ("userchangepass".equals(action)) {
			String[] account = users.get(user);
			if (!account[0].equals(request.getString("oldpass"))) {
				return fail("wrong password");
			}
			account[0] = request.getString("newpass");
			return ok();
		}
		if ("devbind".equals(action)) {
			String now = String.valueOf(System.currentTimeMillis() / 1000);
			// the app sends the name as "divname"; devlist replies it as "devname"
			devices.put(request.getString("devid"), new JSONObject().put("devid", request.getString("devid"))
					.put("devname", request.optString("divname")).put("bindtime", now)
					.put("devstatus", "1").put("checktime", now));
			return ok();
		}
		if ("devunbind".equals(action)) {
			return devices.remove(request.getString("devid")) == null ? fail("not bound") : ok();
		}
		if ("devlist".equals(action)) {
			JSONArray list = new JSONArray();
			for (JSONObject device : devices.values()) {
				list.put(device);
			}
			return new JSONObject().put("result", "success").put("total", list.length())
					.put("devices", list).toString();
		}
		return fail("unknown action");
	}

	private static String ok() throws JSONException {
		return new JSONObject().put("result", "success").toString();
	}

	private static String fail(String err) throws JSONException {
		return new JSONObject().put("result", "fail").put("err", err).toString();
	}
}
