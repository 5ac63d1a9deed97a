/*
 * Stand-in for the camera vendor's SDK: a camera's recording settings and SD card.
 */
package com.macrovideo.sdk.setting;

import com.macrovideo.sdk.Cameras;

public class RecordInfo {
    private int nResult;
    private int nDiskSize;
    private int nDiskRemainSize;
    private boolean bAutoRecord;
    private boolean bAlarmRecord;
    private int nFrameSize;
    private int nAudioEnable;

    RecordInfo(int nResult, Cameras.Camera c) {
        this.nResult = nResult;
        if (nResult == Cameras.RESULT_OK) {
            synchronized (Cameras.class) {
                nDiskSize = c.diskSizeMB;
                nDiskRemainSize = c.diskSizeMB > 0 ? Math.max(0, c.diskSizeMB - Cameras.usedMB(c)) : 0;
                bAutoRecord = c.autoRecord;
                bAlarmRecord = c.alarmRecord;
                nFrameSize = c.frameSize;
                nAudioEnable = c.audio;
            }
        }
    }

    public int getnResult() {
        return nResult;
    }

    /** SD card size in MB; 0 when there is no card. */
    public int getnDiskSize() {
        return nDiskSize;
    }

    /** Free MB on the SD card. */
    public int getnDiskRemainSize() {
        return nDiskRemainSize;
    }

    public boolean isbAutoRecord() {
        return bAutoRecord;
    }

    public boolean isbAlarmRecord() {
        return bAlarmRecord;
    }

    /** 1001 HD, 1003 SD. */
    public int getnFrameSize() {
        return nFrameSize;
    }

    /** 1000 sound is recorded, 1001 not. */
    public int getnAudioEnable() {
        return nAudioEnable;
    }

    public boolean isAudioEnable() {
        return nAudioEnable == Cameras.AUDIO_ON;
    }
}
