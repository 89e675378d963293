/*
 * Parcelable pairing a target string with a list of BLGroupSubDeviceInfo; BLGroupDeviceInfo
 * carries a list of these, and each one parcels its own sub-list through
 * BLGroupSubDeviceInfo.CREATOR.
 */
package cn.com.broadlink.sdk.data.controller;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BLGroupSubConfigInfo implements Parcelable {

    private String              target;
    private List<BLGroupSubDeviceInfo> list = new ArrayList<BLGroupSubDeviceInfo>();

    public BLGroupSubConfigInfo() {
        
    }

    /**
     * Field order must mirror writeToParcel: target first, then the typed list; a null list
     * written by writeTypedList comes back as null rather than empty.
     */
    protected BLGroupSubConfigInfo(Parcel in) {
        this.target = in.readString();
        this.list = in.createTypedArrayList(BLGroupSubDeviceInfo.CREATOR);
    }

    public String getTarget() {
        
        return this.target;
    }

    public void setTarget(String target) {
        
        this.target = target;
    }

    /**
     * The live list is returned, not a copy, so edits show up in the next writeToParcel.
     */
    public List<BLGroupSubDeviceInfo> getList() {
        
        return this.list;
    }

    public void setList(List<BLGroupSubDeviceInfo> list) {
        
        this.list = list;
    }

    @Override
    public int describeContents() {
        
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
        dest.writeString(this.target);
        dest.writeTypedList(this.list);
    }
    
    public static final Creator<BLGroupSubConfigInfo> CREATOR = new Creator<BLGroupSubConfigInfo>() {
        @Override
        public BLGroupSubConfigInfo createFromParcel(Parcel source) {
            
            return new BLGroupSubConfigInfo(source);
        }

        @Override
        public BLGroupSubConfigInfo[] newArray(int size) {
            
            return new BLGroupSubConfigInfo[size];
        }
    };
}
