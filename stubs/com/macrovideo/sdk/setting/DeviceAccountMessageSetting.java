/*
 * Stand-in for the camera vendor's SDK: changing the user name and password of a camera.
 */
package com.macrovideo.sdk.setting;

import com.macrovideo.sdk.Cameras;
import com.macrovideo.sdk.custom.DeviceInfo;

public class DeviceAccountMessageSetting {

    /** Logs in with the account in info, then gives account nUserID of the camera the new user name and password. */
    public static AccountInfo setAccountMessage(DeviceInfo info, String strNewUsername, String strNewPassword, int nUserID) {
        int result = Cameras.login(info);
        if (result == Cameras.RESULT_OK && (strNewUsername == null || strNewUsername.length() == 0)) {
            result = Cameras.RESULT_USER_EMPTY;
        }
        if (result != Cameras.RESULT_OK) {
            return new AccountInfo(result, nUserID, null, null);
        }
        Cameras.Camera c = Cameras.find(info.getnDevID());
        synchronized (Cameras.class) {
            c.user = strNewUsername;
            c.pwd = strNewPassword == null ? "" : strNewPassword;
            return new AccountInfo(result, nUserID, c.user, c.pwd);
        }
    }
}
