package com.ralsadex.smartdevice.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BLDateUtils {

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" time, or 0 when it cannot be read. */
    public static long dateToMillis(String date) {
        return cn.com.broadlink.base.BLDateUtils.dateToMillis(date);
    }

    public static String getStringByFormat(long millis, String pattern) {
        // Locale.US keeps the digits ASCII whatever the device language is. The device's time zone
        // applies.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
