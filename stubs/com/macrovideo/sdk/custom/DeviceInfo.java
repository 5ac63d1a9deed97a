/*
 * Stand-in for the camera vendor's SDK: the address and account of one camera.
 */
package com.macrovideo.sdk.custom;

import android.graphics.Bitmap;

public class DeviceInfo {
    private int nID;
    private int nDevID;
    private String strIP;
    private String strUsername;
    private String strPassword;
    private String strMac;
    private int nSaveType;

    public DeviceInfo(int nID, int nDevID, String strName, String strIP, int nPort, String strUsername,
                      String strPassword, String strMac, String strDomain, int nSaveType) {
        this.nID = nID;
        this.nDevID = nDevID;
        this.strIP = strIP;
        this.strUsername = strUsername;
        this.strPassword = strPassword;
        this.strMac = strMac;
        this.nSaveType = nSaveType;
    }

    public int getnID() {
        return nID;
    }

    public int getnDevID() {
        return nDevID;
    }

    public String getStrIP() {
        return strIP;
    }

    public String getStrUsername() {
        return strUsername;
    }

    public String getStrPassword() {
        return strPassword;
    }

    public String getStrMac() {
        return strMac;
    }

    public int getnSaveType() {
        return nSaveType;
    }

    /** The relay server; none for a camera reached by its ID. */
    public String getStrMRServer() {
        return null;
    }

    public int getnMRPort() {
        return 0;
    }

    /** The cameras send no face image. */
    public Bitmap getFaceImage() {
        return null;
    }
}
