package com.norvidor.log;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.norvidor.log.Common.BLCommon;
import com.norvidor.log.Service.LogService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the app's log lines from the given level up into a file a day in LogService.PATH_LOGCAT,
 * and an uncaught exception into a "crash" file there, which it then reports to the callback.
 * start() also starts LogService, which uploads those files. With the server setting
 * ("smartdevice.server") the upload goes to that server.
 */
public class LogcatHelper {
    private static final String SERVER_SETTING = "smartdevice.server";
    private static int level = Log.VERBOSE;
    private static String tag = "";
    private static Context context;
    private static boolean started;
    private static CrashInterface callBack;

    /**
     * Call this before start(), which only starts LogService when a context is set. An empty
     * server setting leaves BLCommon's upload URLs as they were.
     */
    public static void init(Context ctx, int logLevel, String logTag) {
        context = ctx.getApplicationContext();
        level = logLevel;
        tag = logTag;
        String server = System.getProperty(SERVER_SETTING);
        if (!TextUtils.isEmpty(server)) {
            BLCommon.UPDATA_NET = server + "/ApiDefault.php";
            BLCommon.UPDATA_OUT_NET = server + "/ApiDefault.php";
        }
    }

    public static void setCallBack(CrashInterface crashInterface) {
        callBack = crashInterface;
    }

    public static void start() {
        started = true;
        new File(LogService.PATH_LOGCAT).mkdirs();
        // Kept so that a crash still reaches the earlier handler when no callback is set.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                StringWriter trace = new StringWriter();
                throwable.printStackTrace(new PrintWriter(trace));
                File file = new File(LogService.PATH_LOGCAT, tag + "_crash_" + stamp("yyyy-MM-dd_HH-mm-ss") + ".log");
                boolean saved = write(file, trace.toString());
                // A set callback takes the crash over. The previous handler is then never called,
                // so the callback decides what happens to the process.
                if (callBack != null) {
                    callBack.crashCallBack(saved, file.getPath(), throwable.toString());
                } else if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
        if (context != null) {
            context.startService(new Intent(context, LogService.class));
        }
    }

    /** Adds one line to today's log file when started and priority is at least the level. */
    public static void log(int priority, String logTag, String msg) {
        // Nothing is written before start(), whatever the level.
        if (!started || priority < level) {
            return;
        }
        // The letter is picked by priority - 2, clamped to 0..5. VERBOSE (2) gives V, ERROR (6)
        // gives E and ASSERT (7) gives A, so a line reads like "12:30:01.250 E/Net: timeout".
        write(new File(LogService.PATH_LOGCAT, tag + "_" + stamp("yyyy-MM-dd") + ".log"),
                stamp("HH:mm:ss.SSS") + " " + "VDIWEA".charAt(Math.min(Math.max(priority - 2, 0), 5)) + "/" + logTag + ": " + msg + "\n");
    }

    private static String stamp(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * Synchronized so that lines from several threads and a crash report do not interleave in one
     * file. It appends to the file and answers false when it cannot write.
     */
    private static synchronized boolean write(File file, String text) {
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(text);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
