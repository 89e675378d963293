/*
 * Fetches the URL, rewritten through HttpAccessor.serverUrl, with a blocking GET and 30-second
 * connect and read timeouts. The body is streamed into the temporary file, and the save file is
 * replaced by a rename only after that stream has closed, so the save path never holds a partial
 * download.
 */
package com.ralsadex.smartdevice.http;

import android.content.Context;

import com.ralsadex.smartdevice.common.BLLog;
import com.ralsadex.smartdevice.data.http.DownloadParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file: it is written to the temporary path and moved to the save path once complete.
 * Blocks; answers false when the server does not answer 200 or the file cannot be written.
 */
public class DownloadAccessor {
    private static final String TAG = "DownloadAccessor";
    private static final int TIMEOUT = 30000;

    public DownloadAccessor(Context context) {
    }

    public Boolean execute(String url, DownloadParameter parameter) {
        File temp = new File(parameter.getTempFilePath());
        File save = new File(parameter.getSaveFilePath());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(HttpAccessor.serverUrl(url)).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            try {
                // A non-200 answer returns before the temporary file is opened, so any earlier
                // temp file is left as it was.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    BLLog.i(TAG, "download " + url + " answered " + connection.getResponseCode());
                    return false;
                }
                temp.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            } finally {
                connection.disconnect();
            }
            save.getParentFile().mkdirs();
            // Removes an old save file first, because renameTo may fail onto an existing file; if
            // either step fails this returns false and the temp file stays in place.
            return (!save.exists() || save.delete()) && temp.renameTo(save);
        } catch (Exception e) {
            BLLog.e(TAG, "download " + url + " failed: " + e);
            // Any thrown failure, such as a timeout mid-stream, deletes the partial temp file
            // before false is returned.
            temp.delete();
            return false;
        }
    }
}
