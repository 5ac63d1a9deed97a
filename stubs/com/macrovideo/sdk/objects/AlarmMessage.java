/*
 * Stand-in for the camera vendor's SDK: one alarm a camera raised, with its snapshot if fetched.
 */
package com.macrovideo.sdk.objects;

import android.graphics.Bitmap;

public class AlarmMessage {
    private int nDevID;
    private int nAlarmType;
    private long lSaveTime;
    private Bitmap image;

    public AlarmMessage(int nDevID, int nAlarmType, long lSaveTime, Bitmap image) {
        this.nDevID = nDevID;
        this.nAlarmType = nAlarmType;
        this.lSaveTime = lSaveTime;
        this.image = image;
    }

    public int getnDevID() {
        return nDevID;
    }

    /** 200 motion, 600 infrared, 601 smoke, 602 door sensor. */
    public int getnAlarmType() {
        return nAlarmType;
    }

    /** When the alarm was raised (ms). */
    public long getLSaveTime() {
        return lSaveTime;
    }

    /** The snapshot, or null if none was fetched. */
    public Bitmap getImage() {
        return image;
    }
}
