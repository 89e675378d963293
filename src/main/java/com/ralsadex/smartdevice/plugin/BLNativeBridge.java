/*
 * Cordova plugin whose execute switches on the action string and answers through the callback
 * context. It reads the device from the hosting DNAH5Activity's mBlDeviceInfo. Device control runs
 * on Cordova's thread pool because the SDK call returns its result synchronously; the property
 * page opens on the UI thread, and the other actions answer at once. Returning false for an
 * unknown action makes Cordova report an invalid action to the page.
 */
package com.ralsadex.smartdevice.plugin;

import com.alibaba.fastjson.JSON;
import com.ralsadex.smartdevice.activity.DNAH5Activity;
import com.ralsadex.smartdevice.plugin.data.NativeTitleInfo;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

/**
 * What a device page asks of the app through cordova.exec(success, error, "BLNativeBridge", action,
 * args): the open device's info, its control, its property page, the title bar, and closing.
 */
public class BLNativeBridge extends CordovaPlugin {
    public static final String DEVICE_INFO = "deviceinfo";
    public static final String DEVICE_CONTROL = "devicecontrol";
    public static final String PROPERTY_PAGE = "openDevicePropertyPage";
    public static final String TITLE_BAR = "navCustomButton";
    public static final String CLOSE = "closeWebViewActivity";

    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Precondition: the page runs inside DNAH5Activity, otherwise the cast throws.
        final DNAH5Activity activity = (DNAH5Activity) cordova.getActivity();
        final BLDNADevice device = activity.mBlDeviceInfo;
        switch (action) {
            case DEVICE_INFO:
                callbackContext.success(JSON.toJSONString(device));
                return true;
            case DEVICE_CONTROL:
                // {"act": "get" | "set", "params": [...], "vals": [[{"idx": 1, "val": ...}], ...]}
                final BLStdControlParam param = JSON.parseObject(args.getString(0), BLStdControlParam.class);
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The result goes back through success whether the control worked or not,
                        // so the page must check its status itself.
                        BLStdControlResult result = BLLet.Controller.dnaControl(device.getDid(), null, param);
                        callbackContext.success(JSON.toJSONString(result));
                    }
                });
                return true;
            case PROPERTY_PAGE:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.openAppPropertyPage(callbackContext);
                    }
                });
                return true;
            case TITLE_BAR:
                // The first argument is JSON text for NativeTitleInfo, handed to the activity
                // before success is sent.
                activity.pushHander(JSON.parseObject(args.getString(0), NativeTitleInfo.class));
                callbackContext.success();
                return true;
            case CLOSE:
                activity.finish();
                callbackContext.success();
                return true;
            default:
                return false;
        }
    }
}
