// Stand-in for the device SDK's control parameters (cn.com.broadlink SDK, not served by any registry).
package cn.com.broadlink.sdk.param.controller;

import cn.com.broadlink.sdk.data.controller.BLStdData;

/**
 * "get" reads the named parameters (all when none is named); "set" writes them.
 */
public class BLStdControlParam extends BLStdData {
    private String act;

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }
}
