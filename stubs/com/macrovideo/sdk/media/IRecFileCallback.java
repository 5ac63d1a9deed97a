/*
 * Stand-in for the camera vendor's SDK: receives the files a record search finds.
 */
package com.macrovideo.sdk.media;

import com.macrovideo.sdk.custom.RecordFileInfo;

import java.util.ArrayList;

public interface IRecFileCallback {
    void onReceiveFile(int nStatus, int searchType, ArrayList<RecordFileInfo> list);
}
