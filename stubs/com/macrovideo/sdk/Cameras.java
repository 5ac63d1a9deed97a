/*
 * Stand-in for the camera vendor's SDK: the cameras themselves. It holds the few cameras that the
 * stand-in SDK reaches, with their account and settings, and works out their SD-card record files
 * and their alarm messages from the current time.
 */
package com.macrovideo.sdk;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.custom.RecordFileInfo;
import com.macrovideo.sdk.objects.AlarmMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Cameras {

    // Result codes of the SDK calls.
    public static final int RESULT_OK = 256;
    public static final int RESULT_NETWORK = -257;
    public static final int RESULT_USER_NOT_EXIST = -260;
    public static final int RESULT_PWD_ERROR = -261;
    public static final int RESULT_USER_EMPTY = -273;

    // Values the settings use.
    public static final int LANGUAGE_CHINESE = 1000;
    public static final int FRAME_SIZE_HD = 1001;
    public static final int AUDIO_ON = 1000;

    private static final String LAN_PREFIX = "192.168.1.";
    /** Camera 10000001 is the gateway's own camera: it has the MAC of the gateway (XlwDevice). */
    private static final int GATEWAY_CAMERA = 10000001;
    public static final String GATEWAY_MAC = "02:A0:C8:E4:1F:36";
    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;
    /** Record files and alarm messages are kept for this many days back from now. */
    private static final int KEEP_DAYS = 3;
    /** With auto recording on, one record file starts every 10 minutes and runs 5 minutes. */
    private static final long AUTO_EVERY = 10 * MINUTE;
    private static final int AUTO_LENGTH = 300;
    /** An armed camera raises an alarm every 37 minutes; an alarm record file runs 30 s. */
    private static final long ALARM_EVERY = 37 * MINUTE;
    private static final int ALARM_LENGTH = 30;
    /** A camera given Wi-Fi by SmartLink joins the LAN this long after the start. */
    private static final long SMART_LINK_JOIN = 5000L;

    private static final ArrayList<Camera> sCameras = new ArrayList<Camera>();

    static {
        // devId, on the LAN, user, password, PTZ, image flip on the camera, SD card MB, alarm types
        sCameras.add(new Camera(GATEWAY_CAMERA, true, "admin", "", true, true, 8192, new int[]{200, 602}));
        sCameras.add(new Camera(10000002, true, "admin", "123456", false, false, 0, new int[]{200, 601}));
        sCameras.add(new Camera(10000003, false, "admin", "admin", false, true, 16384, new int[]{200, 600, 602}));
    }

    private static long sSmartLinkStart = 0;

    public static class Camera {
        public final int devId;
        public final String mac;
        public final String ip;
        public final boolean lan;
        public final boolean ptz;
        public final boolean reversePri;
        public final int diskSizeMB;
        public final int[] alarmTypes;
        public String user;
        public String pwd;
        // alarm and prompt
        public boolean hasAlarmConfig = true;
        public boolean mainAlarm = true;
        public boolean motion = true;
        public boolean pir;
        public boolean smoke;
        public boolean alarmVoice = true;
        public boolean hasVoicePromptsConfig = true;
        public boolean voicePromptsMain = true;
        public int language = LANGUAGE_CHINESE;
        public boolean hasExIOConfig;
        public int ioMode;
        // date and time: the camera clock runs clockOffset ms apart from the phone clock
        public long clockOffset;
        public int timeType;
        public int timeZoneIndex;
        // recording
        public boolean autoRecord = true;
        public boolean alarmRecord = true;
        public int frameSize = FRAME_SIZE_HD;
        public int audio = AUDIO_ON;
        // live image
        public int pan;
        public int tilt;
        public boolean flipped;

        Camera(int devId, boolean lan, String user, String pwd, boolean ptz, boolean reversePri,
               int diskSizeMB, int[] alarmTypes) {
            this.devId = devId;
            this.mac = devId == GATEWAY_CAMERA ? GATEWAY_MAC : String.format("AC:00:%02X:%02X:%02X:%02X",
                    (devId >> 24) & 0xff, (devId >> 16) & 0xff, (devId >> 8) & 0xff, devId & 0xff);
            this.ip = LAN_PREFIX + (100 + devId % 100);
            this.lan = lan;
            this.user = user;
            this.pwd = pwd;
            this.ptz = ptz;
            this.reversePri = reversePri;
            this.diskSizeMB = diskSizeMB;
            this.alarmTypes = alarmTypes;
            for (int t : alarmTypes) {
                if (t == 600) pir = true;
                if (t == 601) smoke = true;
                if (t == 602) hasExIOConfig = true;
            }
        }
    }

    public static synchronized Camera find(int devId) {
        for (Camera c : sCameras) {
            if (c.devId == devId) return c;
        }
        return null;
    }

    /** Logs in to a camera: RESULT_OK or the code telling why not. */
    public static synchronized int login(int devId, String user, String pwd) {
        Camera c = find(devId);
        if (c == null) return RESULT_NETWORK;
        if (user == null || user.length() == 0) return RESULT_USER_EMPTY;
        if (!c.user.equals(user)) return RESULT_USER_NOT_EXIST;
        if (!c.pwd.equals(pwd == null ? "" : pwd)) return RESULT_PWD_ERROR;
        return RESULT_OK;
    }

    public static int login(DeviceInfo info) {
        return login(info.getnDevID(), info.getStrUsername(), info.getStrPassword());
    }

    /** The cameras on the LAN now. */
    public static synchronized ArrayList<Camera> lan() {
        joinSmartLinkCamera();
        ArrayList<Camera> list = new ArrayList<Camera>();
        for (Camera c : sCameras) {
            if (c.lan) list.add(c);
        }
        return list;
    }

    public static synchronized void startSmartLink(String ssid, String pwd) {
        if (ssid == null || ssid.length() == 0) return;
        sSmartLinkStart = System.currentTimeMillis();
    }

    public static synchronized void stopSmartLink() {
        joinSmartLinkCamera();
        sSmartLinkStart = 0;
    }

    /** A camera that got the Wi-Fi by SmartLink is on the LAN once SMART_LINK_JOIN has passed. */
    private static void joinSmartLinkCamera() {
        if (sSmartLinkStart == 0 || System.currentTimeMillis() - sSmartLinkStart < SMART_LINK_JOIN) return;
        sSmartLinkStart = 0;
        int id = 0;
        for (Camera c : sCameras) {
            id = Math.max(id, c.devId);
        }
        sCameras.add(new Camera(id + 1, true, "admin", "", false, false, 0, new int[]{200}));
    }

    public static synchronized String clock(Camera c) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() + c.clockOffset);
    }

    private static boolean raisesAlarm(Camera c, int type) {
        if (!c.hasAlarmConfig || !c.mainAlarm) return false;
        return type != 200 || c.motion;
    }

    /** Alarm messages saved after the given time (ms), oldest first. */
    public static synchronized ArrayList<AlarmMessage> alarms(Camera c, long after) {
        ArrayList<AlarmMessage> list = new ArrayList<AlarmMessage>();
        long now = System.currentTimeMillis();
        long offset = (c.devId % 37) * MINUTE + 13000L;
        long from = Math.max(after + 1, now - KEEP_DAYS * DAY);
        long k = (from - offset + ALARM_EVERY - 1) / ALARM_EVERY;
        for (long t = k * ALARM_EVERY + offset; t <= now; k++, t += ALARM_EVERY) {
            int type = c.alarmTypes[(int) (k % c.alarmTypes.length)];
            if (raisesAlarm(c, type)) {
                list.add(new AlarmMessage(c.devId, type, t, null));
            }
        }
        return list;
    }

    /** Record files on the SD card that start in [from, to]; type 0 all, 1 auto, 3 alarm. */
    public static synchronized ArrayList<RecordFileInfo> recordFiles(Camera c, int type, long from, long to) {
        ArrayList<RecordFileInfo> list = new ArrayList<RecordFileInfo>();
        if (c.diskSizeMB <= 0) return list;
        long now = System.currentTimeMillis();
        from = Math.max(from, now - KEEP_DAYS * DAY);
        if (c.autoRecord && (type == 0 || type == 1)) {
            for (long t = (from + AUTO_EVERY - 1) / AUTO_EVERY * AUTO_EVERY; t <= to; t += AUTO_EVERY) {
                if (t + AUTO_LENGTH * 1000L > now) break;
                list.add(recordFile(c, t, AUTO_LENGTH, "REC_"));
            }
        }
        if (c.alarmRecord && (type == 0 || type == 3)) {
            for (AlarmMessage m : alarms(c, from - 1)) {
                long t = m.getLSaveTime();
                if (t > to || t + ALARM_LENGTH * 1000L > now) break;
                list.add(recordFile(c, t, ALARM_LENGTH, "ALM_"));
            }
        }
        return list;
    }

    private static RecordFileInfo recordFile(Camera c, long start, int seconds, String prefix) {
        int bytesPerSecond = (c.frameSize == FRAME_SIZE_HD ? 32768 : 12288) + (c.audio == AUDIO_ON ? 2048 : 0);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(start);
        String name = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss").format(start) + ".mp4";
        return new RecordFileInfo((int) (start / 1000), name, seconds * bytesPerSecond, seconds,
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
    }

    /** MB the kept record files take on the SD card. */
    public static synchronized int usedMB(Camera c) {
        long bytes = 0;
        for (RecordFileInfo f : recordFiles(c, 0, 0, System.currentTimeMillis())) {
            bytes += f.getnFileSize();
        }
        return (int) (bytes / (1024 * 1024));
    }
}
