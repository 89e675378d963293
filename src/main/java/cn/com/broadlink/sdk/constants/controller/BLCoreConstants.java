/*
 * Holds integer codes grouped in nested classes, plus four product-type values and isAuxAc, which
 * checks a pid against those four; nothing here keeps state.
 */
package cn.com.broadlink.sdk.constants.controller;

public class BLCoreConstants {

    public static final class DevApConfigProtocol {

        public static final int DEFAULT = 0;
        public static final int ENCRYPT = 1;
        public static final int AUX = 2;

    }

    /**
     * DEFAULT here is 1, not 0 as in DevApConfigProtocol, while AUX is 2 in both, so the codes of
     * the two groups are not interchangeable.
     */
    public static final class DevProbeProtocol {

        public static final int DEFAULT = 1;
        public static final int AUX = 2;

    }

    public static final class NetMode {

        public static final int BL_NET_BOTH = 0x03;
        public static final int BL_NET_DEFAULT = 0x02;
        public static final int BL_NET_REMOTE_ONLY = 0x01;
        public static final int BL_NET_LAN_ONLY = 0x00;

    }

    public static final class DEVICE_TYPE {

        public static final int NORMAL = 0;

        public static final int VT_PLATFORM = 1;

        public static final int GROUP = 2;

        public static final int MULTIPLE = 3;

        public static final int VT_FUNCTION = 4;

    }

    public static final int PRODUCT_TYPE_AUX_AC = 0x621f;
    public static final int PRODUCT_TYPE_AUX_AC1 = 0x6245;
    public static final int PRODUCT_TYPE_AUX_AC2 = 0x62c0;
    public static final int PRODUCT_TYPE_AUX_AC3 = 0x6228;

    /**
     * Exact match only: isAuxAc(0x6245) is true, while any pid outside the four constants, such as
     * 0x6246, gives false.
     */
    public static final boolean isAuxAc(int pid) {
        return pid == PRODUCT_TYPE_AUX_AC
                || pid == PRODUCT_TYPE_AUX_AC1
                || pid == PRODUCT_TYPE_AUX_AC2
                || pid == PRODUCT_TYPE_AUX_AC3;
    }
}
