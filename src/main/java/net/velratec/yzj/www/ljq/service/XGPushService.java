/*
 * onCreate loads each saved camera that has a device id into mCameras, registers the settings
 * receiver and starts a background thread that runs mPoll at once and then every POLL_PERIOD. Each
 * round copies the cameras and, for each, reads the last save time seen (from SP, else from
 * recorded alarms), asks the camera for alarms after it, stores each newer one and saves the
 * newest time. If there were new alarms it updates the camera's count, trims its records, tells
 * VideoAlarmActivity and shows a notification. The receiver changes mCameras on the main thread,
 * always under its lock.
 */
package net.velratec.yzj.www.ljq.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.macrovideo.sdk.objects.AlarmMessage;
import com.macrovideo.sdk.objects.AlarmMessageResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.activity.video.AlarmUtils;
import net.velratec.yzj.www.ljq.activity.video.MenuFragment;
import net.velratec.yzj.www.ljq.activity.video.VideoAlarmActivity;
import net.velratec.yzj.www.ljq.activity.video.VideoAlarmPushUtils;
import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.bean.VideoAlarmBean;
import net.velratec.yzj.www.ljq.dao.User_Dao;
import net.velratec.yzj.www.ljq.dao.VideoAlarmDao;
import net.velratec.yzj.www.ljq.protocol.SP_Key;
import net.woshilinjiqian.www.utils.LogUtils;
import net.woshilinjiqian.www.utils.SPUtils;

/**
 * Alarm push: while alarm alerts are on (SP "key_alarm_alert"), asks every saved camera for new
 * alarms, records them, counts them on the camera's row and posts a notification.
 * The watched cameras follow the AlarmSettingPushReceiver broadcasts of User_Dao.
 */
public class XGPushService extends Service {

	/**
	 * Senders must hold GWSocketService.RECEIVER_PERMISSION for these broadcasts to arrive.
	 */
	public static final String RECEIVER_FILTER = "net.velratec.yzj.www.ljq.service.XGPushService.AlarmSettingPushReceiver";
	/** "data" UserBean: camera added or changed. */
	public static final int FLAG_SAVE = 1;
	/** Sent by the notification's button: turn alarm alerts off. */
	public static final int FLAG_ALERT_OFF = 3;
	/** "deviceid", "username", "password": the camera's login changed. */
	public static final int FLAG_USER_PWD = 4;
	/** "data" deviceid: camera removed. */
	public static final int FLAG_DELETE = 5;

	/** Time between two alarm queries, in ms. */
	public static final long POLL_PERIOD = 30 * 1000;

	/** Watched cameras by deviceid; used by the main thread and mThread. */
	private final HashMap<String, UserBean> mCameras = new HashMap<String, UserBean>();
	private AlarmSettingPushReceiver mReceiver;
	/** Runs the queries every POLL_PERIOD of uptime, whatever the wall clock does. */
	private HandlerThread mThread;
	/**
	 * Runs on mThread's looper, so every check runs off the main thread.
	 */
	private Handler mHandler;
	private final Runnable mPoll = new Runnable() {
		@Override
		public void run() {
			checkAlarms();
			// The next round is posted only after this one returns, so rounds never overlap and a
			// slow camera delays the next one.
			mHandler.postDelayed(this, POLL_PERIOD);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Cannot be bound; the service only runs when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ArrayList<UserBean> datas = User_Dao.getInstance().queryAll(this);
		for (UserBean b : datas) {
			// A camera with no device id cannot be asked for alarms; a repeated id keeps the later
			// row.
			if (!TextUtils.isEmpty(b.getDeviceid())) {
				mCameras.put(b.getDeviceid(), b);
			}
		}
		mReceiver = new AlarmSettingPushReceiver();
		// No handler is given, so onReceive runs on the main thread.
		registerReceiver(mReceiver, new IntentFilter(RECEIVER_FILTER), GWSocketService.RECEIVER_PERMISSION, null);
		mThread = new HandlerThread("XGPushService");
		mThread.start();
		mHandler = new Handler(mThread.getLooper());
		mHandler.post(mPoll);
	}

	@Override
	public void onDestroy() {
		// Pending rounds are dropped; a check already running finishes on the thread.
		mThread.quit();
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void checkAlarms() {
		// With alerts off the poll keeps running but asks no camera; the default is on.
		if (!SPUtils.readData(this, SP_Key.KEY_ALARM_ALERT_b, true)) {
			return;
		}
		ArrayList<UserBean> cameras;
		synchronized (mCameras) {
			// The copy lets the queries run without holding the lock, so the receiver can change
			// mCameras meanwhile.
			cameras = new ArrayList<UserBean>(mCameras.values());
		}
		for (UserBean b : cameras) {
			checkAlarms(b);
		}
	}

	private void checkAlarms(UserBean b) {
		String deviceid = b.getDeviceid();
		int devId;
		try {
			devId = Integer.parseInt(deviceid);
		} catch (NumberFormatException e) {
			// A device id that is not a number is skipped in every round.
			return;
		}
		// Save time of the newest alarm seen, kept over deletes and restarts.
		String seen = SPUtils.readData(this, "key_alarm_last_" + deviceid, null);
		// With no stored time and no recorded alarm, the time is now, so older alarms already on
		// the camera are not reported.
		long last = seen != null ? Long.parseLong(seen) : lastSavedTime(deviceid);
		AlarmMessageResult result = VideoAlarmPushUtils.GetNewAlarmMessage(devId, b.getUser(), b.getPwd(), last);
		LogUtils.sf("XGPushService devid=" + deviceid + ",time=" + last + ",result=" + result.getnReuslt());
		long newest = last;
		AlarmMessage newestMsg = null;
		int count = 0;
		for (AlarmMessage m : result.getList()) {
			// The query starts 1 ms early, so this drops what was seen: with last 1000 an alarm at
			// 1000 is skipped and one at 1001 kept.
			if (m.getLSaveTime() <= last) {
				continue;
			}
			VideoAlarmBean alarm = new VideoAlarmBean();
			alarm.setDevid(devId);
			alarm.setTime(formatTime(m.getLSaveTime()));
			alarm.setType(m.getnAlarmType());
			// No picture is fetched here; the path starts empty.
			alarm.setImguri("");
			alarm.setSaveTime(m.getLSaveTime());
			VideoAlarmDao.getInstance().insertAlarm(this, alarm);
			count++;
			// Keeps the largest save time whatever the list's order; newestMsg stays null only
			// when count is 0, and then no notification is shown.
			if (m.getLSaveTime() > newest) {
				newest = m.getLSaveTime();
				newestMsg = m;
			}
		}
		// Saved every round, even unchanged, so the next round and later restarts start from here.
		SPUtils.saveData(this, "key_alarm_last_" + deviceid, String.valueOf(newest));
		if (count > 0) {
			User_Dao.getInstance().updateAlarmCount(this, deviceid, count);
			VideoAlarmDao.getInstance().clearExcess(this, deviceid);
			Intent intent = new Intent(VideoAlarmActivity.RECEIVER_F_NEW_ALARM);
			// setPackage keeps the broadcast inside this app.
			intent.setPackage(getPackageName());
			intent.putExtra("devid", deviceid);
			sendBroadcast(intent);
			showNotification(b, newestMsg);
		}
	}

	/** Newest save time already recorded for the camera, or now if none is. */
	private long lastSavedTime(String deviceid) {
		long last = 0;
		for (VideoAlarmBean a : VideoAlarmDao.getInstance().queryAllForDevID(this, deviceid)) {
			last = Math.max(last, a.getSaveTime());
		}
		return last > 0 ? last : System.currentTimeMillis();
	}

	private String formatTime(long time) {
		// A new formatter per call, since SimpleDateFormat is not thread-safe; it uses the
		// device's time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
	}

	private void showNotification(UserBean b, AlarmMessage m) {
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_video_alarm);
		views.setImageViewResource(R.id.iv_notification_alarm_log, R.drawable.ic_launcher_zx);
		// Falls back to the device id when the camera has no name.
		views.setTextViewText(R.id.tv_notification_alarm_name, TextUtils.isEmpty(b.getName()) ? b.getDeviceid() : b.getName());
		views.setTextViewText(R.id.tv_notification_alarm_type, AlarmUtils.getTypeName(this, m.getnAlarmType()));
		views.setTextViewText(R.id.tv_notification_alarm_time, formatTime(m.getLSaveTime()));
		Intent off = new Intent(RECEIVER_FILTER);
		off.setPackage(getPackageName());
		off.putExtra("flag", FLAG_ALERT_OFF);
		// The button id serves as request code; FLAG_UPDATE_CURRENT replaces the extras of a
		// matching pending intent.
		views.setOnClickPendingIntent(R.id.tv_notification_alarm_button,
				PendingIntent.getBroadcast(this, R.id.tv_notification_alarm_button, off, PendingIntent.FLAG_UPDATE_CURRENT));
		Notification.Builder builder = new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.ic_launcher_zx);
		builder.setTicker(getString(R.string.app_name_zx));
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setAutoCancel(true);
		builder.setContent(views);
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// One fixed id, so each new alarm replaces the previous notification; FLAG_ALERT_OFF
		// cancels it by the same id.
		nm.notify(R.layout.notification_video_alarm, builder.build());
	}

	private class AlarmSettingPushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", 0);
			LogUtils.sf("AlarmSettingPushReceiver flag=" + flag);
			switch (flag) {
			case FLAG_SAVE:
				// A new camera is added whole; for a known one only non-empty name, user and
				// password overwrite, so a partial update keeps the rest.
				UserBean b = intent.getParcelableExtra("data");
				synchronized (mCameras) {
					UserBean old = mCameras.get(b.getDeviceid());
					if (old == null) {
						mCameras.put(b.getDeviceid(), b);
					} else {
						if (!TextUtils.isEmpty(b.getName())) {
							old.setName(b.getName());
						}
						if (!TextUtils.isEmpty(b.getUser())) {
							old.setUser(b.getUser());
						}
						if (!TextUtils.isEmpty(b.getPwd())) {
							old.setPwd(b.getPwd());
						}
					}
				}
				break;
			case FLAG_ALERT_OFF:
				// Stops later rounds through the check in checkAlarms, tells MenuFragment's
				// receiver and removes the shown notification.
				SPUtils.saveData(context, SP_Key.KEY_ALARM_ALERT_b, false);
				Intent off = new Intent(MenuFragment.FILTER_OnAlarmAlertReceiver);
				off.setPackage(getPackageName());
				sendBroadcast(off);
				((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.layout.notification_video_alarm);
				break;
			case FLAG_USER_PWD:
				synchronized (mCameras) {
					// An id not watched is ignored.
					UserBean u = mCameras.get(intent.getStringExtra("deviceid"));
					if (u != null) {
						u.setUser(intent.getStringExtra("username"));
						u.setPwd(intent.getStringExtra("password"));
					}
				}
				break;
			case FLAG_DELETE:
				synchronized (mCameras) {
					// Later rounds no longer ask this camera.
					mCameras.remove(intent.getStringExtra("data"));
				}
				break;
			}
		}
	}
}
