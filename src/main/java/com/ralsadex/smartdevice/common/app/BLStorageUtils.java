package com.ralsadex.smartdevice.common.app;

import android.content.Context;

import java.io.File;

import cn.com.broadlink.sdk.BLLet;

/**
 * The app's folders under its files ("IntelligentAC"), and where the SDK keeps each product's
 * script and device pages.
 */
public class BLStorageUtils {
    /**
     * All four stay null until init has run.
     */
    public static String BASE_PATH;
    public static String COMPANY_PATH;
    public static String CACHE_PATH;
    public static String TEMP_PATH;

    public static void init(Context context) {
        // External storage can be unavailable, giving null; the internal files folder is used
        // then.
        File files = context.getExternalFilesDir(null);
        if (files == null) {
            files = context.getFilesDir();
        }
        BASE_PATH = new File(files, BLConstants.APPConfigInfo.BASE_FILE_PATH).getPath();
        // folder() builds on BASE_PATH, so that must be set first.
        COMPANY_PATH = folder("Company");
        CACHE_PATH = folder("Cache");
        TEMP_PATH = folder("Temp");
    }

    private static String folder(String name) {
        File folder = new File(BASE_PATH, name);
        // Creates the folder when missing; an existing one is left as it is.
        folder.mkdirs();
        return folder.getPath();
    }

    public static String getScriptAbsolutePath(String pid) {
        return BLLet.Controller.queryScriptPath(pid);
    }

    /** The folder of the product's device pages. */
    public static String getH5Folder(String pid) {
        return BLLet.Controller.queryUIPath() + File.separator + pid;
    }

    /** The start page of the product's device pages. */
    public static String getH5IndexPath(String pid) {
        // Always the "zh-cn" page, e.g. pid "abc" gives <UI path>/abc/zh-cn/app.html.
        return getH5Folder(pid) + File.separator + "zh-cn" + File.separator + "app.html";
    }
}
