/*
 * Stands in for com.xlwtech.util.XlwDevice of the Wi-Fi module SDK, through which the app finds
 * its LAN gateway (capability "R2WiFi") and exchanges text frames with it by MAC address. It also
 * stands in for that gateway: one gateway with a fixed identity (MAC, IP, version, model symbol)
 * whose IR and RF device tables and camera record live in memory and change only through the
 * commands sent to it. Frames are "|"-separated lines ending in CRLF, the first field a hex
 * command. Callbacks are posted to the main thread, never made from inside the call that
 * caused them.
 */
package com.xlwtech.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.macrovideo.sdk.Cameras;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XlwDevice {

	/** Callbacks of the library. */
	public interface XlwDeviceListener {
		boolean onSmartFound(String mac, String ip, String ver, String cap);

		boolean onSearchFound(String mac, String ip, String ver, String cap, String ext);

		void onReceive(String mac, byte[] data, int dataLen);

		void onSendError(String mac, int sn, int err);

		void onStatusChange(String mac, int status);
	}

	private static final String TAG = "XlwDevice";
	private static final Charset CHARSET = Charset.forName("UTF-8");

	private static final int ERR_MAC_NOT_EXIST = -4;
	private static final int STATUS_LOCAL_ONLINE = 11;

	private static XlwDevice sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile XlwDeviceListener mListener;
	private volatile boolean mConnected;
	private volatile int mStatusCheck;
	private int mSn;

	private XlwDevice() {
	}

	public static synchronized XlwDevice getInstance() {
		if (sInstance == null) {
			sInstance = new XlwDevice();
		}
		return sInstance;
	}

	public void SetXlwDeviceListener(XlwDeviceListener listener) {
		mListener = listener;
	}

	/** Looks for gateways on the LAN; each one found is reported to onSearchFound. */
	public void DeviceSearch() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				XlwDeviceListener listener = mListener;
				if (listener != null) {
					listener.onSearchFound(Gateway.MAC, Gateway.IP, Gateway.VERSION, Gateway.CAPABILITY, "");
				}
			}
		});
	}

	/** Heartbeat interval in ms; a gateway coming online is then reported to onStatusChange. */
	public void SetStatusCheck(int ms) {
		mStatusCheck = ms;
	}

	/** Returns 0 when connected, or ERR_MAC_NOT_EXIST for a MAC that is not on the LAN. */
	public int DeviceConnect(final String mac) {
		if (!Gateway.MAC.equals(mac)) {
			return ERR_MAC_NOT_EXIST;
		}
		if (!mConnected) {
			mConnected = true;
			if (mStatusCheck > 0) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						XlwDeviceListener listener = mListener;
						if (listener != null) {
							listener.onStatusChange(mac, STATUS_LOCAL_ONLINE);
						}
					}
				});
			}
		}
		return 0;
	}

	/** 1 = connected, 0 = not. */
	public int DeviceIsConnected(String mac) {
		return mConnected && Gateway.MAC.equals(mac) ? 1 : 0;
	}

	/**
	 * Sends the first len bytes of data to the device with that MAC and returns the frame's
	 * sequence number. The device's answer comes back through onReceive, a MAC that is not on the
	 * LAN through onSendError.
	 */
	public int DoSend(final String mac, byte[] data, int len) {
		final int sn;
		synchronized (this) {
			sn = ++mSn;
		}
		final String frame = new String(data, 0, len, CHARSET);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				XlwDeviceListener listener = mListener;
				if (!Gateway.MAC.equals(mac)) {
					if (listener != null) {
						listener.onSendError(mac, sn, ERR_MAC_NOT_EXIST);
					}
					return;
				}
				List<String> replies = Gateway.receive(frame);
				for (int i = 0; i < replies.size(); i++) {
					byte[] reply = (replies.get(i) + "\r\n").getBytes(CHARSET);
					listener = mListener;
					if (listener != null) {
						listener.onReceive(Gateway.MAC, reply, reply.length);
					}
				}
			}
		});
		return sn;
	}

	/** Drops the connections. */
	public void DeviceClear() {
		mConnected = false;
	}

	/** Drops the connections, the listener and any callback not yet delivered. */
	public void LibraryRelease() {
		mConnected = false;
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	/** The gateway: its identity and what it keeps. Used on the main thread only. */
	private static final class Gateway {
		static final String MAC = Cameras.GATEWAY_MAC.replace(":", "");
		static final String IP = "192.168.1.66";
		static final String VERSION = "3.0";
		static final String CAPABILITY = "R2WiFi";
		/** Model symbol, reported at the end of a device download. */
		static final int SYMBOL = 30;

		/** IR remotes: address -> the saved record "address|index|length|code|". */
		static final Map<String, String> IR = new LinkedHashMap<String, String>();
		/** RF devices: address -> {radio address, id, status (two hex digits)}. */
		static final Map<String, String[]> RF = new LinkedHashMap<String, String[]>();
		/** Camera record: id, ip, user, pwd; empty until an 8a command sets it. */
		static final String[] CAMERA = new String[] { "", "", "", "" };

		static List<String> receive(String frame) {
			List<String> out = new ArrayList<String>();
			String[] lines = frame.split("\r\n");
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].length() > 0) {
					try {
						command(lines[i], out);
					} catch (RuntimeException e) {
						Log.w(TAG, "gateway: bad command " + lines[i].split("\\|", 2)[0], e);
					}
				}
			}
			return out;
		}

		private static void command(String line, List<String> out) {
			String[] fields = line.split("\\|", -1);
			int cmd = Integer.parseInt(fields[0], 16);
			Log.d(TAG, "gateway: command " + fields[0]);
			String[] device;
			switch (cmd) {
			case 0x10: // send a key of a remote: 10|address|key|
			case 0x12: // send a code to try: 12|2000|code
				Log.d(TAG, "gateway: IR out " + fields[1]);
				break;
			case 0x11: // save a remote: 11|address|index|length|code|
				if (fields.length > 2 && fields[1].length() > 0) {
					IR.put(fields[1], line.substring(fields[0].length() + 1));
					out.add("19|" + fields[1]);
				}
				break;
			case 0x20: // pair an RF device: 20|address|radio address|id|
				if (fields.length > 3 && fields[1].length() > 0) {
					int id = Integer.parseInt(fields[3]);
					RF.put(fields[1], new String[] { fields[2], String.valueOf(id), "00" });
					out.add("19|" + fields[1]);
				}
				break;
			case 0x21: // delete: 21|address
				IR.remove(fields[1]);
				RF.remove(fields[1]);
				break;
			case 0x2a: // add mode
				break;
			case 0x2b: // reset: 2b|ffff
				IR.clear();
				RF.clear();
				break;
			case 0x40: // on: 40|address|
				device = RF.get(fields[1]);
				if (device != null) {
					device[2] = "01";
					out.add("79|" + fields[1] + "|70");
				}
				break;
			case 0x41: // off: 41|address|
				device = RF.get(fields[1]);
				if (device != null) {
					device[2] = "00";
					out.add("79|" + fields[1] + "|90");
				}
				break;
			case 0x42: // level: 42|address|value|
			case 0x44: // curtain: 44|address|value|
				device = RF.get(fields[1]);
				if (device != null && fields.length > 2 && fields[2].length() > 0) {
					device[2] = fields[2];
					out.add("79|" + fields[1] + "|" + fields[2]);
				}
				break;
			case 0x71: // download: 71|
				for (Iterator<String> it = IR.values().iterator(); it.hasNext();) {
					out.add("81|" + it.next());
				}
				for (Iterator<Map.Entry<String, String[]>> it = RF.entrySet().iterator(); it.hasNext();) {
					Map.Entry<String, String[]> e = it.next();
					out.add("72|" + e.getKey() + ":" + e.getValue()[1] + ":" + e.getValue()[2]);
				}
				out.add("93|" + SYMBOL);
				break;
			case 0x8a: // set the camera: 8a|id|ip|user|pwd|
				for (int i = 0; i < CAMERA.length; i++) {
					CAMERA[i] = i + 1 < fields.length ? fields[i + 1] : "";
				}
				out.add("8a|" + CAMERA[0]);
				break;
			case 0x8c: // read the camera: 8c|ffff|
				out.add("8b|" + CAMERA[0] + "|" + CAMERA[1] + "|" + CAMERA[2] + "|" + CAMERA[3]);
				break;
			default:
				break;
			}
		}
	}
}
