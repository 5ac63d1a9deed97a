/*
 * Stand-in for the camera vendor's SDK: searching the record files on a camera's SD card.
 */
package com.macrovideo.sdk.media;

import com.macrovideo.sdk.Cameras;
import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.custom.RecordFileInfo;

import java.util.ArrayList;
import java.util.Calendar;

public class RecordFileHelper {

    /** Logs in to the camera for the record search. */
    public static LoginHandle getRecordOPHandle(DeviceInfo info) {
        return LoginHelper.getDeviceParam(info);
    }

    /**
     * Starts a search for the files of one day (month from 0) that start between the two times;
     * fileType 0 all, 1 auto, 3 alarm. Returns 256 when the search runs; the files then come
     * to the callback on another thread.
     */
    public static int getRecordFiles(LoginHandle handle, final IRecFileCallback callback, int nChannel,
                                     final int fileType, short year, short month, short day,
                                     short startHour, short startMin, short startSec,
                                     short endHour, short endMin, short endSec) {
        if (handle == null) return Cameras.RESULT_NETWORK;
        int result = Cameras.login(handle.nDevID, handle.strUsername, handle.strPassword);
        if (result != Cameras.RESULT_OK) return result;
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, day, startHour, startMin, startSec);
        long from = cal.getTimeInMillis();
        cal.set(year, month, day, endHour, endMin, endSec);
        long to = cal.getTimeInMillis() + 999;
        final ArrayList<RecordFileInfo> files = Cameras.recordFiles(Cameras.find(handle.nDevID), fileType, from, to);
        if (callback != null) {
            new Thread() {
                @Override
                public void run() {
                    callback.onReceiveFile(0, fileType, files);
                }
            }.start();
        }
        return Cameras.RESULT_OK;
    }
}
