/*
 * Parcelable holder of a group device: did, pid and name strings plus a list of
 * BLGroupSubConfigInfo entries. writeToParcel and the Parcel constructor move the fields in the
 * same order, and the nested list travels through BLGroupSubConfigInfo.CREATOR, so the whole tree
 * round-trips in one Parcel.
 */
package cn.com.broadlink.sdk.data.controller;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BLGroupDeviceInfo implements Parcelable {

    private String did;
    private String pid;
    private String name;
    /**
     * Starts empty rather than null for objects built with the no-arg constructor, but setConfig
     * can replace it with null.
     */
    private List<BLGroupSubConfigInfo> config = new ArrayList<BLGroupSubConfigInfo>();

    public BLGroupDeviceInfo() {
    }

    /**
     * Reads in the exact order writeToParcel writes; reordering either side shifts every later
     * field.
     */
    protected BLGroupDeviceInfo(Parcel in) {
        this.did = in.readString();
        this.pid = in.readString();
        this.name = in.readString();
        this.config = in.createTypedArrayList(BLGroupSubConfigInfo.CREATOR);
    }

    public String getDid() {
        
        return this.did;
    }

    public void setDid(String did) {
        
        this.did = did;
    }

    public String getPid() {
        
        return this.pid;
    }

    public void setPid(String pid) {
        
        this.pid = pid;
    }
    
    public String getName() {
        
        return this.name;
    }
    
    public void setName(String name) {
        
        this.name = name;
    }

    /**
     * Returns the live list, so changes made by callers alter this object.
     */
    public List<BLGroupSubConfigInfo> getConfig() {
        
        return config;
    }

    public void setConfig(List<BLGroupSubConfigInfo> config) {
        
        this.config = config;
    }

    @Override
    public int describeContents() {
        
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
        dest.writeString(this.did);
        dest.writeString(this.pid);
        dest.writeString(this.name);
        dest.writeTypedList(this.config);
    }

    public static final Creator<BLGroupDeviceInfo> CREATOR = new Creator<BLGroupDeviceInfo>() {
        @Override
        public BLGroupDeviceInfo createFromParcel(Parcel source) {
            
            return new BLGroupDeviceInfo(source);
        }

        @Override
        public BLGroupDeviceInfo[] newArray(int size) {
            
            return new BLGroupDeviceInfo[size];
        }
    };
}
