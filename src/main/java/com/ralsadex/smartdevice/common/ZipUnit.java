package com.ralsadex.smartdevice.common;

import java.io.File;
import java.io.IOException;

import cn.com.broadlink.base.BLCommonTools;

public class ZipUnit {

    /** Unpacks the zip at zipPath into destDir. */
    public static void upZipFile(String zipPath, String destDir) throws IOException {
        // Failures while unpacking reach the caller as IOException; nothing is caught here.
        BLCommonTools.upZipFile(new File(zipPath), destDir);
    }
}
