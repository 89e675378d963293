/*
 * Parcelable with public fields: a list of BLSubSevBackupInfo plus total, index and msgid ints.
 * writeToParcel puts the three ints first and the list last, and the Parcel constructor reads them
 * in that same order.
 */
package cn.com.broadlink.sdk.param.controller;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.sdk.result.controller.BLSubSevBackupInfo;

import java.util.ArrayList;
import java.util.List;

public class BLSubDevRestoreParam implements Parcelable {

    /**
     * Public and mutable with no checks, so nothing enforces a relation between total, index and
     * the size of the list.
     */
    public List<BLSubSevBackupInfo> list = new ArrayList<BLSubSevBackupInfo>();
    public int total;
    public int index;
    public int msgid;

    public BLSubDevRestoreParam() {
        
    }

    protected BLSubDevRestoreParam(Parcel in) {
        this.total = in.readInt();
        this.index = in.readInt();
        this.msgid = in.readInt();
        // The list is read last because it was written last; reading it earlier would misplace the
        // three ints.
        this.list = in.createTypedArrayList(BLSubSevBackupInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
        dest.writeInt(this.total);
        dest.writeInt(this.index);
        dest.writeInt(this.msgid);
        dest.writeTypedList(this.list);
    }

    public final static Creator<BLSubDevRestoreParam> CREATOR = new Creator<BLSubDevRestoreParam>() {
        @Override
        public BLSubDevRestoreParam createFromParcel(Parcel source) {
            
            return new BLSubDevRestoreParam(source);
        }

        @Override
        public BLSubDevRestoreParam[] newArray(int size) {
            
            return new BLSubDevRestoreParam[size];
        }
    };
}
