/*
 * Copies assets and files to paths on storage and saves bitmaps as PNG, creating parent folders
 * first. The shared copy helper takes ownership of the input stream and closes it.
 */
package com.ralsadex.smartdevice.common;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BLFileUtils {
    private static final String TAG = "BLFileUtils";

    private static void copy(InputStream in, File dest) throws IOException {
        File parent = dest.getParentFile();
        // A bare file name has no parent, so folder creation is skipped.
        if (parent != null) {
            parent.mkdirs();
        }
        // The input stream is closed here with the output stream, so callers must not reuse it; it
        // is closed even if opening dest fails.
        try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            // The loop stops at end of stream, where read gives -1.
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Copies a bundled asset to destPath, making its folders; false when that fails. */
    public static boolean copyAssertToSDCard(Context context, String assetName, String destPath) {
        try {
            copy(context.getAssets().open(assetName), new File(destPath));
            return true;
        } catch (IOException e) {
            BLLog.e(TAG, "copy " + assetName + " failed: " + e);
            return false;
        }
    }

    public static void copyFile(File src, File dest) throws IOException {
        // An error opening src throws before copy runs, so nothing is created at dest.
        copy(new java.io.FileInputStream(src), dest);
    }

    /** Saves the bitmap as PNG in dir; answers the file, or null when it could not be written. */
    public static File saveBitmapToFile(Bitmap bitmap, String dir, String fileName) {
        File file = new File(dir, fileName);
        // The parent is created first, so a new cache folder does not make the write fail.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            BLLog.e(TAG, "save " + file + " failed: " + e);
            return null;
        }
    }
}
