package com.ralsadex.smartdevice.data;

import java.util.List;

/**
 * Service names a device profile lists.
 */
public class BLDevSrvConstans {
    /** The smart plug services. */
    private static final String SP_PREFIX = "SP";

    /**
     * True when any service starts with "SP", case-sensitive; a null list and null entries match
     * nothing.
     */
    public static boolean isSPCategory(List<String> srvs) {
        if (srvs == null) {
            return false;
        }
        for (String srv : srvs) {
            if (srv != null && srv.startsWith(SP_PREFIX)) {
                return true;
            }
        }
        return false;
    }
}
