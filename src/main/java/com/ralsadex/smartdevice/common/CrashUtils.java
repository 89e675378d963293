package com.ralsadex.smartdevice.common;

import android.app.Application;

/**
 * Logs an uncaught exception through BLLog, then hands it to the handler that was set before
 * (LogcatHelper's, which writes the crash file and calls the app's crash callback).
 */
public class CrashUtils {
    private static final String TAG = "CrashUtils";

    public static void init(Application application) {
        // Read before replacing it, so the earlier handler still runs after logging. Calling init
        // twice wraps this handler in another and logs every crash twice.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                BLLog.e(TAG, "uncaught exception in " + thread.getName(), throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
