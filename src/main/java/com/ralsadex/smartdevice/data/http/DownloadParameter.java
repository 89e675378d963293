/*
 * Mutable holder pairing a save file path with a temporary file path; both start null, and the
 * setters store whatever they receive without checks.
 */
package com.ralsadex.smartdevice.data.http;

public class DownloadParameter {
    private String saveFilePath;
    private String tempFilePath;

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public String getTempFilePath() {
        return tempFilePath;
    }

    public void setTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
    }

}
