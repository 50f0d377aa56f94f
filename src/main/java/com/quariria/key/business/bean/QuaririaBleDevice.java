/*
 * Carries a Bluetooth LE device's name and signal strength (RSSI) and lets Android pass it between
 * components as a Parcel: writeToParcel flattens both fields and CREATOR rebuilds the object
 * through the protected Parcel constructor.
 */
package com.quariria.key.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QuaririaBleDevice implements Parcelable {

    private String name;
    private int RSSI;

    public QuaririaBleDevice() {
    }

    public String getBleName() {
        return name;
    }

    public int getBleRssi() {
        return RSSI;
    }

    public void setBleName(String mName) {
        name = mName;
    }

    public void setBleRssi(int mRSSI) {
        RSSI = mRSSI;
    }

    /**
     * Writes name before RSSI; the Parcel constructor reads in that same order, so reordering
     * either side would misread the int as the string.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeInt(RSSI);
    }

    protected QuaririaBleDevice(Parcel in) {
        name = in.readString();
        RSSI = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuaririaBleDevice> CREATOR = new Creator<QuaririaBleDevice>() {
        public QuaririaBleDevice createFromParcel(Parcel source) {
            return new QuaririaBleDevice(source);
        }

        // this method can create a one-dimensional array
        public QuaririaBleDevice[] newArray(int size) {
            return new QuaririaBleDevice[size];
        }
    };
}
