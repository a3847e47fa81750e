package com.norrivik.client.sociallink.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A found Bluetooth device: its name and address.
 */
public class BlueToothList implements Parcelable {

    private String name;
    private String address;

    public BlueToothList(String name, String address) {
        this.name = name;
        this.address = address;
    }

    protected BlueToothList(Parcel in) {
        name = in.readString();
        address = in.readString();
    }

    public static final Creator<BlueToothList> CREATOR = new Creator<BlueToothList>() {
        @Override
        public BlueToothList createFromParcel(Parcel in) {
            return new BlueToothList(in);
        }

        @Override
        public BlueToothList[] newArray(int size) {
            return new BlueToothList[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
    }
}
