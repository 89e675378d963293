/*
 * Holds the list of servers, each a host and an IP, returned by a device connection query. The
 * list is carried through Parcels with writeTypedList and createTypedArrayList, which rely on
 * ServerBean.CREATOR, so both the list's order and each bean's field order must match between
 * writing and reading.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The server list goes into the parcel after the inherited base result.
 */
public class BLQueryDeviceConnectServerResult extends BLBaseResult {
    /**
     * The field starts as an empty list, so getServerlist on a fresh result does not return null;
     * setServerlist can still replace it with null, and writeTypedList then records a null list.
     */
    private List<ServerBean> serverlist = new ArrayList<>();

    /**
     * Represents one server entry; host is written before ip and must be read back in that order.
     */
    public static class ServerBean implements Parcelable {
        private String host;
        private String ip;

        public ServerBean() {
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.host);
            dest.writeString(this.ip);
        }

        protected ServerBean(Parcel in) {
            this.host = in.readString();
            this.ip = in.readString();
        }

        public static final Parcelable.Creator<ServerBean> CREATOR = new BLQueryDeviceConnectServerResultServerBeanCreator();
    }

    public BLQueryDeviceConnectServerResult() {
    }

    protected BLQueryDeviceConnectServerResult(Parcel in) {
        super(in);
        // Replaces the initial empty list with a new list built from the parcel; a list that was
        // written as null comes back as null.
        serverlist = in.createTypedArrayList(ServerBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(serverlist);
    }

    /**
     * The outer creator is an anonymous class declared inline, while the nested ServerBean uses a
     * separate creator class.
     */
    public static final Parcelable.Creator<BLQueryDeviceConnectServerResult> CREATOR = new Parcelable.Creator<BLQueryDeviceConnectServerResult>() {
        @Override
        public BLQueryDeviceConnectServerResult createFromParcel(Parcel in) {
            return new BLQueryDeviceConnectServerResult(in);
        }

        @Override
        public BLQueryDeviceConnectServerResult[] newArray(int size) {
            return new BLQueryDeviceConnectServerResult[size];
        }
    };

    /**
     * Returns the stored list itself rather than a copy, so any change a caller makes to it also
     * changes this result.
     */
    public List<ServerBean> getServerlist() {
        return serverlist;
    }

    public void setServerlist(List<ServerBean> serverlist) {
        this.serverlist = serverlist;
    }
}
