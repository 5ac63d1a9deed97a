package net.woshilinjiqian.www.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NWTools {

	private NWTools() {
	}

	/**
	 * The name of the Wi-Fi network the phone is on, without the quotes the system adds, or ""
	 * when there is none.
	 */
	public static String GetWifiSSid(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		if (ssid == null || "<unknown ssid>".equals(ssid)) {
			return "";
		}
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/** Camera set-up and LAN search work over Wi-Fi only. */
	public static boolean CheckNetConnect(Context context) {
		return SystemUtils.isWifiConnected(context);
	}
}
