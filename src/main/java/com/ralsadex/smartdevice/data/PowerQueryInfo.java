package com.ralsadex.smartdevice.data;

import java.util.List;

/**
 * Body of the power history query.
 */
public class PowerQueryInfo {
    /**
     * Sent as the JSON key "device", the name taken from the getter.
     */
    private List<Device> device;

    public List<Device> getDevice() {
        return device;
    }

    public void setDevice(List<Device> device) {
        this.device = device;
    }
}
