/*
 * Stand-in for the camera vendor's SDK: sending Wi-Fi name and password to a camera that is not
 * yet on a network. The camera then joins the LAN a few seconds later.
 */
package com.macrovideo.sdk.smartlink;

import com.macrovideo.sdk.Cameras;

public class SmarkLinkTool {

    public static void StartSmartConnection(String ssid, String pwd) {
        Cameras.startSmartLink(ssid, pwd);
    }

    public static void StopSmartConnection() {
        Cameras.stopSmartLink();
    }
}
