/*
 * Sets up the process-wide state for the app. On start it creates a shared thread pool and the
 * user, settings and SDK helpers, and picks region-specific device ids and SDK credentials from
 * the stored area. It then initializes the BroadLink SDK, account and family modules with those
 * credentials, starts log capture with a crash handler, measures the screen and creates the
 * storage folders. Static fields hold data that other screens share, such as device lists, the
 * login session, Wi-Fi credentials and the list of open activities that finish, restartApp and the
 * crash callback close. initData must run after mBlSettingUnits exists and before initSDK, which
 * hands the License and ChannelID it selects to BLLet.init.
 */
package com.ralsadex.smartdevice;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Process;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.base.BLConfigParam;
import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import com.norvidor.log.CrashInterface;
import com.norvidor.log.LogcatHelper;
import com.ralsadex.smartdevice.activity.LoadingActivity;
import com.ralsadex.smartdevice.common.BLLog;
import com.ralsadex.smartdevice.common.CrashUtils;
import com.ralsadex.smartdevice.common.app.BLFamilyManager;
import com.ralsadex.smartdevice.common.app.BLNewsUnits;
import com.ralsadex.smartdevice.common.app.BLSDKUnits;
import com.ralsadex.smartdevice.common.app.BLSDKUtils;
import com.ralsadex.smartdevice.common.app.BLSettingUnits;
import com.ralsadex.smartdevice.common.app.BLSettings;
import com.ralsadex.smartdevice.common.app.BLStorageUtils;
import com.ralsadex.smartdevice.common.app.BLUserInfoUnits;
import com.ralsadex.smartdevice.data.DeviceCaptureInfo;
import com.ralsadex.smartdevice.data.DeviceInfo;
import com.ralsadex.smartdevice.http.data.BLApiUrls;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AirApplication extends Application {
    /*------------BroadLink SDK------------*/
    public static String License = "YOUR_AB_LICENSE";//AB
    public static String ChannelID = "YOUR_AB_CHANNEL_ID";//AB
    private static final String TAG = "AirApplication";
    /**
     * Cached thread pool created in onCreate and shared by background work such as AboutActivity's
     * server lookups; it is null until onCreate has run.
     */
    public static ExecutorService FULL_TASK_EXECUTOR;
    /**
     * Product id and type for each of three device models. They are empty until initData sets them
     * for the area, and they stay empty if the area matches no case.
     */
    public static String devPid_new = "";
    public static String devType_new = "";
    public static String devPid_mobile = "";
    public static String devType_mobile = "";
    public static String devPid_window = "";
    public static String devType_window = "";

    /*------------BroadLink SDK------------*/
    public static BLSDKUtils mBLSDKUtils;
    public static BLSettingUnits mBlSettingUnits;
    public static BLNewsUnits mBlNewsUnits;
    /*------------Activity List------------*/
    public static List<Activity> mActivityList = new ArrayList<>();

    public static String loginSession = "";
    public static String ssid = "";
    public static String wifiPwd = "";

    public static List<DeviceInfo> mDevList = new ArrayList<>();
    public static List<DeviceInfo> mOwnDevList = new ArrayList<DeviceInfo>();
    public static List<BLDNADevice> localDevList = new ArrayList<BLDNADevice>();
    public static List<DeviceCaptureInfo> deviceCaptureInfos = new ArrayList<>();

    public static Map<String, String> devInfoMap = new HashMap<>();                         //save local device info
    public static int queryTime = 0;

    public static int shareMember = 0;

    /**
     * -2000 lies outside every valid longitude and latitude, so no real position equals these
     * initial values.
     */
    public static double longitude = -2000;
    public static double latitude = -2000;

    @Override
    public void onCreate() {
        super.onCreate();
        FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
        BLUserInfoUnits.getInstance().init(this);
        // Created before initData, which reads the area from it.
        mBlSettingUnits = new BLSettingUnits(this);
        mBLSDKUtils = BLSDKUtils.getInstance(this);
        BLSDKUnits.getInstance().init(this);

        // Must precede initSDK, because it sets the License and ChannelID that initSDK passes to
        // BLLet.init.
        initData();

        initSDK();
        initLogcatHelper();
        BLFamilyManager.getInstance().init(getApplicationContext());
        initAppInfo();

        CrashUtils.init(this);
    }

    private void initSDK() {

        BLConfigParam configParam = new BLConfigParam();
        configParam.put("CONTROLLER_LOCAL_TIMEOUT", "3000");
        configParam.put("CONTROLLER_REMOTE_TIMEOUT", "5000");

        configParam.put("CONTROLLER_JNI_LOG_LEVEL", "0");

        configParam.put("CONTROLLER_LOG_LEVEL", "0");

        configParam.put("CONTROLLER_NETMODE", "-1");

        configParam.put("CONTROLLER_SCRIPT_DOWNLOAD_VERSION", "1");

        configParam.put("APP_SERVICE_ENABLE", "1");

        // BLLet.init has to come first: the license id and company id read right after it come
        // from it, and BLApiUrls, BLFamily and BLAccount are all set up with those ids.
        BLLet.init(this, License, ChannelID, configParam);
        BLApiUrls.init(BLLet.getLicenseId());

        String licenseId = BLLet.getLicenseId();
        String companyId = BLLet.getCompanyid();
        BLFamily.init(companyId, licenseId);
        BLAccount.init(companyId, licenseId);

        // Registers the device controller's and the family module's login listeners with BLAccount
        // so both are told of account logins.
        BLAccount.addLoginListener(BLLet.Controller.getLoginListener());// SDK 设备登陆监听
        BLAccount.addLoginListener(BLFamily.getLoginListener());// SDK 家庭登陆监听

        BLLog.i("BroadLink SDK Version", "Version:" + BLLet.getSDKVersion());
    }

    private void initAppInfo() {

        queryPhoneWindowInfo();
        // create App folder
        appFolderCreate();

    }

    private void initLogcatHelper() {
        LogcatHelper.init(getApplicationContext(), 5, "TCL");
        LogcatHelper.start();
        // When LogcatHelper reports a crash, each tracked activity is finished and the process
        // exits with status 1.
        LogcatHelper.setCallBack(new CrashInterface() {

            @Override
            public void crashCallBack(boolean b, String s, String s1) {
                BLLog.i("AirApplication", "crash b: " + b + "  s: " + s + "  s1: " + s1);
                for (Activity activity : mActivityList) {
                    activity.finish();
                }
                System.exit(1);
            }
        });
    }


    public static void initData(){

        // A String switch throws NullPointerException if getArea returns null. An area other than
        // ru, eu, ab or cn leaves every field unchanged, so the device ids stay empty and the
        // previous license and channel remain.
        switch (mBlSettingUnits.getArea()){
            case "ru":
                devPid_new = "0000000000000000000000007b500000";
                devType_new = "20603";

                devPid_mobile = "000000000000000000000000db500000";
                devType_mobile = "20699";

                devPid_window = "000000000000000000000000d5500000";
                devType_window = "20693";

                ChannelID = "YOUR_RU_CHANNEL_ID";
                License = "YOUR_RU_LICENSE";
                break;
            case "eu":
                devPid_new = "0000000000000000000000007a500000";
                devType_new = "20602";

                devPid_mobile = "000000000000000000000000da500000";
                devType_mobile = "20698";

                devPid_window = "000000000000000000000000d4500000";
                devType_window = "20692";

                ChannelID = "YOUR_EU_CHANNEL_ID";
                License = "YOUR_EU_LICENSE";
                break;
            case "ab":
                devPid_new = "0000000000000000000000007c500000";
                devType_new = "20604";

                devPid_mobile = "000000000000000000000000d9500000";
                devType_mobile = "20697";

                devPid_window = "000000000000000000000000d3500000";
                devType_window = "20691";

                ChannelID = "YOUR_AB_CHANNEL_ID";
                License = "YOUR_AB_LICENSE";
                break;
            case "cn":
                devPid_new = "00000000000000000000000008510000";
                devType_new = "20744";

                devPid_mobile = "00000000000000000000000009510000";
                devType_mobile = "20745";

                devPid_window = "0000000000000000000000000b510000";
                devType_window = "20747";

                ChannelID = "YOUR_CN_CHANNEL_ID";
                License = "YOUR_CN_LICENSE";
                break;

        }


    }


    private void queryPhoneWindowInfo() {

        BLSettings.P_HEIGHT = getResources().getDisplayMetrics().heightPixels;
        BLSettings.P_WIDTH = getResources().getDisplayMetrics().widthPixels;
        // Normalizes to portrait so that P_HEIGHT is the longer side. For example, a landscape
        // reading of height 1080 and width 2340 becomes height 2340 and width 1080.
        if (BLSettings.P_HEIGHT < BLSettings.P_WIDTH){
            int temp = BLSettings.P_HEIGHT;
            BLSettings.P_HEIGHT = BLSettings.P_WIDTH;
            BLSettings.P_WIDTH = temp;
        }

        BLSettings.STATUS_HEIGHT = getStatusBarHeight();

        BLSettings.NAVIGATION_HEIGHT = getNavigationBarHeight();

    }

    public void appFolderCreate() {
        BLStorageUtils.init(this);
    }

    private int getNavigationBarHeight() {
        Resources resources = this.getResources();
        // Looks up the framework's navigation_bar_height dimension by name, so the value comes
        // from the running system's own resources.
        int resourceId = resources.getIdentifier("navigation_bar_height","dimen","android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private int getStatusBarHeight() {

        try {
            // Reads the internal status_bar_height resource id by reflection. The field is static,
            // so the instance from newInstance only serves as the argument to Field.get.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object dimen = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(dimen).toString());
            return getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * 退出应用
     */
    public void finish() {
        // Releases the SDK before closing the activities, then clears the list so a later call
        // does not finish them again.
        BLLet.finish();
        finishAllActivity();
        mActivityList.clear();
    }

    /**
     * Finishes each tracked activity but leaves it in the list; only finish clears it.
     */
    public void finishAllActivity() {
        for (Activity activity : mActivityList) {
            activity.finish();
        }
    }

    /**
     * 重启App
     */
    public void restartApp() {
        for (Activity activity : mActivityList) {
            activity.finish();
        }

        Intent intent = new Intent(this, LoadingActivity.class);
        // NEW_TASK is needed to start an activity from the Application context, and CLEAR_TOP
        // removes any activities above an existing LoadingActivity in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Killing the process right after startActivity means the pending LoadingActivity launch
        // needs a new process. In that process this onCreate runs again and all static fields
        // start over.
        Process.killProcess(Process.myPid());
    }
}
