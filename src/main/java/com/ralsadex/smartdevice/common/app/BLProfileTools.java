package com.ralsadex.smartdevice.common.app;

import com.ralsadex.smartdevice.data.BLDevProfileInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a product's profile from its device script: the services of its "srv=" lines.
 */
public class BLProfileTools {

    /** The profile, or null when the product has no script. */
    public static BLDevProfileInfo queryProfileInfoByPid(String pid) {
        List<String> srvs = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(BLStorageUtils.getScriptAbsolutePath(pid)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are trimmed first, so indented entries count; e.g. "  srv=SP2" adds "SP2".
                // Repeats are kept, in file order.
                if (line.trim().startsWith("srv=")) {
                    srvs.add(line.trim().substring(4));
                }
            }
        } catch (IOException e) {
            // Any read failure, a missing script included, gives null; a script with no "srv="
            // lines gives an empty list.
            return null;
        }
        BLDevProfileInfo info = new BLDevProfileInfo();
        info.setPid(pid);
        info.setSrvs(srvs);
        return info;
    }
}
