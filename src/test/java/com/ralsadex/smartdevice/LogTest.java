/*
 * Robolectric tests for logging and crashes: the application starts LogService, BLLog lines go
 * into a daily log file under LogService.PATH_LOGCAT, and a run of the service zips and uploads an
 * older log file and then deletes it. A second test feeds an exception to the default
 * uncaught-exception handler and expects a crash file under the same path and an exit with status
 * 1.
 */
package com.ralsadex.smartdevice;

import android.app.Activity;
import android.content.Intent;

import com.norvidor.log.Common.BLCommon;
import com.norvidor.log.Service.LogService;
import com.ralsadex.smartdevice.activity.LoginActivity;
import com.ralsadex.smartdevice.common.BLLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipFile;

import standin.WebStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log capture and upload, and crash handling. */
@RunWith(RobolectricTestRunner.class)
public class LogTest {

    /**
     * Formats the time in a fixed US locale, so the date in the expected file name does not depend
     * on the machine's locale.
     */
    private static String stamp(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    @Test
    public void logsAreWrittenAndYesterdaysAreUploaded() throws Exception {
        // Starting the application is expected to start LogService and to set the upload URL from
        // the WebStandIn.SETTING system property.
        Screens.app();
        assertEquals(System.getProperty(WebStandIn.SETTING) + "/ApiDefault.php", BLCommon.UPDATA_OUT_NET);
        Intent started = shadowOf(Screens.app()).getNextStartedService();
        assertEquals(LogService.class.getName(), started.getComponent().getClassName());

        BLLog.e("LogTest", "the fan is stuck");
        File today = new File(LogService.PATH_LOGCAT, "TCL_" + stamp("yyyy-MM-dd", System.currentTimeMillis()) + ".log");
        assertTrue(new String(Files.readAllBytes(today.toPath()), "UTF-8").contains("E/LogTest: the fan is stuck"));

        // Twenty-six hours back is more than a day before now, so the file's name date and its
        // modification time both fall before today.
        long yesterday = System.currentTimeMillis() - 26 * 3600000L;
        File old = new File(LogService.PATH_LOGCAT, "TCL_" + stamp("yyyy-MM-dd", yesterday) + "_old.log");
        try (FileWriter writer = new FileWriter(old)) {
            writer.write("yesterday's log\n");
        }
        assertTrue(old.setLastModified(yesterday));
        File uploaded = new File(WebStandIn.folder("logs"), old.getName() + ".rar");
        // Removes any archive left by an earlier run, so the exists() poll below reflects only
        // this upload.
        uploaded.delete();

        Robolectric.buildService(LogService.class, started).create().startCommand(0, 1);
        // Polls for up to 100 times 50 ms, five seconds in all; the extra 300 ms gives the service
        // time to delete the old log after the archive appears.
        for (int i = 0; i < 100 && !uploaded.exists(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        assertTrue(uploaded.exists());
        // The archive is opened as a zip whatever its extension, and must hold the old log under
        // its own name.
        try (ZipFile zip = new ZipFile(uploaded)) {
            assertNotNull(zip.getEntry(old.getName()));
        }
        assertFalse(old.exists());
        assertTrue(today.exists());
    }

    @Test
    public void aCrashIsWrittenAndEndsTheApp() throws IOException {
        Activity login = Screens.start(LoginActivity.class);
        assertEquals(Integer.valueOf(1), Screens.exitStatus(new Runnable() {
            @Override
            public void run() {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                        new IllegalStateException("the screen broke"));
            }
        }));
        assertTrue(login.isFinishing());
        File crash = null;
        for (File file : new File(LogService.PATH_LOGCAT).listFiles()) {
            // Takes a file with "crash" in its name modified in the last minute, so crash files
            // from earlier runs are ignored.
            if (file.getName().contains("crash") && file.lastModified() > System.currentTimeMillis() - 60000) {
                crash = file;
            }
        }
        assertNotNull(crash);
        assertTrue(new String(Files.readAllBytes(crash.toPath()), "UTF-8").contains("IllegalStateException: the screen broke"));
    }
}
