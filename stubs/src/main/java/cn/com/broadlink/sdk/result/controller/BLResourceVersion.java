// Stand-in for the device SDK's resource version record (cn.com.broadlink SDK, not served by any registry).
package cn.com.broadlink.sdk.result.controller;

public class BLResourceVersion {
    private String pid;
    private String version;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
