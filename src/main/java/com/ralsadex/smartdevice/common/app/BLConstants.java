/*
 * Gathers the app's shared constants in one place: intent extra keys, activity request codes,
 * asset and storage file names, device product identifiers with matching device type codes, menu
 * keys, a firmware query prefix, and login result codes. Apart from one mutable flag, every member
 * is a static final value, and nested classes group related sets. String and int constants
 * initialised with literals are compile-time constants, so classes compiled against them hold
 * copies of the values and must be recompiled when a value here changes.
 */
package com.ralsadex.smartdevice.common.app;

public class BLConstants {
    public static final String STR_BODY_ENCRYPT = "YOUR_BODY_ENCRYPT_KEY";
    /**
     * The only non-final field. It starts as false until some code assigns it, and every reader in
     * the process sees the same value. It is a plain field with no synchronization, so threads
     * that share it must order their reads and writes themselves.
     */
    public static boolean DEVICE_CONFIG;
    public static final String TEMP_IMAGE = "temp.png";
    /**
     * Extra keys are matched by their string value, not by the constant's name. Two keys with the
     * same value would overwrite each other in one Intent or Bundle, so any new key needs a value
     * that no other key uses.
     */
    public static final String INTENT_URL = "INTENT_URL";
    public static final String INTENT_CODE = "INTENT_CODE";
    public static final String INTENT_SSID = "INTENT_SSID";
    public static final String INTENT_SWING = "INTENT_SWING";
    public static final String INTENT_NAME = "INTENT_NAME";
    public static final String INTENT_MODE = "INTENT_MODE";
    public static final String INTENT_VALUE = "INTENT_VALUE";
    public static final String INTENT_SCHEDULE_TAG = "INTENT_SCHEDULE_TAG";
    public static final String INTENT_TIMER_TAG = "INTENT_TIMER_TAG";
    public static final String INTENT_COUNTRYCODE = "INTENT_COUNTRYCODE";
    public static final String INTENT_IMAGE_PATH = "INTENT_IMAGE_PATH";
    public static final String INTENT_PARAM = "INTENT_PARAM";
    public static final String INTENT_OBJECT = "INTENT_OBJECT";
    public static final String INTENT_DEVICE = "INTENT_DEVICE";
    public static final String INTENT_TYPE = "INTENT_TYPE";
    public static final String INTENT_ICON = "INTENT_ICON";
    public static final String INTENT_MODULE = "INTENT_MODULE";
    public static final String INTENT_ROOM = "INTENT_ROOM";
    public static final String INTENT_PHONE = "INTENT_PHONE";
    public static final String INTENT_EMAIL = "INTENT_EMAIL";
    public static final String INTENT_SWITCH = "INTENT_SWITCH";
    /**
     * The value differs from the constant's name because it lacks the INTENT_ prefix. Senders and
     * receivers must both use this constant rather than a literal copy of its name.
     */
    public static final String INTENT_DEVICE_STATUS = "DEVICE_STATUS";
    public static final String INTENT_DEVICE_REFRESH = "INTENT_DEVICE_REFRESH";
    public static final String INTENT_MODELNUMBER = "INTENT_MODELNUMBER";
    public static final String INTENT_WIDTH = "INTENT_WIDTH";
    public static final String INTENT_HEIGH = "INTENT_HEIGH";
    public static final String INTENT_CROPPHOTOPATH = "INTENT_CROPPHOTOPATH";
    /**
     * The value ends in TMP while the name ends in PATH. Code must read this extra through the
     * constant, not through the name's spelling.
     */
    public static final String INTENT_TAKEPHOTO_PATH = "INTENT_TAKEPHOTO_TMP";
    public static final String INTENT_IMAGE_URI = "INTENT_IMAGE_URI";
    public static final String INTENT_ID = "INTENT_ID";
    public static final String INTENT_SCHEDULE = "INTENT_SCHEDULE";
    public static final String INTENT_SCHEDULE_EDIT = "INTENT_SCHEDULE_EDIT";
    public static final String INTENT_FAN = "INTENT_FAN";
    public static final String INTENT_QR_SHARE = "INTENT_QR_SHARE";
    public static final String INTENT_DEVICE_ADDRESS = "INTENT_DEVICE_ADDRESS";
    public static final String INTENT_FAMILY = "INTENT_FAMILY";
    public static final String INTENT_FAMILYMEMBE = "INTENT_FAMILYMEMBE";
    public static final String INTENT_ADDITION_FUNCTION = "INTENT_ADDITION_FUNCTION";
    public static final String INTENT_ACCOUNT = "INTENT_ACCOUNT";
    public static final String INTENT_ACTION = "INTENT_ACTION";
    public static final String INTENT_TIMER = "INTENT_TIMER";
    public static final String INTENT_PROFILE = "INTENT_PROFILE";
    public static final String INTENT_PASSWORD = "INTENT_PASSWORD";
    public static final String INTENT_TIMER_NEW = "INTENT_TIMER_NEW";
    public static final String INTENT_TIMER_ADD = "INTENT_TIMER_ADD";
    public static final String INTENT_TIMER_EDIT = "INTENT_TIMER_EDIT";
    public static final String INTENT_SSID_PWD = "INTENT_SSID_PWD";
    public static final String INTENT_PID = "INTENT_PID";
    public static final String INTENT_SN = "INTENT_SN";
    public static final String INTENT_SSID_DEV = "INTENT_SSID_DEV";
    public static final String INTENT_DEVICE_DIDS = "INTENT_DEVICE_DIDS";
    public static final String INTENT_APPSETTING = "INTENT_APPSETTING";
    public static final String INTENT_DAY = "INTENT_DAY";
    public static final String INTENT_DATA_REPORT = "INTENT_DATA_REPORT";
    public static final String INTENT_QRCODE = "INTENT_QRCODE";
    public static final String INTENT_SCHEDULE_WEEKDAY = "INTENT_SCHEDULE_WEEKDAY";
    public static final String INTENT_SCHEDULE_WEEKEND = "INTENT_SCHEDULE_WEEKEND";
    public static final String INTENT_SCHEDULE_WEEK = "INTENT_SCHEDULE_WEEK";
    public static final String INTENT_FIRMWARE_UPDATE = "INTENT_FIRMWARE_UPDATE";
    public static final String INTENT_FIRMWARE_URL = "INTENT_FIRMWARE_URL";
    public static final String INTENT_FIRMWARE_SERVERVERSION = "INTENT_FIRMWARE_SERVERVERSION";
    public static final String INTENT_FIRMWARE_VERSION = "INTENT_FIRMWARE_VERSION";
    public static final String INTENT_DEVICE_SHORTCUT = "INTENT_DEVICE_SHORTCUT";
    public static final String INTENT_CROP_X = "INTENT_CROP_X";
    public static final String INTENT_CROP_Y = "INTENT_CROP_Y";
    public static final String INTENT_QR_AIR = "INTENT_QR_AIR";
    public static final String COMPANY_INFO = "CompanyInfo";
    public static final String COMPANY_ICON_IMAGE = "aboutIcon.png";
    public static final String COMPANY_ABOUT_BG = "back_640x960.png";
    public static final String COMPANY_LOAD_IMAGE = "loading_640x1136.png";
    public static final String COMPANY_PRIVACY = "privacy.html";
    public static final String COMPANY_PRIVACY_GDPR = "privacy_gdpr.html";
    public static final String HELP_INFO = "HELP_INFO";

    /**
     * These three request codes have different values, so a result handler that compares the
     * returned request code can tell which of the three requests finished.
     */
    public static final int REQUESTCODE_FROMGALLERY = 100;
    public static final int REQUESTCODE_FROMCAMERA = 101;
    public static final int REQUESTCODE_CROPIMAGE = 102;
    /**
     * The leading dot lets this be appended straight to a base name. TAKEICONPHOTO_NAME already
     * includes its extension and needs nothing appended.
     */
    public static final String IMAGE_TYPE_PNG = ".png";
    public static final String TAKEICONPHOTO_NAME = "takeicon_tmp.png";

    public static final String DEVICE_CONFIG_LIST = "DEVICE_CONFIG_LIST";

    /**
     * Each identifier is a 32-character string of lowercase hexadecimal digits. A case-sensitive
     * equals comparison will not match an uppercase copy. The twelve region and kind combinations
     * here each have a DEVTYPE constant with the same suffix. PID_OLD has no such counterpart.
     */
    public static final String PID_NEW_EU = "0000000000000000000000007a500000";
    public static final String PID_NEW_RU = "0000000000000000000000007b500000";
    public static final String PID_NEW_AB = "0000000000000000000000007c500000";
    public static final String PID_NEW_CN = "00000000000000000000000008510000";
    public static final String PID_WINDOW_EU = "000000000000000000000000d4500000";
    public static final String PID_WINDOW_RU = "000000000000000000000000d5500000";
    public static final String PID_WINDOW_AB = "000000000000000000000000d3500000";
    public static final String PID_WINDOW_CN = "0000000000000000000000000b510000";
    public static final String PID_MOBILE_EU = "000000000000000000000000da500000";
    public static final String PID_MOBILE_RU = "000000000000000000000000db500000";
    public static final String PID_MOBILE_AB = "000000000000000000000000d9500000";
    public static final String PID_MOBILE_CN = "00000000000000000000000009510000";
    //老设备码
    public static final String PID_OLD = "0000000000000000000000002e4e0000";

    //设备类型
    public static final String DEVTYPE_NEW_EU = "20602";
    /**
     * The type codes are held as decimal digit strings, not ints. Comparing one with a numeric
     * code needs a parse or a String.valueOf first, and a comparison between a String and an
     * Integer through equals is always false.
     */
    public static final String DEVTYPE_NEW_RU = "20603";
    public static final String DEVTYPE_NEW_AB = "20604";
    public static final String DEVTYPE_NEW_CN = "20744";
    public static final String DEVTYPE_WINDOW_EU = "20692";
    public static final String DEVTYPE_WINDOW_RU = "20693";
    public static final String DEVTYPE_WINDOW_AB = "20691";
    public static final String DEVTYPE_WINDOW_CN = "20747";
    public static final String DEVTYPE_MOBILE_EU = "20698";
    public static final String DEVTYPE_MOBILE_RU = "20699";
    public static final String DEVTYPE_MOBILE_AB = "20697";
    public static final String DEVTYPE_MOBILE_CN = "20745";


    // depot file
    public static final String VERSION_URL = "https://downloads.example/soft/app/version.html";
    /**
     * These are bare names with no path separators, so callers join them to a parent directory
     * themselves.
     */
    public static final String FILE_IR_DATA = "IrData";//学习遥控器数据
    public static final String FILE_DEVICE_ICON = "DeviceIcon";
    public static final String FILE_CON_CODE = "ConCode";
    public static final String FILE_SHARE = "SharedData";
    public static final String FILE_SCRIPTS = "Scripts";
    public static final String FILE_DRPS = "Drps";
    public static final String FILE_DATA = "data";
    public static final String FILE_FAMILY = "Family";
    public static final String SHARE_TEMP_DATA = "temp.zip";

    public static final String SCENE_NAME = "SceneIcon";
    public static final String OFF_LINE_ICON = "OffLineIcon";
    /**
     * FILE_S1 begins with a dot and works as a suffix. FILE_MS1 has no dot and is a complete name.
     */
    public static final String FILE_S1 = ".S1";
    public static final String FILE_MS1 = "MS1";


    /**
     * Each menu key's value is identical to its constant name.
     */
    public static final String MENU_MODE = "MENU_MODE";
    public static final String MENU_FAN = "MENU_FAN";
    public static final String MENU_TIMER = "MENU_TIMER";
    public static final String MENU_SWING = "MENU_SWING";
    public static final String MENU_ADDITION = "MENU_ADDITION";
    public static final String MENU_SCHEDULER = "MENU_SCHEDULER";
    public static final String MENU_DAY = "MENU_DAY";
    public static final String MENU_TEMP_UNIT = "MENU_TEMP_UNIT";
    public static final String BACK_VISIBLE = "BACK_VISIBLE";

    /**
     * The string ends with a query parameter and its equals sign, so the value is appended
     * directly. For example, appending DEVTYPE_NEW_EU gives a prefix followed by 20602. The
     * DEVTYPE values are digits only and need no URL encoding.
     */
    public static final String FIRMWARE_URL = "https://fwversions.example/getfwversion?devicetype=";
    /**
     * Android's NotificationManager treats a second notification posted with the same id as an
     * update to the first. Any other notification in the app therefore needs a different id to
     * appear alongside this one.
     */
    public static final int NOTIFICATION_ID_UPDATE = 1;

    /**
     * 设备名称最大字符
     */
    public static final int NAME_MAX_LENGTH = 50;

    public static class BLControlActConstans {
        /**
         * The action values are lowercase words, so any comparison with them is case-sensitive.
         */
        public static final String ACT_GET = "get";
        public static final String ACT_SET = "set";
    }


    public static class Picker {
        /**
         * The event id is the string "10003", not a number, so it must be passed to string-typed
         * parameters as it is.
         */
        public static final String DATA_Event_ID = "10003";
        public static final String DATA_Event_LABEL = "app data";
    }

    /**
     * Success is 0. The six not-logged-in codes are not all negative, because NOLOGIN_CODE5 is
     * 10011. A check such as code < 0 would miss that code, so each value has to be tested
     * explicitly.
     */
    public static class LoginErrorCode {
        public static final int SUCCESS_CODE = 0;// 成功
        public static final int NOLOGIN_CODE1 = -3003;
        public static final int NOLOGIN_CODE2 = -1012;
        public static final int NOLOGIN_CODE3 = -1009;
        public static final int NOLOGIN_CODE4 = -1000;
        public static final int NOLOGIN_CODE5 = 10011;
        public static final int NOLOGIN_CODE6 = -3102;
    }

    public static class APPConfigInfo {
        /**
         * These are single directory or name segments without separators, so callers build full
         * paths by joining them to a root.
         */
        public static final String BASE_FILE_PATH = "IntelligentAC";
        public static final String BROADLINK = "BroadLink";
    }
}
