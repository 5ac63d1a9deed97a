/*
 * Stand-in for the camera vendor's SDK: the result of logging in to a camera.
 */
package com.macrovideo.sdk.media;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginHandle implements Parcelable {
    int nResult;
    int nDevID;
    String strUsername;
    String strPassword;
    boolean bPTZ;
    boolean bReversePRI;

    LoginHandle(int nResult, int nDevID, String strUsername, String strPassword, boolean bPTZ, boolean bReversePRI) {
        this.nResult = nResult;
        this.nDevID = nDevID;
        this.strUsername = strUsername;
        this.strPassword = strPassword;
        this.bPTZ = bPTZ;
        this.bReversePRI = bReversePRI;
    }

    public int getnResult() {
        return nResult;
    }

    /** The camera can pan and tilt. */
    public boolean isbPTZ() {
        return bPTZ;
    }

    /** The camera can flip its own image. */
    public boolean isbReversePRI() {
        return bReversePRI;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nResult);
        dest.writeInt(nDevID);
        dest.writeString(strUsername);
        dest.writeString(strPassword);
        dest.writeInt(bPTZ ? 1 : 0);
        dest.writeInt(bReversePRI ? 1 : 0);
    }

    public static final Creator<LoginHandle> CREATOR = new Creator<LoginHandle>() {
        @Override
        public LoginHandle createFromParcel(Parcel in) {
            return new LoginHandle(in.readInt(), in.readInt(), in.readString(), in.readString(),
                    in.readInt() == 1, in.readInt() == 1);
        }

        @Override
        public LoginHandle[] newArray(int size) {
            return new LoginHandle[size];
        }
    };
}
