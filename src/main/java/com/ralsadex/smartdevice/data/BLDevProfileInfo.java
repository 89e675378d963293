package com.ralsadex.smartdevice.data;

import java.util.List;

/**
 * What a device script says of its product: the services it offers.
 */
public class BLDevProfileInfo {
    private String pid;
    /**
     * Service lines of the script with "srv=" stripped, in file order; empty when there are none.
     */
    private List<String> srvs;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public List<String> getSrvs() {
        return srvs;
    }

    public void setSrvs(List<String> srvs) {
        this.srvs = srvs;
    }
}
