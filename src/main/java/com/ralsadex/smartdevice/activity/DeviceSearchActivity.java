/*
 * Runs the search step of adding a device. On each resume it removes any earlier copy of the
 * target device, then probes the LAN on a background thread until a device matches cfgDid or
 * cfgAddr. That device is paired, stored in scanDevList and handed to scanRunnable, which picks a
 * script pid and subclass from its type, sends a "set" of devicetype and timezone, and opens
 * DeviceRenameActivity on success. ScanTask ticks the circular progress and reports FAIL_CONTROL
 * at 99, while a scanRunnable run with no device reports FAIL_SCAN. finishMark makes sure only one
 * outcome is shown, and showMark limits the work to while the screen is visible.
 */
package com.ralsadex.smartdevice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.com.broadlink.base.BLConfigParam;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLPairResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.BLLog;
import com.ralsadex.smartdevice.common.app.Product;
import com.ralsadex.smartdevice.view.BLAlert;
import com.ralsadex.smartdevice.view.CircleProgressView;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceSearchActivity extends TitleActivity {
    private static final String TAG = "DeviceSearchActivity";
    /**
     * One minute in milliseconds. startSearch posts scanRunnable with this delay, so if no device
     * has been paired by then, scanRunnable finds scanDevList empty and sends FAIL_SCAN.
     */
    private static final int SCAN_TIME = 1000 * 60;

    /**
     * ScanTask period in milliseconds. Progress goes from 1 to 99 one step per tick after a 1000
     * ms start delay, so the 99th tick at about 1000 + 98 * 920 = 91,160 ms sees 99 and sends
     * FAIL_CONTROL.
     */
    private final long scanTime = 920;
    /**
     * Did from the intent. Discovered dids match it by substring, and the all-zeros value switches
     * matching to cfgAddr.
     */
    private String cfgDid;
    /**
     * LAN address used when cfgDid is all zeros. A discovered device matches if its lanaddr
     * contains this value followed by "@", while removal in startSearch needs exact equality.
     */
    private String cfgAddr;
    /**
     * Only logged; startSearch turns a null or empty value into an empty string.
     */
    private String cfgType;
    private CircleProgressView mCircleProgressView;
    private static final int FAIL_SCAN = 0;
    private static final int FAIL_CONTROL = 1;
    private Handler mHandler;
    /**
     * Set when the flow reaches an outcome: rename, unsupported, or a failure alert. Each
     * completion branch checks it first so the outcome happens once, and onResume will not restart
     * the search while it is set. Only retry on the FAIL_CONTROL alert clears it.
     */
    private boolean finishMark = false;
    /**
     * True between onResume and onPause. While false, the handler drops FAIL_SCAN and FAIL_CONTROL
     * messages and scanRunnable returns at once.
     */
    private boolean showMark = false;
    /**
     * The scan listener adds a paired device only while this list is empty. scanRunnable treats
     * any size other than one as a failed scan.
     */
    final ArrayList<BLDNADevice> scanDevList = new ArrayList<BLDNADevice>();
    /**
     * Progress value taken when the device is paired. Retry on FAIL_CONTROL puts the circle back
     * to it, so the timer counts on from there.
     */
    private int scanProgress = 1;
    private Timer mScanTimer;
    private ScanTask mScanTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_search);

        setTitle(R.string.str_add_title, getResources().getColor(
                R.color.title_black));
        setTitleBackgroundColor(getResources().getColor(
                R.color.activity_gray_bg));
        setBackIVisible(R.drawable.arrow_left);

        cfgDid = getIntent().getStringExtra("INTENT_DEVICE_DIDS");
        cfgAddr = getIntent().getStringExtra("INTENT_DEVICE_ADDRESS");
        cfgType = getIntent().getStringExtra("INTENT_MODE");
        findView();
        setListener();
        initView();
        // initData must run before onResume because startSearch and the alerts post to mHandler,
        // which initData creates.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showMark = true;
        // startSearch runs on every resume until the search has finished, so coming back to this
        // screen while it searches starts removal and probing again.
        if (!finishMark) {
            startSearch();
            // onPause cancelled the timer, so it is restarted here from the circle's current
            // value.
            startScanTask();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        showMark = false;
        // Only the timer stops. Pending scanRunnable posts stay queued and return at once while
        // showMark is false.
        stopScanTask();
    }

    private void findView() {
        mCircleProgressView = (CircleProgressView) findViewById(R.id.todo_progress);
    }

    private void setListener() {
        setLeftButtonOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                back();
                // Cancels the SDK configuration and drops any queued scanRunnable before leaving.
                BLLet.Controller.deviceConfigCancel();
                mHandler.removeCallbacks(scanRunnable);
                // A do-nothing listener replaces the pairing listener, so devices seen after
                // leaving are neither paired nor added.
                BLLet.Controller.setOnDeviceScanListener(new BLDeviceScanListener() {
                    @Override
                    public void onDeviceUpdate(BLDNADevice bldnaDevice, boolean b) {

                    }
                });
            }
        });
    }

    private void initView() {
        mCircleProgressView.setProgress(1);
    }

    private void initData() {


        // Created on the main thread in onCreate, so alerts and progress changes made in
        // handleMessage run on the UI thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages that arrive while the screen is hidden are dropped, not queued for
                // later.
                if (showMark) {
                    switch (msg.what) {
                        case FAIL_SCAN:
                            // A final outcome: the timer stops, the circle fills, and the only
                            // button reopens DeviceAddActivity.
                            finishMark = true;
                            stopScanTask();
                            mCircleProgressView.setProgress(100);
                            BLAlert.OnAlertSelectId scanFailSelectId = new BLAlert.OnAlertSelectId() {

                                @Override
                                public void onClick(int whichButton) {
                                    Intent intent = new Intent();
                                    intent.setClass(DeviceSearchActivity.this, DeviceAddActivity.class);
                                    // CLEAR_TOP brings an existing DeviceAddActivity forward and
                                    // finishes the activities above it, and back() also closes
                                    // this screen.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    back();
                                }
                            };
                            BLAlert.showAlert(DeviceSearchActivity.this, null, getString(R.string.str_add_search_fail),
                                    getString(R.string.str_common_retry), "", scanFailSelectId);
                            break;
                        case FAIL_CONTROL:
                            // ScanTask has already stopped the timer before sending this message,
                            // so only the flag is set here.
                            finishMark = true;
                            BLAlert.OnAlertSelectId controlFailSelectId = new BLAlert.OnAlertSelectId() {

                                @Override
                                public void onClick(int whichButton) {
                                    // Button 0 is retry. It clears finishMark, restores the paired
                                    // progress, restarts the timer and runs scanRunnable at once.
                                    // If scanDevList is still empty, that run sends FAIL_SCAN.
                                    if (whichButton == 0) {
                                        finishMark = false;
                                        mCircleProgressView.setProgress(scanProgress);
                                        startScanTask();
                                        mHandler.post(scanRunnable);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(DeviceSearchActivity.this, DeviceAddActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        back();
                                    }
                                }
                            };
                            BLAlert.showAlert(DeviceSearchActivity.this, null, getString(R.string.str_add_control_fail),
                                    getString(R.string.str_common_retry), getString(R.string.str_common_cancel), controlFailSelectId);
                            break;
                    }
                }
            }

        };

    }

    /**
     * Runs on the main thread through mHandler. It is posted once after SCAN_TIME, at once when a
     * device is paired, and again after script downloads or failed control. Each run installs a
     * listener that only logs and restarts probing.
     */
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            if (!showMark) {
                return;
            }
            BLLet.Controller.setOnDeviceScanListener(new BLDeviceScanListener() {

                @Override
                public void onDeviceUpdate(BLDNADevice dev, boolean removed) {
                    BLLog.i(TAG, "scanRunnable onDeviceUpdate: Did: " + dev.getDid() + "  Mac: " + dev.getMac()
                            + "  Devtype: " + dev.getType() + " Pid:" + dev.getPid());
                }

            });
            BLLet.Controller.startProbe(3000);

            // Needs exactly one paired device. Zero, as when SCAN_TIME passes with no match, goes
            // to FAIL_SCAN in the else branch.
            if (scanDevList.size() == 1) {
                final BLDNADevice dev = scanDevList.get(0);
                // This type goes straight to the rename screen without sending any control
                // command.
                if (dev.getType() == 20014) {
                    if (!finishMark) {
                        stopScanTask();
                        finishMark = true;
                        mCircleProgressView.setProgress(100);
                        Intent intent = new Intent();
                        intent.setClass(DeviceSearchActivity.this, DeviceRenameActivity.class);
                        intent.putExtra("INTENT_DEVICE", dev);
                        // The intent is built before back() runs, and the rename screen opens
                        // after.
                        back();
                        startActivity(intent);
                    }
                } else {
                    String pid = "";
                    int subclass = -1;
                    // Three groups of four types each map to a pid and a numeric subclass from
                    // AirApplication. Any other type is reported as not supported.
                    if (dev.getType() == 20602 || dev.getType() == 20603 || dev.getType() == 20604
                            || dev.getType() == 20744) {
                        pid = AirApplication.devPid_new;
                        subclass = Integer.parseInt(AirApplication.devType_new);
                    } else if (dev.getType() == 20697 || dev.getType() == 20698 || dev.getType() == 20699
                            || dev.getType() == 20745) {
                        //移动空调
                        pid = AirApplication.devPid_mobile;
                        subclass = Integer.parseInt(AirApplication.devType_mobile);
                    } else if (dev.getType() == 20691 || dev.getType() == 20692 || dev.getType() == 20693
                            || dev.getType() == 20747) {
                        //窗机
                        pid = AirApplication.devPid_window;
                        subclass = Integer.parseInt(AirApplication.devType_window);
                    } else {
                        //不支持的设备
                        if (!finishMark) {
                            stopScanTask();
                            finishMark = true;
                            mCircleProgressView.setProgress(100);
                            BLAlert.OnAlertSelectId scanFailSelectId = new BLAlert.OnAlertSelectId() {
                                @Override
                                public void onClick(int whichButton) {
                                    back();
                                }
                            };
                            BLAlert.showAlert(DeviceSearchActivity.this, null, getString(R.string.str_add_not_support),
                                    getString(R.string.str_common_confirm), "", scanFailSelectId);
                        }
                        return;
                    }
                    String scriptPath = BLLet.Controller.queryScriptPath(pid);
                    // If the pid's script file is not yet on disk, both downloads start and the
                    // check runs again 2000 ms later. This loop repeats until the file exists or
                    // ScanTask removes the callback.
                    if (!BLCommonUtils.scriptFileExist(pid)) {
                        Product.downloadBLScript(pid);
                        BLLet.Controller.downloadScript(pid);
                        mHandler.postDelayed(scanRunnable, 2000);
                        return;
                    }
                    // Timezone in hours times 100, truncated to int. For example, +5.5 becomes 550
                    // and -3.5 becomes -350.
                    int timeZone = (int) (BLCommonUtils.getTimezoneDouble() * 100);
                    // Each parameter carries a one-element value list with idx 1. getParams and
                    // getVals are filled in step, so "devicetype" pairs with subclass and
                    // "timezone" with timeZone.
                    BLStdData.Value deviceTypeValue = new BLStdData.Value();
                    deviceTypeValue.setVal(subclass);
                    deviceTypeValue.setIdx(1);
                    ArrayList<BLStdData.Value> deviceTypeValues = new ArrayList<BLStdData.Value>();
                    deviceTypeValues.add(deviceTypeValue);
                    BLStdData.Value timeZoneValue = new BLStdData.Value();
                    timeZoneValue.setVal(timeZone);
                    timeZoneValue.setIdx(1);
                    ArrayList<BLStdData.Value> timeZoneValues = new ArrayList<BLStdData.Value>();
                    timeZoneValues.add(timeZoneValue);
                    BLStdControlParam stdControlParam = new BLStdControlParam();
                    stdControlParam.setAct("set");
                    stdControlParam.getParams().add("devicetype");
                    stdControlParam.getVals().add(deviceTypeValues);
                    stdControlParam.getParams().add("timezone");
                    stdControlParam.getVals().add(timeZoneValues);
                    BLConfigParam configParam = new BLConfigParam();
                    // The send count and the script path chosen above go to the controller as
                    // configuration strings.
                    configParam.put("CONTROLLER_SEND_COUNT", "5");
                    configParam.put("CONTROLLER_SCRIPT_PATH", scriptPath);
                    // dnaControl returns its result directly, so this call holds the main thread
                    // until it completes.
                    BLStdControlResult result = BLLet.Controller.dnaControl(dev.getDid(), null, stdControlParam, configParam);
                    // Only a non-null result with status 0 counts as success. Anything else posts
                    // scanRunnable again.
                    if (result != null && (result.getStatus() == 0)) {
                        if (!finishMark) {
                            stopScanTask();
                            finishMark = true;
                            mCircleProgressView.setProgress(100);
                            Intent intent = new Intent();
                            intent.setClass(DeviceSearchActivity.this, DeviceRenameActivity.class);
                            intent.putExtra("INTENT_DEVICE", dev);
                            back();
                            startActivity(intent);
                        }
                    } else {
                        if (!finishMark) {
                            // Retries straight away on the next loop pass, until control succeeds
                            // or ScanTask reaches 99 and removes the callback.
                            mHandler.post(scanRunnable);
                        }
                    }
                }
            } else {
                mHandler.sendEmptyMessage(FAIL_SCAN);
            }
        }
    };

    /*
     * 搜索线程
     */
    private void startSearch() {
        // The removals, pairing and probe run on a new thread, while mHandler keeps the results on
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posted first as the one-minute fallback. A successful pair removes it and posts
                // scanRunnable at once instead.
                mHandler.postDelayed(scanRunnable, SCAN_TIME);
                String newDid = "";
                if (TextUtils.isEmpty(cfgType)) {
                    cfgType = "";
                }
                // With a real did, the device is removed both under cfgDid and under the first
                // local did that contains cfgDid, so a longer stored did for the same device also
                // goes.
                if (!cfgDid.equals("00000000000000000000000000000000")) {
                    BLLet.Controller.removeDevice(cfgDid);
                    for (int i = 0; i < AirApplication.localDevList.size(); i++) {
                        final BLDNADevice dev = AirApplication.localDevList.get(i);
                        if (dev.getDid().contains(cfgDid)) {
                            newDid = dev.getDid();
                            break;
                        }
                    }
                    BLLet.Controller.removeDevice(newDid);
                    BLLog.i(TAG, "cfgType: " + cfgType + " Remove device did: " + cfgDid + " newDid: " + newDid);
                } else if (!TextUtils.isEmpty(cfgAddr)) {
                    String addrDid = "";
                    for (int i = 0; i < AirApplication.localDevList.size(); i++) {
                        final BLDNADevice dev = AirApplication.localDevList.get(i);
                        if (dev.getLanaddr().equals(cfgAddr)) {
                            addrDid = dev.getDid();
                            break;
                        }

                    }
                    BLLet.Controller.removeDevice(addrDid);
                    BLLog.i(TAG, "cfgType: " + cfgType + " Remove OldDevice did: " + cfgDid + "  ip: " + cfgAddr);
                } else {
                    BLLog.i(TAG, "cfgType: " + cfgType + " Remove OldDevice ip: null");
                }
                BLLet.Controller.setOnDeviceScanListener(new BLDeviceScanListener() {//探测设备

                    @Override
                    public void onDeviceUpdate(BLDNADevice dev, boolean removed) {
                        BLLog.i(TAG, "startSearch onDeviceUpdate: Did: " + dev.getDid() + "  Mac: " + dev.getMac()
                                + "  ip: " + dev.getLanaddr() + "  Devtype: " + dev.getType()
                                + " Pid:" + dev.getPid());
                        if (cfgDid.equals("00000000000000000000000000000000")) {
                            // Only the first match is taken, because further updates are ignored
                            // once scanDevList holds a device.
                            if (dev.getLanaddr().contains(cfgAddr + "@") && scanDevList.size() == 0) {
                                // Tries pairing up to five times. If all five fail, the listener
                                // returns without adding, and a later update for the same device
                                // can start over.
                                for (int i = 0; i < 5; i++) {
                                    BLPairResult pairResult = BLLet.Controller.pair(dev);
                                    if (pairResult.succeed()) {//配对成功
                                        BLLog.i(TAG, "pairId:" + pairResult.getId());
                                        // The pairing id and key are stored on the device before
                                        // it is added to the SDK and handed to scanRunnable.
                                        dev.setId(pairResult.getId());
                                        dev.setKey(pairResult.getKey());
                                        break;
                                    } else if (i >= 4) {
                                        return;
                                    }
                                }
                                scanDevList.add(dev);
                                BLLet.Controller.addDevice(dev);
                                // Cancels the pending one-minute scanRunnable and posts it now, so
                                // control starts as soon as the device is paired.
                                mHandler.removeCallbacks(scanRunnable);
                                mHandler.post(scanRunnable);
                                scanProgress = mCircleProgressView.getmProgress();
                            }
                        } else if (dev.getDid().contains(cfgDid) && scanDevList.size() == 0) {
                            for (int i = 0; i < 5; i++) {
                                BLPairResult pairResult = BLLet.Controller.pair(dev);
                                if (pairResult.succeed()) {
                                    BLLog.i(TAG, "pairId:" + pairResult.getId());
                                    dev.setId(pairResult.getId());
                                    dev.setKey(pairResult.getKey());
                                    break;
                                } else if (i >= 4) {
                                    return;
                                }
                            }
                            scanDevList.add(dev);
                            BLLet.Controller.addDevice(dev);
                            mHandler.removeCallbacks(scanRunnable);
                            mHandler.post(scanRunnable);
                            scanProgress = mCircleProgressView.getmProgress();
                        }
                    }
                });
                BLLet.Controller.startProbe(3000);//开始局域网探测
            }
        }).start();
    }

    /**
     * Stops any running task first, so only one timer ticks. A new Timer is made each time because
     * a cancelled java.util.Timer cannot schedule again.
     */
    private void startScanTask() {
        stopScanTask();
        if (mScanTimer == null) {
            mScanTimer = new Timer();
        }
        mScanTask = new ScanTask();
        // First tick after 1000 ms, then one every scanTime ms.
        mScanTimer.schedule(mScanTask, 1000, scanTime);
    }

    /**
     * Cancels the task and the timer and clears both fields, so startScanTask and repeated stop
     * calls see a clean state.
     */
    private void stopScanTask() {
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

    /**
     * Runs on the Timer thread. The circle is read here, but the update is handed to the UI
     * thread.
     */
    private class ScanTask extends TimerTask {
        @Override
        public void run() {
            final int curProgress = mCircleProgressView.getmProgress();
            if (curProgress < 99) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCircleProgressView.setProgress(curProgress + 1);
                    }
                });
            } else {
                // At 99 the search gives up. It drops the queued scanRunnable, silences the scan
                // listener and sends FAIL_CONTROL to the handler.
                mHandler.removeCallbacks(scanRunnable);
                BLLet.Controller.setOnDeviceScanListener(new BLDeviceScanListener() {

                    @Override
                    public void onDeviceUpdate(BLDNADevice dev, boolean removed) {

                    }

                });
                Message msg = new Message();
                msg.what = FAIL_CONTROL;
                Bundle data = new Bundle();
                data.putString("error", "");
                data.putString("msg", getString(R.string.str_common_time_out));
                msg.setData(data);
                mHandler.sendMessage(msg);
                // Cancels its own timer, so no more ticks follow the failure message.
                stopScanTask();
            }
        }
    }
}
