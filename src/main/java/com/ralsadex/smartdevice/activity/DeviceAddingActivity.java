/*
 * Runs the smart-config step that sends the Wi-Fi name and password to a device through the SDK
 * controller, and shows progress while it waits. startConfig blocks a worker thread on
 * deviceConfig, while ScanTask on a Timer moves the progress circle up by one about every 820 ms
 * and reports a timeout when it reaches 99. Results reach the main-thread handler as messages,
 * which it ignores while paused (showMark false). finishMark stops any new attempt on resume once
 * a result is in, and configMark stops a second config while one is running. On success it opens
 * the device search screen with the returned did and address; on failure it offers the
 * access-point screen with the same credentials, or leaving.
 */
package com.ralsadex.smartdevice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;
import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;
import cn.com.broadlink.sdk.result.controller.BLDeviceConfigResult;

import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.BLLog;
import com.ralsadex.smartdevice.common.app.BLConstants;
import com.ralsadex.smartdevice.http.BLErrCode;
import com.ralsadex.smartdevice.view.BLAlert;
import com.ralsadex.smartdevice.view.CircleProgressView;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceAddingActivity extends TitleActivity {

    private static final String TAG = "DeviceAddingActivity";

    /**
     * Message codes handled by mHandler.
     */
    private static final int START_CONFIG = 0;
    private static final int FAIL = 1;
    private static final int FAIL_CONFIGURE = 2;
    private static final int SEARCH_DEVICE = 3;
    private static final int COMPLETE = 4;

    private static final int SCAN_TIME = 60000;

    private Handler mHandler;

    /**
     * Both come from the extras set by the previous screen and are reused if the access-point
     * screen is opened.
     */
    private String ssid;
    private String pwd;

    /**ProgressView*/
    private CircleProgressView mCircleProgressView;
    private ScanTask mScanTask;
    private Timer mScanTimer;
    private boolean showMark = false;  // mark for resume and pause
    private boolean finishMark = false;  // mark for record cancel  or some error need to deal with
    /**
     * True from startConfig until deviceConfig returns with success or a reported failure;
     * onResume checks it so a pause and resume during the blocking call does not start a second
     * config.
     */
    private boolean configMark = false;

    /**
     * Timeout passed to deviceConfig.
     */
    private final int CONFIG_TIMEOUT_TIME = 80;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_adding);
        setTitle(R.string.str_add_title,getResources().getColor(R.color.title_black));
        setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
        setBackIVisible(R.drawable.arrow_left);

        ssid = getIntent().getStringExtra("INTENT_SSID");
        pwd = getIntent().getStringExtra("INTENT_SSID_PWD");

        findView();
        setListener();
        initView();
        initData();
    }

    protected void onResume() {
        super.onResume();

        // On every resume, a scan listener that only logs each device's did and key is installed,
        // and probing is started again.
        BLLet.Controller.setOnDeviceScanListener(new BLDeviceScanListener() {
            @Override
            public void onDeviceUpdate(BLDNADevice dev, boolean isLoseConnection) {
                BLLog.d(TAG,"Device did: " + dev.getDid() + " key: " + dev.getKey());
            }
        });

        BLLet.Controller.startProbe(3000);
        showMark = true;

        // Once a result has arrived, nothing restarts. Otherwise config starts only if none is
        // running, and the progress timer always restarts, since onPause stopped it; progress
        // carries on from its current value.
        if(!finishMark) {
            if (!configMark) {
                startConfig();
            }
            startScanTask();
        }

    }

    protected void onPause() {
        super.onPause();

        // Only the progress timer stops; the config thread keeps running, and any message it posts
        // while paused is discarded by the handler.
        stopScanTask();

        showMark = false;

    }

    protected void onDestroy() {
        // Asks the SDK to cancel any running config when the screen is destroyed.
        BLLet.Controller.deviceConfigCancel();
        super.onDestroy();
    }

    private void findView(){
        mCircleProgressView = (CircleProgressView)findViewById(R.id.todo_progress);

    }

    private void setListener(){
        setLeftButtonOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // The title back button closes the screen, cancels config and replaces the scan
                // listener with one that does nothing.
                back();
                BLLet.Controller.deviceConfigCancel();
                BLLet.Controller.setOnDeviceScanListener(new BLDeviceScanListener() {
                    @Override
                    public void onDeviceUpdate(BLDNADevice dev, boolean isLoseConnection) {

                    }
                });
            }
        });

    }

    private void initView(){
        // Progress starts at 1; ScanTask raises it one step per run up to 99 before timing out.
        mCircleProgressView.setProgress(1);
    }

    /**
     * The handler is built in onCreate on the main thread, before onResume can start the config
     * thread that posts to it.
     */
    private void initData(){

        mHandler = new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
               // Messages that arrive while the screen is paused are dropped, not kept for later.
               if(!showMark) return;

                switch (msg.what) {
                    case START_CONFIG:
                        configMark = true;
                        BLLog.i(TAG,"Start config: ssid:" + ssid);
                        break;
                    case FAIL:
                        // Marks the attempt finished so later resumes start nothing, fills the
                        // circle and shows the failure choice.
                        finishMark = true;
                        mCircleProgressView.setProgress(100);

                        BLAlert.OnAlertSelectId listener = new BLAlert.OnAlertSelectId() {
                            @Override
                            public void onClick(int selectId) {
                                // Option 0 opens the access-point screen with the same ssid and
                                // pwd, then closes this one; any other option only closes.
                                if (selectId == 0) {
                                    Intent intent = new Intent();
                                    intent.putExtra("INTENT_SSID", ssid);
                                    intent.putExtra("INTENT_SSID_PWD", pwd);
                                    intent.setClass(DeviceAddingActivity.this, DeviceAPActivity.class);
                                    startActivity(intent);
                                    back();
                                }else {
                                    back();
                                }
                            }
                        };
                        BLAlert.showAlert(DeviceAddingActivity.this , null, getString(R.string.str_add_fail_msg), getString(R.string.str_add_access_point), getString(R.string.str_common_retry), listener);
                        break;
                    case FAIL_CONFIGURE:
                        finishMark = true;
                        BLAlert.OnAlertSelectId searchFailListener = new BLAlert.OnAlertSelectId() {
                            @Override
                            public void onClick(int selectId) {
                                back();
                            }
                        };
                        // Single-button alert; any selection closes the screen.
                        BLAlert.showAlert(DeviceAddingActivity.this , null, getString(R.string.str_add_search_fail), getString(R.string.str_common_confirm), "", searchFailListener);
                        break;
                    case COMPLETE:
                        finishMark = true;
                        mCircleProgressView.setProgress(100);
                        break;
                }
            }
        };
    }

    private void startConfig(){
        configMark = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BLDeviceConfigParam configParam = new BLDeviceConfigParam();
                configParam.setSsid(ssid);
                configParam.setPassword(pwd);

                configParam.setVersion(2);
                // Config is marked as running when it starts, so a resume before this message is
                // handled does not start a second one.
                mHandler.sendEmptyMessage(START_CONFIG);
                // Blocks this worker thread until the SDK returns or the timeout ends.
                BLDeviceConfigResult configResult = BLLet.Controller.deviceConfig(configParam, CONFIG_TIMEOUT_TIME);
                // Status 0 counts as success; a null result or any other status takes the failure
                // branch.
                if(configResult != null && configResult.getStatus() == 0){
                    configMark = false;
                    BLLet.Controller.deviceConfigCancel();

                    String configDids = configResult.getDid();

                    BLLog.i(TAG, "config success Did: " + configResult.getDid() + "  Mac: " + configResult.getMac() + "  ip: " + configResult.getDevaddr() + "  result:" + configResult);

                    BLConstants.DEVICE_CONFIG = true;

                    // Stopping the progress timer here keeps it from also reporting a timeout
                    // after success.
                    stopScanTask();

                    mHandler.sendEmptyMessage(COMPLETE);

                    Intent intent = new Intent();
                    intent.setClass(DeviceAddingActivity.this, DeviceSearchActivity.class);
                    intent.putExtra("INTENT_MODE", "Smart");
                    intent.putExtra("INTENT_DEVICE_DIDS", configDids);
                    intent.putExtra("INTENT_DEVICE_ADDRESS", configResult.getDevaddr());
                    startActivity(intent);

                    back();
                }else{
                    BLLet.Controller.deviceConfigCancel();
                    stopScanTask();

                    if (configResult != null) {
                        BLLog.i(TAG, "config fail Did: " + (TextUtils.isEmpty(configResult.getDid())?"":configResult.getDid()) + "  Mac: " + (TextUtils.isEmpty(configResult.getMac())?"":configResult.getMac())+ "  status : " + configResult.getStatus()+ "  Msg: " + configResult.getMsg() );
                    }else {
                        BLLog.i(TAG, "config fail result: " + configResult);
                    }


                    // If a timeout or another result has already set finishMark, no second FAIL is
                    // posted. For example, after ScanTask's FAIL has been handled, this branch
                    // only logs.
                    if(!finishMark) {
                        configMark = false;
                        Message msg = new Message();
                        msg.what = FAIL;
                        Bundle b = new Bundle();
                        if(configResult != null){
                            // The bundle carries the error code and a readable message; with a
                            // null result, only a generic failure message is set.
                            b.putString("error",""+configResult.getError());
                            b.putString("msg",BLErrCode.getErrorMsg(DeviceAddingActivity.this, configResult.getError()));
                        }else {
                            b.putString("msg",getString(R.string.str_common_fail));
                        }
                        msg.setData(b);
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // System back does the same cleanup as the title button and also stops the progress timer.
        super.onBackPressed();
        BLLet.Controller.deviceConfigCancel();
        BLLet.Controller.setOnDeviceScanListener(new BLDeviceScanListener() {
            @Override
            public void onDeviceUpdate(BLDNADevice dev, boolean isLoseConnection) {

            }
        });
        stopScanTask();
    }

    /**
     * Both are synchronized on the activity, because stopScanTask is also called from the config
     * thread and from ScanTask on the timer thread, while startScanTask runs from onResume.
     */
    private synchronized void startScanTask() {

         stopScanTask();

         if (mScanTimer == null) {
             mScanTimer = new Timer();
         }
         mScanTask = new ScanTask();
         mScanTimer.schedule(mScanTask, 1000, scanTime);

     }

     private synchronized void stopScanTask() {

         if (mScanTask != null) {
             mScanTask.cancel();
             mScanTask = null;
         }

         if(mScanTimer != null){
             mScanTimer.purge();
             mScanTimer.cancel();
             mScanTimer = null;
         }

     }

     /**
      * Reads progress on the timer thread and posts the increment to the UI thread. For example,
      * reading 98 posts 99, and a later run that reads 99 takes the timeout branch.
      */
     private class ScanTask extends TimerTask {
         @Override
         public void run() {
             final int curProgress =  mCircleProgressView.getmProgress();
             if(curProgress < 99) {
                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         mCircleProgressView.setProgress(curProgress + 1);
                     }
                 });
             }else {
                // On timeout it cancels config, mutes the scan listener and posts FAIL with the
                // timeout message, then stops its own timer.
                BLLet.Controller.deviceConfigCancel();
                 BLLet.Controller.setOnDeviceScanListener(new BLDeviceScanListener() {
                     @Override
                     public void onDeviceUpdate(BLDNADevice dev, boolean isLoseConnection) {

                     }
                 });
                 Message msg = new Message();
                 msg.what = FAIL;
                 Bundle b = new Bundle();
                 b.putString("error","");
                 b.putString("msg",getString(R.string.str_common_time_out));
                 msg.setData(b);
                 mHandler.sendMessage(msg);
                 // progress reached the end, time out, stop scan
                 stopScanTask();
             }
         }
     }

     /**
      * With the 1000 ms first delay and progress starting at 1, the timeout comes after about 1000
      * + 98 × 820 = 81,360 ms.
      */
     private final long scanTime = 820;
    final ArrayList<BLDNADevice> scanDevList = new ArrayList<BLDNADevice>();

     /**
      * Acts only while showMark is true: it mutes the listener, stops the timer, then chooses by
      * the size of scanDevList. More than one device opens the rename screen for a result with the
      * whole list; exactly one opens it with that device and closes this screen; none posts
      * FAIL_CONFIGURE.
      */
     private Runnable scanRunnable = new Runnable() {

         @Override
         public void run() {

             if (!showMark) {
                 return;
             }
             BLLet.Controller.setOnDeviceScanListener(new BLDeviceScanListener() {
                 @Override
                 public void onDeviceUpdate(BLDNADevice dev, boolean isLoseConnection) {

                 }
             });
             stopScanTask();

             if (scanDevList.size() > 1) {
                 Intent intent = new Intent();
                 intent.setClass(DeviceAddingActivity.this, DeviceRenameActivity.class);
                 intent.putParcelableArrayListExtra("DEVICE_CONFIG_LIST", scanDevList);
                 startActivityForResult(intent, 0);
             } else if (scanDevList.size() == 1) {
                 Intent intent = new Intent();
                 intent.setClass(DeviceAddingActivity.this, DeviceRenameActivity.class);
                 intent.putExtra("INTENT_DEVICE", scanDevList.get(0));
                 back();
                 startActivity(intent);
             } else {
                 mHandler.sendEmptyMessage(FAIL_CONFIGURE);
             }
         }
     };
}
