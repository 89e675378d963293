// Stand-in for the device SDK's resource version query result (cn.com.broadlink SDK, not served by any registry).
package cn.com.broadlink.sdk.result.controller;

import java.util.ArrayList;
import java.util.List;

import cn.com.broadlink.base.BLBaseResult;

public class BLQueryResoureVersionResult extends BLBaseResult {
    private List<BLResourceVersion> versions = new ArrayList<>();

    public List<BLResourceVersion> getVersions() {
        return versions;
    }

    public void setVersions(List<BLResourceVersion> versions) {
        this.versions = versions;
    }
}
