// Stand-in for the device SDK's sub-device backup record (cn.com.broadlink SDK, not served by any registry).
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

public class BLSubSevBackupInfo implements Parcelable {
    private String did;

    public BLSubSevBackupInfo() {
    }

    protected BLSubSevBackupInfo(Parcel in) {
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

    public static final Creator<BLSubSevBackupInfo> CREATOR = new Creator<BLSubSevBackupInfo>() {
        @Override
        public BLSubSevBackupInfo createFromParcel(Parcel in) {
            return new BLSubSevBackupInfo(in);
        }

        @Override
        public BLSubSevBackupInfo[] newArray(int size) {
            return new BLSubSevBackupInfo[size];
        }
    };
}
