/*
 * Stand-in for the camera vendor's SDK: the answer to an alarm message query.
 */
package com.macrovideo.sdk.objects;

import java.util.ArrayList;

public class AlarmMessageResult {
    private int nReuslt;
    private ArrayList<AlarmMessage> list;

    public AlarmMessageResult(int nReuslt, ArrayList<AlarmMessage> list) {
        this.nReuslt = nReuslt;
        this.list = list;
    }

    public int getnReuslt() {
        return nReuslt;
    }

    /** The messages, never null. */
    public ArrayList<AlarmMessage> getList() {
        return list;
    }
}
