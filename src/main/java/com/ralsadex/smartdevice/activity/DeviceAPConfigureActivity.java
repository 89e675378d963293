/*
 * Sends the home Wi-Fi name and password to a device over its own hotspot with the BroadLink SDK,
 * then waits for the phone to return to the home network and hands the device id on to the search
 * screen. The first tap on next runs APConfigTask. Its success sets apConfigMark, which turns the
 * same button into a network check and lets onResume start ScanTask polling. When ScanTask sees
 * the home SSID, it sets wifiReconnect and posts SUCCESS to mHandler, which opens
 * DeviceSearchActivity on the main thread. The FAIL message leads to ScanDevTask, a one-minute
 * local probe that opens the rename screen for the matching device.
 */
package com.ralsadex.smartdevice.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.com.broadlink.base.BLConfigParam;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;
import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;
import cn.com.broadlink.sdk.result.controller.BLAPConfigResult;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.BLLog;
import com.ralsadex.smartdevice.view.BLAlert;
import com.ralsadex.smartdevice.view.BLProgressDialog;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceAPConfigureActivity extends TitleActivity {

    private final static String TAG = "DeviceAPConfigure";

    private final static int SUCCESS = 0;

    private final static int FAIL = 1;

    @SuppressWarnings("unused")
    private final static int FAIL_CONFIGURE = 2;

    /**
     * One minute in milliseconds; ScanDevTask sleeps this long while the SDK probe collects
     * devices.
     */
    private final static int SCAN_TIME = 1000 * 60;

    /**
     * Period in milliseconds between SSID checks by ScanTask, after a first delay of one second.
     */
    private final static int scanTime = 3000;

    private Timer mScanTimer;

    private ScanTask mScanTask;

    private TextView nextTextView;

    private String ssid = "";

    private String pwd = "";

    private BLProgressDialog mBlProgressDialog;

    /**
     * Filled from the SDK scan callback and returned by ScanDevTask; it holds at most the first
     * device whose id contains resultDid.
     */
    final ArrayList<BLDNADevice> scanDevList = new ArrayList<BLDNADevice>();

    private String curSSID = "";

    /**
     * Becomes true only after deviceAPConfig reports status 0. It decides whether next runs the
     * configuration or checks the network, and whether onResume starts polling.
     */
    private boolean apConfigMark = false;

    /**
     * Set once ScanTask has seen the home SSID, so SUCCESS is posted a single time and onResume
     * does not poll again.
     */
    private boolean wifiReconnect = false;

    /**
     * Device id part of the hotspot name passed in as INTENT_SSID_DEV; it is matched by substring
     * against scanned device ids.
     */
    private String resultDid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_apconfigure);

        setTitle(R.string.str_add_ap_configure, getResources().getColor(R.color.title_black));
        setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
        setBackIVisible(R.drawable.arrow_left);
        findView();
        setListener();
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling runs only between a successful configuration and the first sight of the home
        // network. onPause stops it, so it starts again when the user comes back from the Wi-Fi
        // picker.
        if (apConfigMark && !wifiReconnect) {
            startScanTask();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopScanTask();
    }

    private void findView() {
        nextTextView = (TextView) findViewById(R.id.next_tv);
    }

    private void setListener() {
        nextTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (apConfigMark) {
                    curSSID = BLCommonUtils.getWIFISSID(DeviceAPConfigureActivity.this);
                    // The phone is not back on the home SSID yet, so the user is sent to the Wi-Fi
                    // picker; once it is, the device search starts, as the timer does.
                    if (!curSSID.equals(ssid)) {
                        BLAlert.OnAlertSelectId listener = new BLAlert.OnAlertSelectId() {

                            @Override
                            public void onClick(int whichbutton) {
                                Intent intent = new Intent();
                                intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                                DeviceAPConfigureActivity.this.startActivity(intent);
                            }
                        };
                        BLAlert.showAlert(DeviceAPConfigureActivity.this, null,
                                DeviceAPConfigureActivity.this.getString(R.string.str_add_ap_success) + " " + ssid,
                                DeviceAPConfigureActivity.this.getString(R.string.str_common_confirm), "", listener);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(DeviceAPConfigureActivity.this, DeviceSearchActivity.class);
                        // These are the same extras as the SUCCESS message, so both paths open the
                        // search in AP mode for resultDid.
                        intent.putExtra("INTENT_MODE", "AP");
                        intent.putExtra("INTENT_DEVICE_DIDS", resultDid);
                        DeviceAPConfigureActivity.this.startActivity(intent);
                    }

                } else {
                    BLDeviceConfigParam configParam = new BLDeviceConfigParam();
                    configParam.setSsid(ssid);
                    configParam.setPassword(pwd);
                    configParam.setGatewayaddr(BLCommonUtils.getWifiGatWay(DeviceAPConfigureActivity.this));
                    configParam.setVersion(3);
                    // The SDK call blocks, so it runs on the app's shared executor; onPostExecute
                    // then picks the success or failure alert.
                    new APConfigTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, configParam);
                }
            }
        });

    }

    private void initData() {
        // A missing extra leaves the field null, replacing the empty-string default.
        ssid = getIntent().getStringExtra("INTENT_SSID");
        pwd = getIntent().getStringExtra("INTENT_SSID_PWD");
        resultDid = getIntent().getStringExtra("INTENT_SSID_DEV");
    }

    private void initView() {

    }

    /**
     * Synchronized with stopScanTask because ScanTask stops polling from the timer thread. Calling
     * stop first keeps at most one timer alive, and a fresh Timer is built because a cancelled one
     * cannot schedule again.
     */
    private synchronized void startScanTask() {
        stopScanTask();
        if (mScanTimer == null)
            mScanTimer = new Timer();
        mScanTask = new ScanTask();
        mScanTimer.schedule(mScanTask, 1000, scanTime);
    }

    private synchronized void stopScanTask() {
        if (mScanTask != null) {
            mScanTask.cancel();
            mScanTask = null;
        }

        if (mScanTimer != null) {
            mScanTimer.purge();
            mScanTimer.cancel();
            mScanTimer = null;
        }
    }

    // Waits until the phone is back on the home Wi-Fi, then opens the device search once
    private class ScanTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the timer thread, so the activity launch is handed to mHandler instead of
            // being done here.
            curSSID = BLCommonUtils.getWIFISSID(DeviceAPConfigureActivity.this);
            if (curSSID.equals(ssid) && !wifiReconnect) {
                wifiReconnect = true;
                mHandler.sendEmptyMessage(SUCCESS);
                stopScanTask();
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main looper.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    Intent intent = new Intent();
                    intent.setClass(DeviceAPConfigureActivity.this, DeviceSearchActivity.class);
                    intent.putExtra("INTENT_MODE", "AP");
                    intent.putExtra("INTENT_DEVICE_DIDS", resultDid);
                    DeviceAPConfigureActivity.this.startActivity(intent);
                    break;
                case FAIL:
                    BLAlert.OnAlertSelectId listener = new BLAlert.OnAlertSelectId() {

                        @Override
                        public void onClick(int whichbutton) {
                            // Only button index 0 starts another one-minute probe; any other
                            // choice just closes the alert.
                            if (whichbutton == 0) {
                                new ScanDevTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
                            }
                        }
                    };
                    BLAlert.showAlert(DeviceAPConfigureActivity.this, null,
                            DeviceAPConfigureActivity.this.getString(R.string.str_add_search_fail),
                            DeviceAPConfigureActivity.this.getString(R.string.str_common_confirm),
                            DeviceAPConfigureActivity.this.getString(R.string.str_common_cancel), listener);

                    break;
                default:
                    break;
            }
        }
    };

    private class ScanDevTask extends AsyncTask<String, Void, ArrayList<BLDNADevice>> {
        BLProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = BLProgressDialog.createDialog(DeviceAPConfigureActivity.this, "");
            progressDialog.show();
        }

        @Override
        protected ArrayList<BLDNADevice> doInBackground(String... arg0) {

            // The listener is registered before the probe starts so early updates reach it. It
            // keeps only the first device whose did contains resultDid.
            BLLet.Controller.setOnDeviceScanListener(new BLDeviceScanListener() {

                @Override
                public void onDeviceUpdate(BLDNADevice device, boolean isNew) {
                    BLLog.i(TAG, "APConfig onDeviceUpdate: " + device.getName());
                    if (device.getDid().contains(resultDid)) {
                        if (scanDevList.size() == 0) {
                            scanDevList.add(device);
                        }
                    }
                }
            });
            // Starts the SDK probe with a 3000 ms argument, then this worker thread sleeps
            // SCAN_TIME so results collect. An interrupt ends the wait early and returns whatever
            // was found.
            BLLet.Controller.startProbe(3000);
            try {
                Thread.sleep(SCAN_TIME);
            } catch (Exception e) {
                BLLog.e(TAG, e.toString());
            }
            return scanDevList;
        }

        @Override
        protected void onPostExecute(final ArrayList<BLDNADevice> result) {
            super.onPostExecute(result);
            if (null != progressDialog) {
                progressDialog.dismiss();
                // A non-empty list holds a matching device, which is opened in
                // DeviceRenameActivity before back() closes this screen. An empty or null list
                // posts FAIL to offer another scan.
                if (result != null && result.size() > 0) {

                    for (int i = 0; i < result.size(); i++) {
                        BLDNADevice curDev = result.get(i);
                        if (curDev.getDid().contains(resultDid)) {
                            Intent intent = new Intent();
                            intent.setClass(DeviceAPConfigureActivity.this, DeviceRenameActivity.class);
                            intent.putExtra("INTENT_DEVICE", curDev);
                            DeviceAPConfigureActivity.this.startActivity(intent);
                            back();
                            return;
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(FAIL);
                }
            }
        }
    }

    private class APConfigTask extends AsyncTask<BLDeviceConfigParam, Void, BLAPConfigResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBlProgressDialog = BLProgressDialog.createDialog(DeviceAPConfigureActivity.this);
            mBlProgressDialog.show();
        }

        @Override
        protected BLAPConfigResult doInBackground(BLDeviceConfigParam... params) {

            // Cancelling the progress dialog aborts the running SDK configuration.
            mBlProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    BLLet.Controller.deviceConfigCancel();
                }
            });

            BLConfigParam config = new BLConfigParam();
            // Local controller timeout of 4000 milliseconds, given to the SDK as a string.
            config.put("CONTROLLER_LOCAL_TIMEOUT", "4000");

            // Blocks until the SDK finishes; ssid and pwd come from the activity fields filled in
            // initData.
            return BLLet.Controller.deviceAPConfig(ssid, pwd, 3, config);
        }

        @Override
        protected void onPostExecute(BLAPConfigResult result) {
            super.onPostExecute(result);
            if (null != mBlProgressDialog) {
                mBlProgressDialog.dismiss();
                // Status 0 is taken as success; a null result is handled as a failure.
                if (result != null && result.getStatus() == 0) {
                    // From here on, next checks the SSID instead of configuring again. The alert
                    // sends the user to the Wi-Fi picker to rejoin the home network.
                    apConfigMark = true;

                    BLAlert.OnAlertSelectId listener = new BLAlert.OnAlertSelectId() {

                        @Override
                        public void onClick(int whichbutton) {
                            Intent intent = new Intent();
                            intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                            DeviceAPConfigureActivity.this.startActivity(intent);
                        }
                    };
                    BLAlert.showAlert(DeviceAPConfigureActivity.this, null,
                            DeviceAPConfigureActivity.this.getString(R.string.str_add_ap_success) + " " + ssid,
                            DeviceAPConfigureActivity.this.getString(R.string.str_common_confirm), "", listener);

                } else {
                    BLAlert.OnAlertSelectId listener = new BLAlert.OnAlertSelectId() {

                        @Override
                        public void onClick(int whichbutton) {
                            // Only button index 1 returns to DeviceAddActivity, clearing the
                            // screens above it and closing this one. Otherwise apConfigMark stays
                            // false, so next runs the configuration again.
                            if (whichbutton == 1) {
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setClass(DeviceAPConfigureActivity.this, DeviceAddActivity.class);
                                DeviceAPConfigureActivity.this.startActivity(intent);
                                back();
                            }
                        }
                    };
                    BLAlert.showAlert(DeviceAPConfigureActivity.this, null,
                            DeviceAPConfigureActivity.this.getString(R.string.str_add_ap_fail),
                            DeviceAPConfigureActivity.this.getString(R.string.str_common_retry),
                            DeviceAPConfigureActivity.this.getString(R.string.str_add_reconfig), listener);
                }
            }
        }
    }

}
