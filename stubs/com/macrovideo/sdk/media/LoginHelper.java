/*
 * Stand-in for the camera vendor's SDK: logging in to a camera.
 */
package com.macrovideo.sdk.media;

import com.macrovideo.sdk.Cameras;
import com.macrovideo.sdk.custom.DeviceInfo;

public class LoginHelper {

    /** Logs in to the camera; the handle's result is 256 on success, else the error code. */
    public static LoginHandle getDeviceParam(DeviceInfo info) {
        int result = Cameras.login(info);
        Cameras.Camera c = Cameras.find(info.getnDevID());
        boolean ok = result == Cameras.RESULT_OK;
        return new LoginHandle(result, info.getnDevID(), info.getStrUsername(), info.getStrPassword(),
                ok && c.ptz, ok && c.reversePri);
    }

    /** Logs in through a relay server; the cameras answer the same way there. */
    public static LoginHandle getDeviceParam(DeviceInfo info, String strServer, int nPort) {
        return getDeviceParam(info);
    }
}
