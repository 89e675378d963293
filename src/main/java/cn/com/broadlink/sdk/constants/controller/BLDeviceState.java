/*
 * Four int codes for a device's state, from UNKNOWN 0 to OFFLINE 3.
 */
package cn.com.broadlink.sdk.constants.controller;

public class BLDeviceState {

    public static final int UNKNOWN = 0;
    public static final int LOCAL = 1;
    public static final int REMOTE = 2;
    public static final int OFFLINE = 3;
}
