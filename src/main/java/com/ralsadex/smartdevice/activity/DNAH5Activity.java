/*
 * Hosts a device's H5 control page in a Cordova web view. The device and an optional page URL come
 * from the starting intent. Without a URL, the device's locally stored H5 index file is loaded,
 * located by the device pid. When the page asks for the app's property page, its callback is kept
 * and DeviceMoreActivity is opened; the page is answered on the next resume.
 */
package com.ralsadex.smartdevice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.app.BLSDKUtils;
import com.ralsadex.smartdevice.common.app.BLStorageUtils;
import com.ralsadex.smartdevice.view.BLProgressDialog;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 使用DNA接口的H5设备界面
 */
public class DNAH5Activity extends BaseCordovaActivity {

    private static final int RESULTCODE_DEVICE_AUTH = 10;
    public String mClassName;
    public String mLoadUrl;
    public BLDNADevice mBlDeviceInfo;

    private CallbackContext mCurrentH5Callbacker;
    private int mType;
    private CallbackContext mPropertyPageH5Callbacker;
    public String mDeviceUrlParam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before loadDeviceUrl, which reads mLoadUrl and mBlDeviceInfo.
        setListener();
        initData();
        loadDeviceUrl();
    }

    private void initData() {
        // loadDeviceUrl with no URL, and h5FolderBasePath, both call getPid on this device, so it
        // must be present in the intent for those paths.
        mBlDeviceInfo = this.getIntent().getParcelableExtra("INTENT_DEVICE");
        mLoadUrl = this.getIntent().getStringExtra("INTENT_URL");
    }

    private void loadDeviceUrl() {

        if (TextUtils.isEmpty(mLoadUrl)) {
            // The built file URL is stored back in mLoadUrl, so a later call loads the same file
            // without rebuilding it.
            mLoadUrl = "file:///" + BLStorageUtils.getH5IndexPath(mBlDeviceInfo.getPid());
            loadUrl(mLoadUrl);
        } else {
            loadUrl(mLoadUrl);
        }

    }

    private void downLoadDevUiScript() {
        AirApplication.mBLSDKUtils.downLoadDevUiScriptAsync(mBlDeviceInfo.getPid(), new BLSDKUtils.OnDeviceResourceDownloadListener() {

            BLProgressDialog blProgressDialog;

            @Override
            public void onStart() {
                blProgressDialog = BLProgressDialog.createDialog(DNAH5Activity.this, "");
                blProgressDialog.show();
            }

            @Override
            public void onComplete(boolean isSuccess) {

                if (isFinishing()) {
                    return;
                }

                blProgressDialog.dismiss();

                if (isSuccess) {
                    loadDeviceUrl();
                } else {
                    Toast.makeText(DNAH5Activity.this, R.string.str_dev_downfail, Toast.LENGTH_SHORT).show();
                    back();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        initView();

        // The H5 page is answered with status 0 once, on the resume after the property page
        // returns; the callback is then cleared.
        if (mPropertyPageH5Callbacker != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("status", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mPropertyPageH5Callbacker.success(object.toString());
            mPropertyPageH5Callbacker = null;
        }
    }

    private void initView() {

    }

    private void setListener() {

    }

    @Override
    public String h5FolderBasePath() {
        // Resolved from the device's pid, like the default index path, so mBlDeviceInfo must be
        // set.
        return BLStorageUtils.getH5Folder(mBlDeviceInfo.getPid());
    }

    @Override
    public void openAppPropertyPage(CallbackContext callbackContext) {
        // The callback is held, not answered, until onResume runs after DeviceMoreActivity
        // returns; a second request before then replaces the earlier callback.
        mPropertyPageH5Callbacker = callbackContext;
        Intent intent = new Intent();
        intent.putExtra("INTENT_DEVICE", mBlDeviceInfo);
        intent.setClass(this, DeviceMoreActivity.class);
        startActivity(intent);
    }

}
