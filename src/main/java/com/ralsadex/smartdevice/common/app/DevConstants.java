/*
 * Holds shared string keys for device type, timezone and site info values.
 */
package com.ralsadex.smartdevice.common.app;

public class DevConstants {

    public static final String DEV_TYPE = "devicetype";
    public static final String TIMEZONE = "timezone";
    public static final String SITE_INFO = "site_info";
}
