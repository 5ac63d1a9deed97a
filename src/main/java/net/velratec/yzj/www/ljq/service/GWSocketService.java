/*
 * Runs as a background Android service that owns the gateway link through XlwDevice. Other app
 * components send it commands by broadcast to SocketReceiver, which turns them into pipe-separated
 * text messages for the gateway whose mac is held in LLIPC. Replies come back through the
 * XlwDevice listener and are split into lines and fields by dispatchData and disposeData. They
 * update static lists of found gateways, IR devices and RF devices, and are passed on to screens
 * by further broadcasts. Two-step exchanges are tracked in APP.COMM plus mAddress: a request sets
 * them and the matching reply or a send error puts APP.COMM back to 0.
 */
package net.velratec.yzj.www.ljq.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.xlwtech.util.XlwDevice;

import java.util.ArrayList;
import java.util.regex.Pattern;

import net.velratec.yzj.www.ljq.activity.video.AddRFDeviceActivity;
import net.velratec.yzj.www.ljq.activity.video.FT_VideoMainFragment;
import net.velratec.yzj.www.ljq.activity.video.VideoSaveActivity;
import net.velratec.yzj.www.ljq.bean.DeviceAddress;
import net.velratec.yzj.www.ljq.bean.DeviceBean;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.main.APP;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.woshilinjiqian.www.utils.LogUtils;
import net.woshilinjiqian.www.utils.SystemUtils;

/**
 * The lists and LLIPC are static so the public static getters can be reached without binding; they
 * are null until onCreate has run.
 */
public class GWSocketService extends Service {
	public static final String SERVICE_ABS_NAME = "net.velratec.yzj.www.ljq.service.GWSocketService";// 类全名
	public static final String RECEIVER_FILTER = "net.velratec.yzj.www.ljq.service.GWSocketService.SocketReceiver"; // 广播接收器的过滤器
	/** Signature permission of the manifest: only senders signed like this app reach the app's receivers. */
	public static final String RECEIVER_PERMISSION = "net.midedor.yunzhijia.www.permission.APP_BROADCAST";
	/**
	 * One entry per gateway mac found by search; the first ip seen for a mac is kept and later
	 * results do not update it.
	 */
	private static ArrayList<UserBean> mDatas;// 所有局域网IP的集合
	private static ArrayList<DeviceBean> mDevices;// 所有得设备集合
	private static ArrayList<DeviceBean> mRFDevices;//射频设备集合
	/**
	 * Mac of the gateway every sendMsg goes to; onReceive also forwards only replies coming from
	 * this mac, so it must be set before a request whose reply is awaited.
	 */
	private static String LLIPC = "";// 当前选择的设备mac
	private XlwDevice mXlwDevice;// 设备接口类
	private SocketReceiver mSocketReceiver;//广播接收器
	private final String TAG = GWSocketService.class.getSimpleName();// 日志标签
	/**
	 * Address of the device in a pending 0x11 or 0x20 request; a 0x19 reply must carry this same
	 * address to complete it.
	 */
	private String mAddress = "";
	private WIFIStateReceivcer mWifiStateReceivcer;

	/**
	 * Not bindable; all commands reach the service as broadcasts handled by SocketReceiver.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The lists are allocated before the receivers and the library callback are set up, so those
	 * handlers find them ready.
	 */
	@Override
	public void onCreate() {
		LogUtils.d(TAG, "onCreate");
		mDatas = new ArrayList<UserBean>();
		mDevices = new ArrayList<DeviceBean>();
		mRFDevices = new ArrayList<DeviceBean>();
		regiestSocketReceiver();
		registerWIFIStateReceivcer();
		init();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.d(TAG, "onStartCommand intent=" + intent + ",flags=" + flags + ",startId=" + startId);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Clears and releases the library before unregistering; the socket receiver is always
	 * registered in onCreate, so only the Wi-Fi receiver gets a null check.
	 */
	@Override
	public void onDestroy() {
		LogUtils.d(TAG, "onDestroy");
		XlwDevice.getInstance().DeviceClear();// 释放资源
		XlwDevice.getInstance().LibraryRelease();// 关闭
		unregisterReceiver(mSocketReceiver);
		if (mWifiStateReceivcer != null) {
			unregisterReceiver(mWifiStateReceivcer);
		}
		super.onDestroy();
	}

	/** 初始化 网关 */
	private void init() {
		// The listener is installed before any search starts, so results from the first
		// DeviceSearch below are not lost.
		mXlwDevice = XlwDevice.getInstance();
		/**
		 * 创建 Socket 回调
		 */
		XlwDevice.getInstance().SetXlwDeviceListener(
				new XlwDevice.XlwDeviceListener() {
					/**
					 * 智能搜索回调
					 */
					@Override
					public boolean onSmartFound(String mac, String ip,
							String ver, String cap) {
						LogUtils.sf(String.format("智能搜索:onSmartFound(): mac=%s, ip=%s,cap=%s", mac, ip, cap));
						return true;
					}

					/**
					 * 自动搜索回调
					 */
					@Override
					public boolean onSearchFound(String mac, String ip,
							String ver, String cap, String ext) {
						LogUtils.sf(String.format("搜索到的:onSearchFound: mac=%s, ip=%s, ver=%s, cap=%s,ext=%s", mac, ip, ver, cap, ext));
						// Only search results whose capability equals Constant.IPC_FLAG, ignoring
						// case, are recorded; others are only logged.
						if (cap.compareToIgnoreCase(Constant.IPC_FLAG) == 0) {
							boolean isNew = true;
							for (int i = 0; i < mDatas.size(); i++) {
								UserBean b = mDatas.get(i);
								// Deduplicates by mac: a gateway found again by a later search is
								// not added twice.
								if (b.getMac().equals(mac)) {
									isNew = false;
								}
							}
							if (isNew) {
								UserBean b = new UserBean();
								b.setMac(mac);
								b.setCapability(cap);
								b.setIp(ip);
								b.setVersion(ver);
								mDatas.add(b);
							}
						}
						return true;
					}

					// Decodes only the first dataLen bytes, using the platform default charset.
					@Override
					public void onReceive(String mac, byte[] data, int dataLen) {
						String datas = new String(data, 0, dataLen);
						LogUtils.sf("收到数据:onReceive mac=" + mac);
						LogUtils.sf("数据 datas=" + datas);
						// 关于视频连接的数据，不进行转发
						if (LLIPC.equals(mac) && datas.indexOf("rsp_flashr") == -1 && !datas.startsWith("xcmd_notify::event=null")) {
							// Parsing errors from a malformed reply, such as a bad number or a
							// missing field, are caught here so they are logged instead of
							// escaping the library callback.
							try {
								dispatchData(datas);
							} catch (Exception ex) {
								ex.printStackTrace();
								LogUtils.sf("onReceive -->> 数据错误...rsp=" + datas);
							}
						}
					}

					// Only errors -11 and -10 change state; every other code is only logged.
					@Override
					public void onSendError(String mac, int sn, int err) {
						LogUtils.sf("回调发生异常:onSendError"
								+ String.format("Error ERR_BUSY, mac=%s, sn=%d, err=%d", mac, sn, err));
						switch (err) {
						case -11:
							LogUtils.sf("回调异常....-11  mac =" + mac
									+ ",sn=" + sn + ",err=" + err);
							// Tells VideoSaveActivity with cmd 0x44 and the current LLIPC, then
							// sets APP.COMM to 0 so a pending 0x11, 0x20 or 0x71 exchange is
							// dropped and its late replies are ignored.
							Intent intent11 = new Intent(
									VideoSaveActivity.FT_LLIPCRECEIVER);
							intent11.putExtra("cmd", 0x44);
							intent11.putExtra("mac", GWSocketService.LLIPC);
							sendBroadcast(intent11);
							APP.COMM = 0;
							break;
						case -10:
							LogUtils.sf("回调异常....-10");
							Log.v(TAG, String.format("Error ERR_TIMER_OUT, mac=%s, sn=%d, err=%d", mac, sn, err));
							Intent intent10 = new Intent(
									VideoSaveActivity.FT_LLIPCRECEIVER);
							intent10.putExtra("cmd", 0x44);
							intent10.putExtra("mac", GWSocketService.LLIPC);
							sendBroadcast(intent10);
							APP.COMM = 0;
							break;
						case -4:
							Log.v(TAG, String.format("Error ERR_MAC_NOT_EXIST, mac=%s, sn=%d, err=%d", mac, sn, err));
							break;
						case -3:
							Log.v(TAG, String.format("Error ERR_IP_NOT_EXIST, mac=%s, sn=%d, err=%d", mac, sn, err));
							break;
						case -2:
							Log.v(TAG, String.format("Error ERR_MAC_INVALID, mac=%s, sn=%d, err=%d", mac, sn, err));
							break;
						case -1:
							Log.v(TAG, String.format("Error ERR_BUSY, mac=%s, sn=%d, err=%d", mac, sn, err));
							break;
						default:
							Log.v(TAG, String.format("Error  default , mac=%s, sn=%d, err=%d", mac, sn, err));
						}
					}

					// Status changes are only logged; no list or broadcast depends on them.
					@Override
					public void onStatusChange(String mac, int status) {
						LogUtils.sf("状态发生改变:onStatusChange"
								+ String.format("STATUS_LOCAL_OFFLINE , mac=%s, status=%d", mac,
										status));
						switch (status) {
						case 10:
							LogUtils.sf("onStatusChange网关状态发生变化=" + status);
							Log.v(TAG,
									String.format(
											"onStatusChange  STATUS_LOCAL_OFFLINE , mac=%s, status=%d",
											mac, status));
							break;
						case 11:
							Log.v(TAG,
									String.format(
											"onStatusChange  STATUS_LOCAL_ONLINE, mac=%s, status=%d",
											mac, status));
							break;
						default:
							Log.v(TAG,
									String.format(
											"onStatusChange  default, mac=%s, status=%d",
											mac, status));
						}
					}
				});

		// 确认当前是已经处于WIFI连接中了
		if (SystemUtils.isWifiConnected(this)) {
			// When Wi-Fi is not yet connected, the search is left to WIFIStateReceivcer, which
			// starts one once Wi-Fi connects.
			mXlwDevice.DeviceSearch();
		}
		// 设置 心跳时间
		XlwDevice.getInstance().SetStatusCheck(3000);

	}

	/**
	 * One callback can hold several replies separated by CRLF; lines under three characters and
	 * notify lines are skipped and each other line is parsed on its own.
	 */
	private void dispatchData(String rsp) {

		String[] cmds = rsp.split("\r\n");
		for (int i = 0; i < cmds.length; i++) {
			if (cmds[i].length() < 3)
				continue;
			if (cmds[i].indexOf("xcmd_notify::event=null") > -1)
				continue;
			disposeData(cmds[i]);
		}
	}

	/**
	 * Parses one reply line of the form "cmd|field|field|"; for example "79|0A12|90|" gives cmd
	 * 0x79 = 121 with fields "0A12" and "90".
	 */
	private void disposeData(String line) {

		// String.split drops trailing empty strings, so a closing "|" adds no empty field and
		// datas.length counts only real fields.
		String[] datas = line.split("\\|");
		LogUtils.sf("数据处理 disposeData d=" + line + ",datas.len="
				+ datas.length);
		if (datas.length == 0) {
			return;
		}
		int cmd = 0;

		if (datas.length > 0) {
			if (TextUtils.isEmpty(datas[0])) {
				return;
			}
			// The first field must be all hex digits; anything else, such as "OK", is logged and
			// ignored instead of reaching parseInt.
			if (isCommd(datas[0])) {
				cmd = Integer.parseInt(datas[0], 16);
			} else {
				Log.e("SocketConnection", "错误命令 commd =" + datas[0]);
				return;
			}
		}
		LogUtils.sf("cmd=" + cmd);
		Intent intent;
		switch (cmd) {
		// 0x19 completes a pending request: it is acted on only while mAddress is set and the
		// reply address equals it.
		case 0x19:
			LogUtils.sf("回复19 mAddress=" + mAddress);
			if (datas.length >= 2 && !TextUtils.isEmpty(mAddress)) {
				// After a 0x11 request, an IR address is added to mDevices and the save screen is
				// told; for a non-IR address the request is only cleared.
				if (APP.COMM == SocketReceiver.COMM_VALUE_11) {
					if (mAddress.equals(datas[1])) {
						if (DeviceAddress.isIR(mAddress)) {
							DeviceBean device = new DeviceBean();
							device.setD_address(mAddress);
							mDevices.add(device);
							intent = new Intent();
							intent.setAction(Constant.RECEIVER_FILTER_SAVEIRDEVICE);
							intent.putExtra("comm", 0x19);
							sendBroadcast(intent);
						}
						// Clearing the pending state makes later 0x19 replies do nothing until the
						// next 0x11 or 0x20 request.
						mAddress = "";
						APP.COMM = 0;
					}

				} else if (APP.COMM == SocketReceiver.COMM_VALUE_20) {
					if (mAddress.equals(datas[1])) {
						if (DeviceAddress.isRF(mAddress)) {
							// After a 0x20 request an RF device is built, given type, status "00"
							// and the lowest free ID, then added and the list re-sorted.
							DeviceBean bean = obsRFDevice(mAddress);
							bean.setType(DeviceAddress.getRFType(bean
									.getD_address()));
							bean.setStatus("00");
							bean.setId(getRFDeviceID());
							mRFDevices.add(bean);
							sortRFDevice();
							Intent studyIntent = new Intent(
									AddRFDeviceActivity.Receiver_Filter);
							studyIntent.putExtra("comm", 0x19);
							sendBroadcast(studyIntent);
						}
						mAddress = "";
						APP.COMM = 0;
					}
				}
			}

			break;
		case 0x20: // 学习请求
			LogUtils.sf("0x20 收到学习请求 datas.length = " + datas.length);
			// 0x20 needs both address and status; the status field is read as hex and sent as
			// decimal text, so "0A" becomes "10".
			if (datas.length >= 3) {
				intent = new Intent();
				intent.setAction(AddRFDeviceActivity.Receiver_Filter);
				intent.putExtra("comm", 0x20);
				intent.putExtra("ADDRESS", datas[1]);
				intent.putExtra("STATUS", "" + Integer.parseInt(datas[2], 16));
				sendBroadcast(intent);
			}
			break;
		case 0x72: // 射频数据下载
			LogUtils.sf("有下载到 RF 设备 APP.COMM=" + APP.COMM);
			// RF download lines count only during a 0x71 exchange, which cleared both lists first,
			// so the list is rebuilt from the gateway.
			if (APP.COMM == SocketReceiver.COMM_VALUE_71  && datas.length >= 2) {
				// The field holds "address:id:status"; for example "0A12:3:01" adds device 0A12
				// with ID 3 (decimal) and status "01".
				String[] add = datas[1].split(":");
				if (DeviceAddress.isRF(add[0])) {
					DeviceBean bean = obsRFDevice(add[0]);
					bean.setType(DeviceAddress.getRFType(bean.getD_address()));
					bean.setStatus(add[2]);
					bean.setId(Integer.parseInt(add[1]));
					mRFDevices.add(bean);
					sortRFDevice();
				}
			}
			break;

		case 0x79:
			// 射频 控制设备返回 79|设备地址|命令值|
			// 如果命令值是 70 开 ,90关 直接改变 RFdevice里的状态
			if (datas.length >= 3
					&& DeviceAddress.isRF(datas[1])) {
				// 90 is stored as "00" and 70 as "01"; any other value is stored unchanged, and
				// screens are told only when the address is already in mRFDevices.
				boolean isUpdate;
				if ("90".equals(datas[2])) { // 90 关
					isUpdate = updateRFDeviceStatus(datas[1], "00");
				} else if ("70".equals(datas[2])) {
					isUpdate = updateRFDeviceStatus(datas[1], "01");
				} else {
					isUpdate = updateRFDeviceStatus(datas[1], datas[2]);
				}
				if (isUpdate) {
					Intent statusIntent = new Intent(
							FT_VideoMainFragment.RECRIVER_FILTER);
					statusIntent.putExtra("address", datas[1]);
					sendBroadcast(statusIntent);
				}
			}
			break;
		case 0x81: // IR数据拉取
			LogUtils.sf("有下载到 IR 设备");
			if (datas.length >= 2) {
				// Only the first four characters of the field are the IR address; the field must
				// be at least four characters long.
				String add = datas[1].substring(0, 4);
				if (DeviceAddress.isIR(add)) {
					DeviceBean device = new DeviceBean();
					device.setD_address(add);
					mDevices.add(device);
				} else {
					LogUtils.sf("0X81 下载设备无法识别 address=" + add);
				}
			}
			break;
		case 0x8a: // 修改LLIPC 回复
			intent = new Intent(
					VideoSaveActivity.FT_LLIPCRECEIVER);
			intent.putExtra("cmd", 0x8a);
			intent.putExtra("mac", LLIPC);
			// The whole split field array is passed on, command field included, so the receiver
			// reads fields by the same positions.
			intent.putExtra("data", datas);
			sendBroadcast(intent);

			break;
		case 0x8b:

			intent = new Intent(
					VideoSaveActivity.FT_LLIPCRECEIVER);
			intent.putExtra("cmd", 0x8b);
			intent.putExtra("mac", LLIPC);
			intent.putExtra("data", datas);
			sendBroadcast(intent);

			break;

		case 0x93:
			// 0x93 ends a 0x71 exchange: the screen is told, APP.COMM goes back to 0 so further
			// 0x72 lines are ignored, and the second field is stored as a decimal number.
			if(APP.COMM == SocketReceiver.COMM_VALUE_71){
				intent = new Intent(
						VideoSaveActivity.FT_LLIPCRECEIVER);
				intent.putExtra("cmd", 0x93);
				intent.putExtra("mac", LLIPC);
				sendBroadcast(intent);
				APP.COMM = 0;
				if(datas.length > 1){
					APP.macSymbol = Integer.parseInt(datas[1]);
				}
			}
			break;

		default:
			LogUtils.sf("该指令未处理...");
			break;
		}
	}

	/**
	 * The number in the name is the fourth address character read as hex plus one; for example
	 * "0A1B" gives 0xB + 1 = 12. A type not in the switch gives an empty name.
	 */
	private String obsRFDeviceName(int type, String address) {
		int index = Integer.parseInt(address.substring(3, 4), 16) + 1;
		String name = "";
		switch (type) {
		case DeviceAddress.TYPE_SOCKET:
			name = "插座" + index;
			break;
		case DeviceAddress.TYPE_ADJUST:
			name = "调光" + index;
			break;
		case DeviceAddress.TYPE_CURTAIN:
			name = "窗帘" + index;
			break;
		case DeviceAddress.TYPE_LOCK:
			name = "门锁" + index;
			break;
		case DeviceAddress.TYPE_SWITCH:
			name = "开关" + index;
			break;
		}
		return name;
	}

	/**
	 * Rebuilds the list grouped by image name in the order switch, socket, lock, adjust, curtain,
	 * keeping the existing order within each group.
	 */
	private void sortRFDevice() {
		ArrayList<DeviceBean> sortedRFDevices = new ArrayList<>();
		for (int i = 0; i < mRFDevices.size(); i++) {
			if (mRFDevices.get(i).getImgName().equals("switch")) {
				sortedRFDevices.add(mRFDevices.get(i));
			}
		}
		for (int i = 0; i < mRFDevices.size(); i++) {
			if (mRFDevices.get(i).getImgName().equals("socket")) {
				sortedRFDevices.add(mRFDevices.get(i));
			}
		}
		for (int i = 0; i < mRFDevices.size(); i++) {
			if (mRFDevices.get(i).getImgName().equals("lock")) {
				sortedRFDevices.add(mRFDevices.get(i));
			}
		}
		for (int i = 0; i < mRFDevices.size(); i++) {
			if (mRFDevices.get(i).getImgName().equals("adjust")) {
				sortedRFDevices.add(mRFDevices.get(i));
			}
		}
		for (int i = 0; i < mRFDevices.size(); i++) {
			if (mRFDevices.get(i).getImgName().equals("curtain")) {
				sortedRFDevices.add(mRFDevices.get(i));
			}
		}
		// Only devices with one of the five image names are copied back.
		mRFDevices.clear();
		mRFDevices.addAll(sortedRFDevices);
	}

	/**
	 * The checks are not exclusive: if several match, the last one wins, so the switch check has
	 * the final say.
	 */
	private DeviceBean obsRFDevice(String address) {
		DeviceBean b = new DeviceBean();
		b.setD_address(address);
		if (DeviceAddress.isLock(address)) {
			b.setType(DeviceAddress.TYPE_LOCK);
			b.setImgName("lock");
		}
		if (DeviceAddress.isCurtain(address)) {
			b.setType(DeviceAddress.TYPE_CURTAIN);
			b.setImgName("curtain");
		}
		if (DeviceAddress.isAdjust(address)) {
			b.setType(DeviceAddress.TYPE_ADJUST);
			b.setImgName("adjust");
		}
		if (DeviceAddress.isSocket(address)) {
			b.setType(DeviceAddress.TYPE_SOCKET);
			b.setImgName("socket");
		}
		if (DeviceAddress.isSwitvh(address)) {
			b.setType(DeviceAddress.TYPE_SWITCH);
			b.setImgName("switch");
		}
		// The name is built from the type chosen above, so it must come after the checks.
		b.setD_name(obsRFDeviceName(b.getType(), address));
		return b;
	}

	/** 判断字符串是否是命令 */
	private boolean isCommd(String s) {
		// Case-insensitive matching adds nothing to a class that already lists both cases; an
		// empty string does not match because of the plus.
		Pattern p = Pattern.compile("[0-9a-fA-F]+", Pattern.CASE_INSENSITIVE);
		return p.matcher(s).matches();
	}

	public static ArrayList<UserBean> getmDatas() {
		return mDatas;
	}

	/**
	 * 通过mac地址得到 网管的ip，port
	 * 
	 */
	public static UserBean getUserBean(String mac) {
		// mac must not be null, since equals is called on it; a mac not found returns null.
		for (int i = 0; i < mDatas.size(); i++) {
			if (mac.equals(mDatas.get(i).getMac())) {
				return mDatas.get(i);
			}
		}
		return null;
	}

	/** 注册广播接收器 */
	private void regiestSocketReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(RECEIVER_FILTER);
		mSocketReceiver = new SocketReceiver();
		// From Android 13 the receiver is registered as not exported, so only this app's
		// broadcasts reach it; on older versions the sender must hold RECEIVER_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mSocketReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mSocketReceiver, filter, RECEIVER_PERMISSION, null);
		}
	}

	/**
	 * Runs a new gateway search each time Wi-Fi reports CONNECTED; other states and broadcasts
	 * without network info are ignored.
	 */
	private class WIFIStateReceivcer extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent
					.getAction())) {
				Parcelable parcelableExtra = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkInfo.getState();
					boolean isConnected = state == NetworkInfo.State.CONNECTED;

					LogUtils.sf("WIFIStateReceivcer 状态 isConnected="
							+ isConnected);
					if (isConnected) {
						mXlwDevice.DeviceSearch();
					}
				}
			}
		}
	}

	/**
	 * Dispatches on the "comm" int extra; the constants set the outgoing message prefix and, for
	 * 0x11, 0x20 and 0x71, also the APP.COMM value that disposeData checks when replies come in.
	 */
	public class SocketReceiver extends BroadcastReceiver {
		public static final String COMM = "comm";
		public static final String COMM_KEY_MAC = "mac";// mac

		public static final int COMM_VALUE_ISLLIPC = 10665;
		public static final int COMM_VALUE_CONNECT = 10666;// 连接
		public static final int COMM_VALUE_SEARCH = 9999;// 查询
		public static final int COMM_VALUE_CLEAR = 10667;// 清空释放资源
		public static final int COMM_VALUE_12 = 0x12;// 学习
		public static final int COMM_VALUE_10 = 0x10; // 控制
		public static final int COMM_VALUE_11 = 0x11; // 控制 柒彩
		public static final int COMM_VALUE_20 = 0x20; // 有消息返回IR设备
		public static final int COMM_VALUE_21 = 0x21; // 删除

		public static final int COMM_VALUE_2a = 0x2a; // 得到射频

		public static final int COMM_VALUE_2b = 0x2b; // 重新获取网关信息
		public static final int COMM_VALUE_71 = 0x71; // 通知网关改变状态
		public static final int COMM_VALUE_8c_ffff_ = 0x8c; // 8c-ffff-
		public static final int COMM_VALUE_8a_id_ip_un_up_ = 0x8a; // 安全设置 修改盒子的id 密码
		public static final int COMM_VALUE_40 = 0x40; // 有消息返回IR设备 返回IR 地址
		public static final int COMM_VALUE_41 = 0x41; // 有消息返回射频设备返回IR地址
		public static final int COMM_VALUE_42 = 0x42; // 开关，插座，窗帘 设置状态
		public static final int COMM_VALUE_44 = 0x44; // 射频（开关，插座，窗帘，门锁）删除设备

		@Override
		public void onReceive(Context context, Intent intent) {
			int comm = intent.getIntExtra(COMM, -1);
			LogUtils.sf("SocketReceiver 收到指令 comm=" + comm);
			// A missing extra reads as -1, so broadcasts without "comm", or with zero or negative
			// values, are ignored.
			if (comm <= 0) {
				return;
			}
			String mac;
			switch (comm) {
			case COMM_VALUE_ISLLIPC:// 是否为同一个LLIPC
				// LLIPC is set before the worker thread starts because that thread reads it for
				// both the connect and the send.
				LLIPC = intent.getStringExtra(COMM_KEY_MAC);
				sendIsLLIpc();// 连接
				break;
			case COMM_VALUE_SEARCH:// 获取局域网内的网关
				mXlwDevice.DeviceSearch();
				break;
			case COMM_VALUE_CLEAR: // 断开网关
				LogUtils.sf("断开网关");
				mXlwDevice.DeviceClear();
				break;
			case COMM_VALUE_CONNECT: // 连接 网关
				mac = intent.getStringExtra(COMM_KEY_MAC);
				LLIPC = mac;
				// This connect runs on the receiver's thread, unlike the 0x71 and ISLLIPC paths,
				// which connect on a new thread.
				int conn = mXlwDevice.DeviceConnect(mac);
				LogUtils.sf("连接网关 connect=" + conn);
				break;

			case COMM_VALUE_10: // 控制
				String IRVALUES = intent.getStringExtra("IRVALUES");// 发送或者学习的数据
				sendMsg(GWSocketService.LLIPC, "10|" + IRVALUES);
				break;
			case COMM_VALUE_11: // 控制 七彩
				APP.COMM = COMM_VALUE_11;
				// Stores the pending address so the 0x19 reply that follows can be matched and
				// turned into an IR device.
				mAddress = intent.getStringExtra("ADDRESS");
				IRVALUES = intent.getStringExtra("IRVALUES");
				sendMsg(GWSocketService.LLIPC, "11|" + IRVALUES);
				break;

			case COMM_VALUE_12: // 学习
				intent.getStringExtra("ADDRESS");
				IRVALUES = intent.getStringExtra("IRVALUES");
				sendMsg(GWSocketService.LLIPC, "12|2000|" + IRVALUES);
				break;

			case COMM_VALUE_20: // 有消息返回IR设备 学习
				APP.COMM = COMM_VALUE_20;
				mAddress = intent.getStringExtra("ADDRESS");
				String data = intent.getStringExtra("DATA");
				// Sets both APP.COMM and mAddress so disposeData can match the 0x19 reply to this
				// request.
				sendMsg(GWSocketService.LLIPC, "20|" + mAddress + "|" + data);
				break;
			case COMM_VALUE_21: // 删除 设备
				mAddress = intent.getStringExtra("ADDRESS");
				boolean isRF = intent.getBooleanExtra("RF", false);
				sendMsg(GWSocketService.LLIPC, "21|" + mAddress);
				if (isRF) {
					int index = -1;
					// The loop does not stop at a match, so the last match is removed; at most one
					// entry leaves the local list.
					for (int i = 0; i < mRFDevices.size(); i++) {
						if (mRFDevices.get(i).getD_address().equals(mAddress)) {
							index = i;
						}
					}
					LogUtils.sf("0x21删除设备 -->> address=" + mAddress
							+ ",index=" + index);
					if (index >= 0 && index < mRFDevices.size()) {
						mRFDevices.remove(index);
					}
				} else {
					int index = -1;
					for (int i = 0; i < mDevices.size(); i++) {
						if (mDevices.get(i).getD_address().equals(mAddress)) {
							index = i;
						}
					}
					LogUtils.sf("0x21删除设备 -->> address=" + mAddress
							+ ",index=" + index);
					if (index >= 0 && index < mDevices.size()) {
						mDevices.remove(index);
					}
				}
				break;

			case COMM_VALUE_2a: // 射频下载
				sendMsg(GWSocketService.LLIPC, "2a|");
				break;

			case COMM_VALUE_2b: // 重新获取网关信息 删除时 调用
				// Sends to the mac in the intent rather than LLIPC, and clears both lists at once
				// without waiting for any reply.
				mac = intent.getStringExtra("mac");
				sendMsg(mac, "2b|ffff");
				mDevices.clear();
				mRFDevices.clear();
				break;

			case COMM_VALUE_71: // 通知网关 改变状态
				// APP.COMM must be set before "71|" is sent, because 0x72 lines are only kept
				// while it equals 0x71.
				APP.COMM = COMM_VALUE_71;
				mDevices.clear();
				mRFDevices.clear();
				mac = intent.getStringExtra("mac");
				// A missing or short mac keeps the current LLIPC.
				if (mac != null && mac.length() > 3) {
					LLIPC = mac;
				}
				new Thread(new Runnable() {
					public void run() {
						// Tries at most three connects with 150 ms pauses; for example, if the
						// gateway reports connected after the second try, the loop stops after
						// two.
						for (int i = 0; i < 3; i++) {
							int connect = mXlwDevice.DeviceConnect(LLIPC);
							LogUtils.sf("71 mac=" + LLIPC + ",连接状态 : connect="
									+ connect);
							SystemClock.sleep(150);
							if (XlwDevice.getInstance().DeviceIsConnected(LLIPC) == 1) {
								break;
							}
						}
						// "71|" is sent after the loop whether or not the connect succeeded.
						sendMsg(GWSocketService.LLIPC, "71|");
					}
				}).start();
				break;

			case COMM_VALUE_42: // 开关，插座，窗帘 设置状态
				String address = intent.getStringExtra("ADDRESS");
				String value = intent.getStringExtra("VALUE");
				sendMsg(GWSocketService.LLIPC, "42|" + address + "|" + value
						+ "|");
				break;

			case COMM_VALUE_40: // 有消息返回IR设备 返回IR 地址
				address = intent.getStringExtra("ADDRESS");
				sendMsg(GWSocketService.LLIPC, "40|" + address + "|");
				break;
			case COMM_VALUE_41: // 有消息返回射频设备返回IR地址
				address = intent.getStringExtra("ADDRESS");
				sendMsg(GWSocketService.LLIPC, "41|" + address + "|");
				break;
			case COMM_VALUE_44: // 射频（开关，插座，窗帘，门锁）删除设备
				address = intent.getStringExtra("ADDRESS");
				value = intent.getStringExtra("VALUE");
				sendMsg(GWSocketService.LLIPC, "44|" + address + "|" + value
						+ "|");
				break;

			case COMM_VALUE_8a_id_ip_un_up_ : // 安全设置 修改盒子的id 密码
			{
				String id = intent.getStringExtra("id");
				String ip = intent.getStringExtra("ip");
				String name = intent.getStringExtra("user");
				String pwd = intent.getStringExtra("pwd");
				String boxMac = intent.getStringExtra("mac");
				// LLIPC is moved to this box so its 0x8a reply passes the mac check in onReceive
				// and reaches disposeData.
				LLIPC = boxMac;
				sendMsg(boxMac, "8a|" + id + "|" + ip + "|" + name + "|" + pwd + "|");
			}
				break;
			}
		}

		/**
		 * Connects and sends "8c|ffff|" on a new thread; the send follows the connect call
		 * directly, without any connection check.
		 */
		private void sendIsLLIpc() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					int connect = mXlwDevice.DeviceConnect(LLIPC);
					LogUtils.sf("连接 connect=" + connect + ",LLIPC=" + LLIPC);
					String s = "8c|ffff|";
					// s.length() equals the byte count here only because the message is plain
					// ASCII.
					mXlwDevice.DoSend(LLIPC, s.getBytes(), s.length());
				}
			}).start();
			
		}
	}

	/** 向路由器发送命令 */
	private void sendMsg(String mac, String msg) {

		// 命令中可能带有密码，日志只记录长度
		LogUtils.sf("sendMsg mac=" + mac + ",msg.len=" + (msg == null ? 0 : msg.length()));
		// A message with no target mac or no text is dropped silently.
		if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(msg)) {
			return;
		}
		// When the library handle is missing, init runs first, which also installs the listener
		// again and sets the status check.
		if (mXlwDevice == null) {
			init();
		}
		// Uses the byte length rather than the character count, so text such as a non-ASCII name
		// or password is sent whole.
		byte[] data = msg.getBytes();
		mXlwDevice.DoSend(mac, data, data.length);
	}

	/** 通过地址得到 设备 */
	public static DeviceBean getDeviceForAddress(String address) {
		// address must not be null; this searches only mDevices, which holds IR devices, and RF
		// devices are searched by getRFDeviceForAddress.
		for (int i = 0; i < mDevices.size(); i++) {
			DeviceBean bean = mDevices.get(i);
			if (address.equals(bean.getD_address())) {
				return bean;
			}
		}
		return null;
	}

	/** 得到 添加射频设备的ID */
	public static int getRFDeviceID() {
		// Returns the smallest positive ID not in use; for example, with IDs 2, 1 and 4 it returns
		// 3.
		int id = 1;
		if (mRFDevices.size() == 0) {
			return id;
		}
		for (int i = 0; i < mRFDevices.size(); i++) {
			if (mRFDevices.get(i).getId() == id) {
				id++;
				// After a match the scan starts over from index 0, because the list is not sorted
				// by ID and an earlier entry may hold the new value.
				i = -1;
			}
		}
		return id;
	}

	/** 通过地址得到 设备 */
	public static DeviceBean getRFDeviceForAddress(String address) {
		for (int i = 0; i < mRFDevices.size(); i++) {
			DeviceBean bean = mRFDevices.get(i);
			if (address.equals(bean.getD_address())) {
				return bean;
			}
		}
		return null;
	}

	/**
	 * 更改设备状态
	 */
	public static boolean updateRFDeviceStatus(String address, String status) {
		// Only the first device with the address is changed; the result tells the caller whether
		// any device matched.
		for (int i = 0; i < mRFDevices.size(); i++) {
			if (mRFDevices.get(i).getD_address().equals(address)) {
				mRFDevices.get(i).setStatus(status);
				return true;
			}
		}
		return false;
	}
	/**
	 * null returns false; any other address is compared against every RF device.
	 */
	public static boolean isRFExist(String address){
		if(address == null){
			return false;
		}
		for (int i = 0; i < mRFDevices.size(); i++) {
			if (mRFDevices.get(i).getD_address().equals(address)) {
				return true;
			}
		}
		return false;
	}
	/** 生成不重复的射频地址 */
	public static String getRFAddress(String[] address) {
		// Returns the first candidate not yet used by an RF device.
		for (int i = 0; i < address.length; i++) {
			if (!isRFExist(address[i])) {
				return address[i];
			}
		}
		// When every candidate is in use, the first one is returned anyway; at least one candidate
		// is needed.
		return address[0];
	}

	/** 射频设备的个数 */
	public static int getRFDeviceSize() {
		return mRFDevices.size();
	}

	/** 通过位置 得到设备 */
	public static DeviceBean getRFDevice(int position) {
		// position must lie between 0 and getRFDeviceSize() - 1, the range ArrayList.get accepts.
		return mRFDevices.get(position);
	}

	public static String getLLIPC() {
		return LLIPC;
	}

	/** 注册wifi广播接收器 */
	private void registerWIFIStateReceivcer() {
		mWifiStateReceivcer = new WIFIStateReceivcer();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// Registered with no permission or export flag, since this action is sent by the system.
		registerReceiver(mWifiStateReceivcer, filter);

	}

}
