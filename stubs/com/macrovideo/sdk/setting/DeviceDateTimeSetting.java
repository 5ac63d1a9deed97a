/*
 * Stand-in for the camera vendor's SDK: reading and setting a camera's clock.
 */
package com.macrovideo.sdk.setting;

import com.macrovideo.sdk.Cameras;
import com.macrovideo.sdk.custom.DeviceInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DeviceDateTimeSetting {

    public static DateTimeInfo getDateTime(DeviceInfo info) {
        return new DateTimeInfo(Cameras.login(info), Cameras.find(info.getnDevID()));
    }

    /** Sets the camera clock to strTime ("yyyy-MM-dd HH:mm:ss") when bSetTime, and the time type and zone. */
    public static DateTimeInfo setDateTime(DeviceInfo info, String strTime, int nTimeType, boolean bSetTime, int nTimeZoneIndex) {
        int result = Cameras.login(info);
        Cameras.Camera c = Cameras.find(info.getnDevID());
        if (result == Cameras.RESULT_OK) {
            synchronized (Cameras.class) {
                if (bSetTime) {
                    try {
                        c.clockOffset = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strTime).getTime()
                                - System.currentTimeMillis();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                c.timeType = nTimeType;
                c.timeZoneIndex = nTimeZoneIndex;
            }
        }
        return new DateTimeInfo(result, c);
    }
}
