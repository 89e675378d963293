/*
 * Mirrors each debug, info or error message to two sinks: first Android's logcat through Log, then
 * LogcatHelper at the matching priority. The Throwable overload appends the stack trace text to
 * the message for the second sink, which only takes a string.
 */
package com.ralsadex.smartdevice.common;

import android.util.Log;

import com.norvidor.log.LogcatHelper;

/**
 * The app's log: each line goes to logcat and to LogcatHelper's log file.
 */
public class BLLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        LogcatHelper.log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        LogcatHelper.log(Log.INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        LogcatHelper.log(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
        LogcatHelper.log(Log.ERROR, tag, msg + "\n" + Log.getStackTraceString(tr));
    }
}
