/*
 * Holds one infrared device's name, type, brand position, model index and key list, with plain
 * getters and setters for each field. It implements Android's Parcelable, returning 0 from
 * describeContents.
 */
package net.velratec.yzj.www.ljq.activity.ir.function.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class IRDevice implements Parcelable {
    private String deviceName;
    private int brandPos;
    /**
     * Filled from the constructor's modelID argument.
     */
    private int index;
    private int deviceType;
    private ArrayList<DeviceKeyValue> keyList;

    public IRDevice(String deviceName, int deviceType, int brandPos, int modelID, ArrayList<DeviceKeyValue> keyList) {
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.brandPos = brandPos;
        this.index = modelID;
        // The list reference is kept as given, so later changes made through the caller's
        // reference show up in getKeyList.
        this.keyList = keyList;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getBrandPos() {
        return brandPos;
    }

    public void setBrandPos(int brandPos) {
        this.brandPos = brandPos;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Returns the held list itself, so edits by the caller change this device's keys.
     */
    public ArrayList<DeviceKeyValue> getKeyList() {
        return keyList;
    }

    public void setKeyList(ArrayList<DeviceKeyValue> keyList) {
        this.keyList = keyList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
