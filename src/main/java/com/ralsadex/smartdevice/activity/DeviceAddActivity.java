/*
 * Lets the user confirm the Wi-Fi name and password that a new device will be given. On each
 * resume it either checks that location services are on and fine-location permission is granted,
 * asking or showing an alert when they are not, or, once permission is known, fills the name field
 * and starts a repeating background scan. The scan runs on a Timer thread every three seconds and
 * posts REFRESH to the main-thread handler only when the connected SSID changes, and onPause stops
 * it. The connect button passes the trimmed SSID and password to the adding screen, both as intent
 * extras and in fields of AirApplication.
 */
package com.ralsadex.smartdevice.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.view.BLAlert;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceAddActivity extends TitleActivity {
    /**EditText: SSID Password*/
    EditText wifiEditText,pwdEditText;

    /**TextView: connect button*/
    TextView connectTextView;

    /**ImageView:wifi*/
    ImageView wifiImageView;

    /**ImageButton:pwd eye button*/
    private ImageButton passwordEyeButton;

    /**dialog tag*/
    private boolean dialogShow = false;

    /**
     * Written by ScanTask on the timer thread and read by the handler on the main thread. It
     * starts null, so the first scan with Wi-Fi connected always posts a refresh, because
     * ssid.equals(null) is false.
     */
    private String curSSID;

    /**
     * Message codes for mHandler.
     */
    private static final int REFRESH = 0;
    private static final int ENABLE_LOCATE = 1;
    private static final int LOSS_PERMISSION = 2;

    /**timer period time*/
    private static final int scanTime = 3000;

    /**scanTask object*/
    private ScanTask mScanTask;
    /**scan timer object*/
    private Timer mScanTimer;

    /**
     * True once location is enabled and permission is granted, or on API below 23. After that,
     * onResume skips the checks and goes straight to filling the field and scanning.
     */
    private boolean locationPermission = false;

    /**
     * Created on the main thread, so ScanTask and the permission callback post their UI work here.
     */
    public Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case REFRESH:
                    wifiEditText.setText(curSSID);
                    break;
                case ENABLE_LOCATE:
                    // While this flag is true, onResume skips checkLocation, so the same alert is
                    // not stacked again each time the screen resumes. The flag is cleared only
                    // when the user picks the settings option.
                    dialogShow = true;
                    BLAlert.OnAlertSelectId listener = new BLAlert.OnAlertSelectId() {
                        @Override
                        public void onClick(int selectId) {
                            // Option 0 opens system location settings and clears the flag so the
                            // check runs again when the user returns; option 1 closes this screen.
                            if (selectId == 0){
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                dialogShow = false;
                            }else if(selectId == 1){
                                back();
                            }
                        }
                    };
                    BLAlert.showCustomeAlert(DeviceAddActivity.this , "",getString(R.string.str_location_enable),getString(R.string.str_common_confirm),getString(R.string.str_common_cancel),listener);
                    break;
                case LOSS_PERMISSION :
                    // onRequestPermissionsResult has already set this flag before posting; it is
                    // set again for any other sender.
                    dialogShow = true;
                    BLAlert.OnAlertSelectId permissionListener = new BLAlert.OnAlertSelectId() {
                        @Override
                        public void onClick(int selectId) {
                            if(selectId == 0){
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A package URI for this app opens its own details page, where the
                                // user can grant the permission by hand.
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                                dialogShow = false;
                            }else if(selectId == 1){
                                Intent intent = new Intent();
                                intent.setClass(DeviceAddActivity.this , DeviceConfigureGuideActivity.class);
                                // If the guide screen is already in the back stack, the screens
                                // above it are closed and it is brought forward.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                back();
                            }
                        }
                    };
                    BLAlert.showCustomeAlert(DeviceAddActivity.this , "",getString(R.string.str_permission_location),getString(R.string.str_common_confirm),getString(R.string.str_common_cancel),permissionListener);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_add);
        setTitle(R.string.str_add_title,getResources().getColor(R.color.title_black));
        setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
        setBackIVisible(R.drawable.arrow_left);

        findView();
        setListener();
        initView();

    }

    protected void onResume() {
        super.onResume();

        if (locationPermission){
            initData();
            startScanTask();
        }else if(!dialogShow){
            checkLocation();
        }

    }



    protected void onPause() {
        super.onPause();

        // Polling stops in the background; onResume restarts it only when locationPermission is
        // true.
        stopScanTask();
    }

    private void findView(){
        connectTextView = (TextView)findViewById(R.id.btn_connect);
        wifiEditText = (EditText)findViewById(R.id.wifi_name_tv);
        pwdEditText =(EditText)findViewById(R.id.pwd_tv);
        passwordEyeButton = (ImageButton)findViewById(R.id.password_eye_view);
        wifiImageView = (ImageView)findViewById(R.id.wifi_iv);
    }

    private void setListener(){

        connectTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                String ssid = wifiEditText.getText().toString().trim();
                String pwd = pwdEditText.getText().toString().trim();
                // There are three outcomes: an empty name shows a toast; Wi-Fi connected with a
                // matching SSID opens the adding screen; anything else shows a toast with the
                // typed SSID appended.
                if (TextUtils.isEmpty(ssid)){
                    BLCommonUtils.toastShow(DeviceAddActivity.this , R.string.str_add_empty_ssid);
                }else if( BLCommonUtils.isWifiConnect(DeviceAddActivity.this)
                        && BLCommonUtils.getWIFISSID(DeviceAddActivity.this).equals(ssid)){
                    Intent intent = new Intent();
                    intent.setClass(DeviceAddActivity.this, DeviceAddingActivity.class);
                    intent.putExtra("INTENT_SSID", ssid);
                    intent.putExtra("INTENT_SSID_PWD", pwd);
                    // The same values are also stored on AirApplication, so later screens can read
                    // them without the intent.
                    AirApplication.ssid = ssid;
                    AirApplication.wifiPwd = pwd;
                    startActivity(intent);
                }else {
                    BLCommonUtils.toastShow(DeviceAddActivity.this , getString(R.string.str_add_no_wifi) + ssid);
                }
            }
        });

        passwordEyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no tag set, String.valueOf gives "null", which takes the else branch. Tag 1
                // reveals the text and sets 0; tag 0 masks it and sets 1.
                String tag = String.valueOf(passwordEyeButton.getTag());
                if(tag == null || tag.equals("1")){
                    passwordEyeButton.setImageResource(R.drawable.eye_open);
                    pwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEyeButton.setTag(0);
                }else{
                    passwordEyeButton.setImageResource(R.drawable.eye_close);
                    pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEyeButton.setTag(1);
                }

                // Moves the cursor to the end of the text after the display change.
                pwdEditText.setSelection(pwdEditText.length());
            }
        });

        wifiImageView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent =new Intent();
                // Opens the system Wi-Fi picker; when the user switches network, ScanTask or
                // onResume picks up the new SSID.
                intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                startActivity(intent);
            }
        });

    }

    /**
     * Runs once from onCreate while no tag is set, so the else branch masks the password, shows
     * the closed eye and sets tag 1. The first click then reveals the text.
     */
    private void initView(){

        String tag = String.valueOf(passwordEyeButton.getTag());
        if(tag == null || tag.equals("1")){
            passwordEyeButton.setImageResource(R.drawable.eye_open);
            pwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordEyeButton.setTag(0);
        }else{
            passwordEyeButton.setImageResource(R.drawable.eye_close);
            pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEyeButton.setTag(1);
        }
    }

    private void initData(){
        // Fills the field once; when Wi-Fi is not connected, it only shows a toast and leaves the
        // field as it is.
        if(BLCommonUtils.isWifiConnect(this)) {
            String ssid = BLCommonUtils.getWIFISSID(DeviceAddActivity.this);
            wifiEditText.setText(ssid);
        }else{
            BLCommonUtils.toastShow(this , R.string.str_add_no_wifi);
        }
     }

    /**
     * Checks in order: location services first, then on API 23+ the runtime permission. Request
     * code 1 must match the check in onRequestPermissionsResult.
     */
    private void checkLocation(){
        if(!BLCommonUtils.isLocationEnabled(this)){
            mHandler.sendEmptyMessage(ENABLE_LOCATE);
        }else {
            if(android.os.Build.VERSION.SDK_INT >=23){
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                    locationPermission = false;
                    ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 1);
                }else{
                    locationPermission = true;
                    initData();
                    startScanTask();
                }
            }else{
                locationPermission = true;
                initData();
                startScanTask();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1){
            // An empty grantResults is treated as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
                locationPermission = true;
                initData();
                startScanTask();
            }else{
                locationPermission = false;
                // The permission alert is posted only if no other alert is showing.
                if (!dialogShow){
                    dialogShow = true;
                    mHandler.sendEmptyMessage(LOSS_PERMISSION);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the Timer thread and does nothing while Wi-Fi is disconnected. For example, null to
     * "Home" posts one REFRESH, and later runs that still see "Home" return early.
     */
    private class ScanTask extends TimerTask {
        @Override
        public void run() {
            if(BLCommonUtils.isWifiConnect(DeviceAddActivity.this)) {
                String ssid = BLCommonUtils.getWIFISSID(DeviceAddActivity.this);
                if(ssid.equals(curSSID)){
                    return;
                }
                curSSID = ssid;
                mHandler.sendEmptyMessage(REFRESH);
            }
        }
    }

    /**
     * Any earlier timer is stopped first, so repeated calls from onResume and checkLocation leave
     * one timer running. A cancelled Timer cannot schedule again, so a new one is created each
     * time.
     */
    private void startScanTask() {

        stopScanTask();

        if (mScanTimer == null) {
            mScanTimer = new Timer();
        }
        mScanTask = new ScanTask();
        mScanTimer.schedule(mScanTask, 1000, scanTime);

    }

    /**
     * Cancels the task, then purges cancelled tasks from the timer queue and ends its thread; both
     * fields are nulled so startScanTask builds fresh ones.
     */
    private void stopScanTask() {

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
}
