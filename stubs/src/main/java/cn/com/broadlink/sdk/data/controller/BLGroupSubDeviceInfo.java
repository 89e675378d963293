// Stand-in for the device SDK's group sub-device record (cn.com.broadlink SDK, not served by any registry).
package cn.com.broadlink.sdk.data.controller;

import android.os.Parcel;
import android.os.Parcelable;

public class BLGroupSubDeviceInfo implements Parcelable {
    private String did;

    public BLGroupSubDeviceInfo() {
    }

    protected BLGroupSubDeviceInfo(Parcel in) {
        did = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(did);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BLGroupSubDeviceInfo> CREATOR = new Creator<BLGroupSubDeviceInfo>() {
        @Override
        public BLGroupSubDeviceInfo createFromParcel(Parcel in) {
            return new BLGroupSubDeviceInfo(in);
        }

        @Override
        public BLGroupSubDeviceInfo[] newArray(int size) {
            return new BLGroupSubDeviceInfo[size];
        }
    };
}
