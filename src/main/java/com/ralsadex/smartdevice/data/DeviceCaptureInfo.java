/*
 * Mutable holder of an appliance's did, display name and news flag; the two-argument constructor
 * sets did and name, and newsFlag starts false either way until setNewsFlag is called.
 */
package com.ralsadex.smartdevice.data;

/**
 * An appliance that has news, as the News tab lists it.
 */
public class DeviceCaptureInfo {
    private String did;
    private String name;
    private boolean newsFlag;

    public DeviceCaptureInfo() {
    }

    public DeviceCaptureInfo(String did, String name) {
        this.did = did;
        this.name = name;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isNewsFlag() {
        return newsFlag;
    }

    public void setNewsFlag(boolean newsFlag) {
        this.newsFlag = newsFlag;
    }
}
