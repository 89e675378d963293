/*
 * Holds the Pid string together with a UI version and a script version, each as a plain string
 * with no parsing or validation.
 */
package com.ralsadex.smartdevice.data;

public class ScriptUIInfo {
    private String Pid;
    private String   UIVersion;
    private String scriptVersion;

    public String getPid() {
        return Pid;
    }

    /**
     * Stored directly, so null stays null.
     */
    public void setPid(String pid) {
        Pid = pid;
    }

    public String getUIVersion() {
        return UIVersion;
    }

    public void setUIVersion(String UIVersion) {
        this.UIVersion = UIVersion;
    }

    public String getScriptVersion() {
        return scriptVersion;
    }

    public void setScriptVersion(String scriptVersion) {
        this.scriptVersion = scriptVersion;
    }
}
