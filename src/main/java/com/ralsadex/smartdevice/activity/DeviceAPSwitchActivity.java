/*
 * Waits for the phone to join the device's own hotspot, then opens DeviceAPConfigureActivity with
 * the home Wi-Fi name and password and the device part of the hotspot name. While the screen is
 * visible, a timer checks the current SSID every three seconds. The next button repeats the check
 * on the last SSID the timer read, or opens the system Wi-Fi picker. Retry goes back to
 * DeviceAddActivity.
 */
package com.ralsadex.smartdevice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.view.BLProgressDialog;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceAPSwitchActivity extends TitleActivity {

    public final static int SHOW_DIALOG = 0;

    public final static int DISMISS_DIALOG = 1;

    private BLProgressDialog scanDialog;

    private final static int scanTime = 3000;

    private Timer mScanTimer;

    private ScanTask mScanTask;

    private String curSSID = "";

    private String ssid;

    private String pwd;

    private TextView nextTextView ;

    private TextView retryTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_apswitch);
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
       // Polling runs only while this screen is visible. It restarts after the user returns from
       // the Wi-Fi picker and stops once the configure screen covers this one.
       startScanTask();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopScanTask();
    }

    private void findView() {

        nextTextView = (TextView) findViewById(R.id.next_tv);
        retryTextView = (TextView) findViewById(R.id.retry_tv);
    }

    private void setListener() {
        
        nextTextView.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                // Uses curSSID as last stored by ScanTask, not a fresh read, so it can lag the
                // real network by up to one poll.
                if (curSSID.contains("Air-Conditioning")) {
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_SSID", ssid);
                    intent.putExtra("INTENT_SSID_PWD", pwd);
                    // Strips the prefix to get the device id; for example, a hotspot named
                    // Air-Conditioning-AB12 gives AB12.
                    intent.putExtra("INTENT_SSID_DEV", curSSID.replace("Air-Conditioning-", ""));
                    // With SINGLE_TOP, a configure screen already at the top of the stack receives
                    // the intent instead of a second copy being created.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setClass(DeviceAPSwitchActivity.this, DeviceAPConfigureActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                    startActivity(intent);
                }
                
            }
        });
        
        retryTextView.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DeviceAPSwitchActivity.this, DeviceAddActivity.class);
                // CLEAR_TOP removes the screens above an existing DeviceAddActivity, and back()
                // closes this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                back();
                
            }
        });
        
    }

    private void initData() {
        ssid = getIntent().getStringExtra("INTENT_SSID");
        pwd = getIntent().getStringExtra("INTENT_SSID_PWD");
    }

    private void initView() {

    }

    private void startScanTask() {
        stopScanTask();
        if (mScanTimer == null)
            mScanTimer = new Timer();
        mScanTask = new ScanTask();
        // The first check runs after one second, then every scanTime milliseconds on the timer's
        // own thread.
        mScanTimer.schedule(mScanTask, 1000, scanTime);
    }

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

    // Polls the current Wi-Fi and moves on once the phone has joined the device's hotspot
    private class ScanTask extends TimerTask {
        @Override
        public void run() {
            curSSID = BLCommonUtils.getWIFISSID(DeviceAPSwitchActivity.this);
            if (curSSID.contains("Air-Conditioning")) {
                
                Intent intent = new Intent();
                intent.putExtra("INTENT_SSID", ssid);
                intent.putExtra("INTENT_SSID_PWD", pwd);
                intent.putExtra("INTENT_SSID_DEV", curSSID.replace("Air-Conditioning-", ""));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setClass(DeviceAPSwitchActivity.this, DeviceAPConfigureActivity.class);
                // Fires on every poll while the hotspot is joined, until onPause stops the timer.
                startActivity(intent);
            } else if (curSSID.contains("Air Condition")) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_SSID", ssid);
                intent.putExtra("INTENT_SSID_PWD", pwd);
                // The part after the first hyphen, or the whole name when it has none.
                String[] ssidParts = curSSID.split("-");
                intent.putExtra("INTENT_SSID_DEV", ssidParts.length > 1 ? ssidParts[1] : curSSID);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setClass(DeviceAPSwitchActivity.this, DeviceAPConfigureActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Passes every message to the base class and acts on none.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

}
