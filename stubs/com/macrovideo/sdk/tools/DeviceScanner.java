/*
 * Stand-in for the camera vendor's SDK: the search for cameras on the LAN.
 */
package com.macrovideo.sdk.tools;

import com.macrovideo.sdk.Cameras;
import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.defines.Defines;

import java.util.ArrayList;

public class DeviceScanner {

    /** The cameras that answer on the LAN with their account, never null. */
    public static ArrayList<DeviceInfo> getDeviceListFromLan() {
        ArrayList<DeviceInfo> list = new ArrayList<DeviceInfo>();
        for (Cameras.Camera c : Cameras.lan()) {
            list.add(new DeviceInfo(-1, c.devId, String.valueOf(c.devId), c.ip, 8800, c.user, c.pwd, c.mac,
                    null, Defines.SERVER_SAVE_TYPE_ADD));
        }
        return list;
    }
}
