// Stand-in for the device SDK's scan callback (cn.com.broadlink SDK, not served by any registry).
package cn.com.broadlink.sdk.interfaces.controller;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

public interface BLDeviceScanListener {
    /**
     * An appliance answered a probe; isNew is true the first time the SDK sees it.
     */
    void onDeviceUpdate(BLDNADevice device, boolean isNew);
}
