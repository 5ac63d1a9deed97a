/*
 * Stand-in for the camera vendor's SDK: one record file on a camera's SD card.
 */
package com.macrovideo.sdk.custom;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordFileInfo implements Parcelable {
    private int nFileID;
    private String strFileName;
    private int nFileSize;
    private int uFileTimeLen;
    private int uStartHour;
    private int uStartMin;

    public RecordFileInfo(int nFileID, String strFileName, int nFileSize, int uFileTimeLen, int uStartHour, int uStartMin) {
        this.nFileID = nFileID;
        this.strFileName = strFileName;
        this.nFileSize = nFileSize;
        this.uFileTimeLen = uFileTimeLen;
        this.uStartHour = uStartHour;
        this.uStartMin = uStartMin;
    }

    public int getnFileID() {
        return nFileID;
    }

    public String getStrFileName() {
        return strFileName;
    }

    /** Size in bytes. */
    public int getnFileSize() {
        return nFileSize;
    }

    /** Length in seconds. */
    public int getuFileTimeLen() {
        return uFileTimeLen;
    }

    public int getuStartHour() {
        return uStartHour;
    }

    public int getuStartMin() {
        return uStartMin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nFileID);
        dest.writeString(strFileName);
        dest.writeInt(nFileSize);
        dest.writeInt(uFileTimeLen);
        dest.writeInt(uStartHour);
        dest.writeInt(uStartMin);
    }

    public static final Creator<RecordFileInfo> CREATOR = new Creator<RecordFileInfo>() {
        @Override
        public RecordFileInfo createFromParcel(Parcel in) {
            return new RecordFileInfo(in.readInt(), in.readString(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public RecordFileInfo[] newArray(int size) {
            return new RecordFileInfo[size];
        }
    };
}
