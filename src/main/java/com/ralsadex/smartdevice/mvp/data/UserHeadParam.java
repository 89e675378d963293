/*
 * Given to HttpAccessor.execute as the header object, its getters become request headers named
 * loginsession, userid and licenseid, each value sent as text.
 */
package com.ralsadex.smartdevice.mvp.data;

/**
 * Request headers naming the logged-in user.
 */
public class UserHeadParam {
    private String loginsession;
    private String userid;
    private String licenseid;

    public String getLoginsession() {
        return loginsession;
    }

    public void setLoginsession(String loginsession) {
        this.loginsession = loginsession;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLicenseid() {
        return licenseid;
    }

    public void setLicenseid(String licenseid) {
        this.licenseid = licenseid;
    }
}
