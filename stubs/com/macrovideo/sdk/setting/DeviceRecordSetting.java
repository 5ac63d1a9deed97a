/*
 * Stand-in for the camera vendor's SDK: reading and writing a camera's recording settings.
 */
package com.macrovideo.sdk.setting;

import com.macrovideo.sdk.Cameras;
import com.macrovideo.sdk.custom.DeviceInfo;

public class DeviceRecordSetting {

    public static RecordInfo getRecordSetting(DeviceInfo info) {
        return new RecordInfo(Cameras.login(info), Cameras.find(info.getnDevID()));
    }

    /** frameSize 1001 HD / 1003 SD; audio 1000 on / 1001 off. */
    public static RecordInfo setRecordSetting(DeviceInfo info, boolean bAutoRecord, boolean bAlarmRecord,
                                              int nParam, int nFrameSize, int nAudio) {
        int result = Cameras.login(info);
        Cameras.Camera c = Cameras.find(info.getnDevID());
        if (result == Cameras.RESULT_OK) {
            synchronized (Cameras.class) {
                c.autoRecord = bAutoRecord;
                c.alarmRecord = bAlarmRecord;
                c.frameSize = nFrameSize;
                c.audio = nAudio;
            }
        }
        return new RecordInfo(result, c);
    }
}
