/*
 * Stand-in for the camera vendor's SDK: the answer to an account change.
 */
package com.macrovideo.sdk.setting;

public class AccountInfo {
    private int nResult;
    private int nUserID;
    private String strUserName;
    private String strPassword;

    AccountInfo(int nResult, int nUserID, String strUserName, String strPassword) {
        this.nResult = nResult;
        this.nUserID = nUserID;
        this.strUserName = strUserName;
        this.strPassword = strPassword;
    }

    public int getnResult() {
        return nResult;
    }

    public int getnUserID() {
        return nUserID;
    }

    public String getStrUserName() {
        return strUserName;
    }

    public String getStrPassword() {
        return strPassword;
    }
}
