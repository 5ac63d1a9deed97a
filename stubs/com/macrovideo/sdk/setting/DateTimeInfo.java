/*
 * Stand-in for the camera vendor's SDK: a camera's clock and time zone.
 */
package com.macrovideo.sdk.setting;

import com.macrovideo.sdk.Cameras;

public class DateTimeInfo {
    private int nResult;
    private String strTime;
    private int nTimeType;
    private int nTimeZoneIndex;

    DateTimeInfo(int nResult, Cameras.Camera c) {
        this.nResult = nResult;
        if (nResult == Cameras.RESULT_OK) {
            synchronized (Cameras.class) {
                strTime = Cameras.clock(c);
                nTimeType = c.timeType;
                nTimeZoneIndex = c.timeZoneIndex;
            }
        }
    }

    public int getnResult() {
        return nResult;
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public String getStrTime() {
        return strTime;
    }

    public int getnTimeType() {
        return nTimeType;
    }

    public int getnTimeZoneIndex() {
        return nTimeZoneIndex;
    }
}
