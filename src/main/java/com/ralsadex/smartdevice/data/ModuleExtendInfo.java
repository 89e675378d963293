/*
 * Carries one tips string through a plain getter and setter with no checks.
 */
package com.ralsadex.smartdevice.data;

public class ModuleExtendInfo {
    private String Tips;

    public String getTips() {
        return Tips;
    }

    public void setTips(String tips) {
        this.Tips = tips;
    }
}
