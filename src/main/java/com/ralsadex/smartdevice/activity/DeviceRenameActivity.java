/*
 * Names a newly configured device and adds it to the user's family. The complete button requires
 * Wi-Fi connected to the SSID in AirApplication.ssid and a non-empty name. Some type codes are
 * then remapped to a type and pid held in AirApplication, and DnaControlSetTask calls
 * addDeviceToFamily off the main thread. On status 0 it fetches the device UI package if absent
 * and returns to HomeActivity with a refresh flag. Location helpers fill the static
 * AirApplication.latitude and longitude once permission request 1 is granted, and onResume starts
 * device probing with a listener that only logs.
 */
package com.ralsadex.smartdevice.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.family.result.BLModuleControlResult;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.BLLog;
import com.ralsadex.smartdevice.common.app.BLFamilyManager;
import com.ralsadex.smartdevice.common.app.Product;
import com.ralsadex.smartdevice.http.BLErrCode;
import com.ralsadex.smartdevice.view.BLProgressDialog;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

/**
 * 设备重命名页面
 */
public class DeviceRenameActivity extends TitleActivity {
    private static final String TAG = "DeviceRenameActivity";
    /**
     * The device from the INTENT_DEVICE extra. Its name, type and pid are changed in place before
     * it is sent to addDeviceToFamily.
     */
    BLDNADevice cfgDev;

    EditText nameEditText;
    TextView completeTextView;

    private LocationManager mLocationManager;
    /**
     * The most recent location returned by getLocation; it may be null.
     */
    private Location mLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_rename);
        setTitle(R.string.str_add_title, getResources().getColor(R.color.title_black));
        setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
        setBackIVisible(R.drawable.arrow_left);

        cfgDev = getIntent().getParcelableExtra("INTENT_DEVICE");
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        findView();
        setListener();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new listener is registered on every resume. It only logs name, type and MAC for each
        // device update.
        BLLet.Controller.setOnDeviceScanListener(new BLDeviceScanListener() {

            @Override
            public void onDeviceUpdate(BLDNADevice logicDev, boolean isLocal) {
                BLLog.d(TAG, "onDeviceUpdate: devName:" + logicDev.getName() + " devType:" + logicDev.getType() + " mac:" + logicDev.getMac());

            }
        });
        BLLet.Controller.startProbe(3000);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findView() {
        nameEditText = (EditText) findViewById(R.id.devname_tv);
        completeTextView = (TextView) findViewById(R.id.btn_complete);
    }

    private void setListener() {
        completeTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Both the Wi-Fi check and the SSID match must pass. Otherwise the toast appends
                // the expected SSID to the message.
                if (BLCommonUtils.isWifiConnect(DeviceRenameActivity.this) && BLCommonUtils.getWIFISSID(DeviceRenameActivity.this).equals(AirApplication.ssid)) {
                    String devsubtype = AirApplication.devType_new;
                    // The timezone value is turned into a string by concatenating it with an empty
                    // string.
                    String tz = "" + BLCommonUtils.getTimezoneDouble();
                    String devName = nameEditText.getText().toString().trim();
                    // The name is trimmed first, so input made only of spaces counts as empty and
                    // cfgDev is left untouched.
                    if (TextUtils.isEmpty(devName)) {
                        BLCommonUtils.toastShow(DeviceRenameActivity.this, R.string.str_add_input_name);
                        return;
                    }

                    cfgDev.setName(devName);
                    // Three groups of four type codes each map to one type and pid pair from
                    // AirApplication. Integer.parseInt throws NumberFormatException if the stored
                    // string is not numeric. Any other type keeps its own type and pid.
                    if (cfgDev.getType() == 20602 || cfgDev.getType() == 20603 || cfgDev.getType() == 20604 || cfgDev.getType() == 20744) {
                        cfgDev.setType(Integer.parseInt(AirApplication.devType_new));
                        cfgDev.setPid(AirApplication.devPid_new);
                    } else if (cfgDev.getType() == 20697 || cfgDev.getType() == 20698 || cfgDev.getType() == 20699 || cfgDev.getType() == 20745) {
                        cfgDev.setType(Integer.parseInt(AirApplication.devType_mobile));
                        cfgDev.setPid(AirApplication.devPid_mobile);
                    } else if (cfgDev.getType() == 20691 || cfgDev.getType() == 20692 || cfgDev.getType() == 20693 || cfgDev.getType() == 20747) {
                        cfgDev.setType(Integer.parseInt(AirApplication.devType_window));
                        cfgDev.setPid(AirApplication.devPid_window);
                    }
                    DnaControlSetTask dnaControlSetTask = new DnaControlSetTask();
                    // The task runs on the application's FULL_TASK_EXECUTOR instead of AsyncTask's
                    // default serial executor.
                    dnaControlSetTask.executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, devsubtype, tz);
                } else {
                    BLCommonUtils.toastShow(DeviceRenameActivity.this, getString(R.string.str_add_no_wifi) + AirApplication.ssid);
                }
            }
        });
    }

    /**
     * Updates requested in getLocation arrive here and overwrite the shared static coordinates; a
     * null location is ignored.
     */
    LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                return;
            }
            AirApplication.latitude = location.getLatitude();
            AirApplication.longitude = location.getLongitude();

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Location is read only for request code 1 when the first result is granted. Other codes
        // go straight to the superclass.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mLocation = getLocation();
            if (mLocation != null) {
                AirApplication.latitude = mLocation.getLatitude();
                AirApplication.longitude = mLocation.getLongitude();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public Location getLocation() {
        // Returns null when neither fine nor coarse location permission is granted, so no updates
        // are registered then.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return null;
        }

        // GPS's last fix is preferred, with the network provider as fallback. Both can be null,
        // and so can the return value.
        mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (mLocation == null) {
            mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        // Asks for network updates at least 1000 ms apart with no minimum distance, delivered to
        // mLocationListener.
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, mLocationListener);


        return mLocation;

    }

    /**
     * True when the GPS provider is enabled in system settings.
     */
    private boolean gpsIsOpen() {
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }

    /**
     * True when the network location provider is enabled.
     */
    private boolean netWorkIsOpen() {
        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return true;
        }
        return false;
    }

    private void initData() {
    }

    private void initView() {
    }

    /**
     * Adds cfgDev to the family in the background and decides the next screen from the result.
     */
    private class DnaControlSetTask extends AsyncTask<String, Void, BLBaseResult> {
        private BLProgressDialog mBlProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is created on the main thread before the blocking call begins.
            mBlProgressDialog = BLProgressDialog.createDialog(DeviceRenameActivity.this);
            mBlProgressDialog.show();
        }

        @Override
        protected BLBaseResult doInBackground(String... url) {
            BLModuleControlResult retLogicControlResult = null;
            // A blocking call on the worker thread. The result is returned as is and may be null,
            // which onPostExecute treats as a network error.
            retLogicControlResult = BLFamilyManager.getInstance().addDeviceToFamily(cfgDev);
            BLLog.i(TAG, "Add device Name:" + cfgDev.getName() + "  Did: " + cfgDev.getDid());
            return retLogicControlResult;
        }

        @Override
        protected void onPostExecute(BLBaseResult result) {
            super.onPostExecute(result);
            try {
                // Nothing is handled unless the progress dialog is still showing
                if (null == mBlProgressDialog || !mBlProgressDialog.isShowing()) {
                    return;
                }
                mBlProgressDialog.dismiss();
                mBlProgressDialog = null;
            } catch (Exception e) {
                BLLog.e(TAG, e.toString());
            }
            // Status 0 counts as success; any other status shows the message BLErrCode maps from
            // the error code.
            if (null != result && 0 == result.getStatus()) {
                // The UI package for the new pid is downloaded only when uiFileExit reports it
                // missing.
                if (!BLCommonUtils.uiFileExit(cfgDev.getPid())) {
                    Product.downloadBLUI(cfgDev.getPid());
                }
                Intent intent = new Intent();
                intent.setClass(DeviceRenameActivity.this, HomeActivity.class);
                intent.putExtra("INTENT_DEVICE_REFRESH", "refresh");
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing HomeActivity.
                // That instance then receives the refresh extra.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                back();
            } else if (null != result) {
                BLLog.i(TAG, result.getError() + " : " + result.getMsg());
                BLCommonUtils.toastShow(DeviceRenameActivity.this, BLErrCode.getErrorMsg(DeviceRenameActivity.this, result.getError()));
            } else {
                // A null result gets a generic network error toast.
                BLCommonUtils.toastShow(DeviceRenameActivity.this, R.string.str_error_network);
            }
        }
    }

}
