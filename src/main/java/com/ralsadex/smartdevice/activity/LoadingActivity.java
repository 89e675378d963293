/*
 * Shows a splash screen, prepares files for the device SDK, and then routes the user to the next
 * screen. onCreate swaps the default logo for a stored company image when a company is set and
 * that image file exists. Each resume copies bundled device scripts and UI packages into paths
 * that the SDK's controller reports, and finishes every other listed activity. After a short delay
 * it checks camera and storage permissions, and toActivity routes once they are granted. The
 * permission callback either routes, stays put after a toast, or exits the process.
 */
package com.ralsadex.smartdevice.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.base.BLCommonTools;
import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.sdk.BLLet;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.BLBitmapUtils;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.BLFileUtils;
import com.ralsadex.smartdevice.common.BLLog;
import com.ralsadex.smartdevice.common.app.BLFamilyManager;
import com.ralsadex.smartdevice.common.app.BLSettings;
import com.ralsadex.smartdevice.common.app.BLStorageUtils;
import com.ralsadex.smartdevice.common.app.BLUserInfoUnits;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends BaseActivity {
    private static final String TAG = "LoadingActivity";

    private RelativeLayout loadingLayout;
    private ImageView logoView;
    private Location mLocation;
    private LocationManager mLocationManager;
    /**
     * Filled from the application's setting units by initData. An empty company ID sends routing
     * to area selection or company capture, and the choice between them depends on whether area is
     * empty.
     */
    private String companyID = "";
    private String area = "";
    /**
     * Points at the fixed company splash file under BLStorageUtils.COMPANY_PATH. It stays null
     * until initData runs, so onCreate and toActivity depend on initData having been called first.
     */
    File comFile = null;

    private boolean showMark = false;
    /**
     * Request codes matched in onRequestPermissionsResult. CAMERA_REQUEST_CODE tags the single
     * request that asks for camera and storage together.
     */
    private final static int CAMERA_REQUEST_CODE = 1;
    private final static int LOCATION_REQUEST_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // Views and settings must be loaded before the splash test below, because that test reads
        // comFile and sets loadingLayout.
        findView();
        initData();
        // The same company-ID-plus-file test that toActivity uses to pick the company branch. When
        // it fails, the layout keeps its default background and logo.
        if (!TextUtils.isEmpty(companyID) && comFile.exists()) {
            // The image is decoded at BLSettings.P_WIDTH by P_HEIGHT. A null bitmap leaves the
            // logo visible and the background unchanged.
            Bitmap bitmap = BLBitmapUtils.getBitmapFromFile(comFile, BLSettings.P_WIDTH, BLSettings.P_HEIGHT);
            if (bitmap != null) {
                loadingLayout.setBackground(new BitmapDrawable(bitmap));
                logoView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume before the permission check. The script copies repeat each time,
        // while each UI zip is copied and unpacked only while its zip file is absent.
        copyAssertScriptToAPP();

        // Finishes every tracked activity that is not a LoadingActivity, so screens left from an
        // earlier session close when the splash reappears.
        for (Activity activity : AirApplication.mActivityList) {
            if (!(activity instanceof LoadingActivity)) {
                activity.finish();
            }
        }
        showMark = true;
        // Each resume creates a new Timer. Its task calls checkPermission 100 ms later on the
        // timer's background thread, not on the UI thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                checkPermission();
            }
        }, 100);
    }

    @Override
    protected void onPause() {
        super.onPause();

        showMark = false;
    }

    private void findView() {
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        logoView = (ImageView) findViewById(R.id.logo_iv);
    }

    private void initData() {
        companyID = AirApplication.mBlSettingUnits.getCompany();
        comFile = new File(BLStorageUtils.COMPANY_PATH + File.separator + "loading_640x1136.png");
        area = AirApplication.mBlSettingUnits.getArea();
    }

    private void checkPermission() {
        // Runtime permission requests apply from API 23 onward.
        if (Build.VERSION.SDK_INT >= 23) {
            // A denial of either permission triggers a request for both. In that case routing
            // waits for onRequestPermissionsResult instead of the timer.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_REQUEST_CODE);
                return;
            }

            // Both permissions are already granted, so routing follows after 500 ms on a timer
            // thread.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    toActivity();
                }
            }, 500);
        } else {
            // Below API 23 no runtime request is made, and routing follows 100 ms after these
            // calls.
            BLCommonUtils.isCameraUseable();
            new Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(getPackageManager());
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    toActivity();
                }
            }, 100);
        }
    }

    /**
     * This method routes the user. With no company ID or no splash file, it goes to area selection
     * if no area is stored, otherwise to company capture. With both present, it uses a remembered
     * login when one exists, otherwise the login or privacy screen. It routes once: after the
     * permission answer has routed, the check that the following resume schedules finds this
     * screen finishing.
     */
    private void toActivity() {
        // A later timer or callback can reach this after back() has already run. The guard makes
        // those extra calls do nothing.
        if (isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(companyID) && comFile.exists()) {
            // A remembered login needs three things: a non-empty user ID, a non-empty login
            // session and the remember flag. If any is missing, the login or privacy branch is
            // taken.
            if (!TextUtils.isEmpty(BLUserInfoUnits.getInstance().getUserid())
                    && !TextUtils.isEmpty(BLUserInfoUnits.getInstance().getLoginsession())
                    && BLUserInfoUnits.getInstance().isRemember()) {
                // Copies the stored user fields into a login result and passes it to
                // BLAccount.localLogin. The saved session is also placed in
                // AirApplication.loginSession.
                BLLoginResult mLoginResult = new BLLoginResult();
                mLoginResult.setUserid(BLUserInfoUnits.getInstance().getUserid());
                mLoginResult.setLoginsession(BLUserInfoUnits.getInstance().getLoginsession());
                mLoginResult.setIconpath(BLUserInfoUnits.getInstance().getIconpath());
                mLoginResult.setNickname(BLUserInfoUnits.getInstance().getNickname());
                mLoginResult.setCountrycode(BLUserInfoUnits.getInstance().getCountrycode());
                BLAccount.localLogin(mLoginResult);
                AirApplication.loginSession = mLoginResult.getLoginsession();
                BLLog.i(TAG, "loading login session: " + mLoginResult.getLoginsession());

                // The family-info check runs on the application's executor. If family info is
                // present the user goes to HomeActivity; if it is null, logout clears the stored
                // user and sends them to login or privacy.
                AirApplication.FULL_TASK_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (BLFamilyManager.getInstance().getmFamilyAllInfo() != null) {
                            Intent it = new Intent();
                            it.setClass(LoadingActivity.this, HomeActivity.class);
                            startActivity(it);
                            back();
                        } else {
                            logout();
                        }
                    }
                });
            } else {
                Intent it = new Intent();
                // A privacy mark of exactly "1" opens LoginActivity, and any other value opens
                // PrivacyActivity. Because equals is called on the result, getPrivacyMark must not
                // return null.
                if (AirApplication.mBlSettingUnits.getPrivacyMark().equals("1")) {
                    it.setClass(LoadingActivity.this, LoginActivity.class);
                } else {
                    it.setClass(LoadingActivity.this, PrivacyActivity.class);
                }
                // CLEAR_TOP removes any activities above an existing LoginActivity or
                // PrivacyActivity instance in the task.
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                back();
            }
        } else {
            if (TextUtils.isEmpty(area)) {
                Intent it = new Intent();
                it.setClass(LoadingActivity.this, AreaSelectActivity.class);
                // NO_HISTORY keeps the area screen out of the back stack once the user leaves it.
                it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(it);
                back();
            } else {
                Intent it = new Intent();
                it.setClass(LoadingActivity.this, CaptureCompanyActivity.class);
                startActivity(it);
                back();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA_REQUEST_CODE: {
                // The request asked for two permissions, so at least two results are expected. A
                // shorter array, such as the empty one Android returns when a request is
                // interrupted, shows a toast and exits the process after 3 s.
                if (grantResults.length >= 2) {
                    boolean permission = true;
                    // Each denied entry shows its own toast, so two denials show two. Routing
                    // happens only when every entry is granted; otherwise the screen stays until
                    // the next resume checks again.
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            BLCommonUtils.toastShow(this, R.string.str_permission_denied);
                            permission = false;
                        }
                    }
                    if (permission) {
                        toActivity();
                    }
                } else {
                    BLCommonUtils.toastShow(this, R.string.str_permission_denied);
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            System.exit(0);
                        }
                    }, 3000);
                }

                break;
            }
            case LOCATION_REQUEST_CODE: {
                // Follows the same rules as the camera case, but a single result is enough to
                // proceed.
                if (grantResults.length >= 1) {
                    boolean permission = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            BLCommonUtils.toastShow(this, R.string.str_permission_denied);
                            permission = false;
                        }
                    }
                    if (permission) {
                        toActivity();
                    }
                } else {
                    BLCommonUtils.toastShow(this, R.string.str_permission_denied);
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            System.exit(0);
                        }
                    }, 3000);
                }

                break;
            }
            default:
                break;
        }
        // The superclass is called after this class's handling, whichever branch ran.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Stores each non-null fix in AirApplication's static latitude and longitude. The other
     * callbacks ignore provider changes.
     */
    LocationListener mLocationListener = new LocationListener() {
        @TargetApi(17)
        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                return;
            }
            AirApplication.latitude = location.getLatitude();
            AirApplication.longitude = location.getLongitude();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Clears the stored login through loginOut, then picks login or privacy by the same "1" test
     * as toActivity, without CLEAR_TOP. It is reached from the executor thread in toActivity.
     */
    private void logout() {
        BLUserInfoUnits.getInstance().loginOut();

        Intent it = new Intent();
        if (AirApplication.mBlSettingUnits.getPrivacyMark().equals("1")) {
            it.setClass(LoadingActivity.this, LoginActivity.class);
        } else {
            it.setClass(LoadingActivity.this, PrivacyActivity.class);
        }
        startActivity(it);
        back();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back exits the whole process after the default handling, rather than only closing this
        // screen.
        System.exit(0);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener when a location manager is held, so no updates arrive after
        // destroy.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        super.onDestroy();
    }

    /**
     * 添加脚本内容到sd卡中
     */
    private void copyAssertScriptToAPP() {
        String PID = "0000000000000000000000007c500000";
        // The SDK controller reports the script path for each product ID. The copies below write
        // to those paths.
        String path = BLLet.Controller.queryScriptPath(PID);

        String PID_1 = "0000000000000000000000007a500000";
        String path_1 = BLLet.Controller.queryScriptPath(PID_1);

        String PID_2 = "0000000000000000000000007b500000";
        String path_2 = BLLet.Controller.queryScriptPath(PID_2);

        String PID_3 = "00000000000000000000000008510000";
        String path_3 = BLLet.Controller.queryScriptPath(PID_3);

        // The asset named after PID is copied to all four queried paths, so these four IDs share
        // one script file.
        BLFileUtils.copyAssertToSDCard(this, PID + ".script", path);
        BLFileUtils.copyAssertToSDCard(this, PID + ".script", path_1);
        BLFileUtils.copyAssertToSDCard(this, PID + ".script", path_2);
        BLFileUtils.copyAssertToSDCard(this, PID + ".script", path_3);

         // This ID gets its own asset, copied to its own path.
         String scriptPath = BLLet.Controller.queryScriptPath("0000000000000000000000002e4e0000");
         BLFileUtils.copyAssertToSDCard(this, "0000000000000000000000002e4e0000" + ".script", scriptPath);

        String PID_4 = "000000000000000000000000d9500000";
        String path_4 = BLLet.Controller.queryScriptPath(PID_4);

        String PID_5 = "000000000000000000000000da500000";
        String path_5 = BLLet.Controller.queryScriptPath(PID_5);

        String PID_6 = "000000000000000000000000db500000";
        String path_6 = BLLet.Controller.queryScriptPath(PID_6);

        String PID_7 = "00000000000000000000000009510000";
        String path_7 = BLLet.Controller.queryScriptPath(PID_7);

        // The PID_4 asset is copied to the paths of PID_4 through PID_7, so those four IDs share
        // it.
        BLFileUtils.copyAssertToSDCard(this, PID_4 + ".script", path_4);
        BLFileUtils.copyAssertToSDCard(this, PID_4 + ".script", path_5);
        BLFileUtils.copyAssertToSDCard(this, PID_4 + ".script", path_6);
        BLFileUtils.copyAssertToSDCard(this, PID_4 + ".script", path_7);

        String PID_14 = "000000000000000000000000d3500000";
        String path_14 = BLLet.Controller.queryScriptPath(PID_14);

        String PID_15 = "000000000000000000000000d4500000";
        String path_15 = BLLet.Controller.queryScriptPath(PID_15);

        String PID_16 = "000000000000000000000000d5500000";
        String path_16 = BLLet.Controller.queryScriptPath(PID_16);

        String PID_17 = "0000000000000000000000000b510000";
        String path_17 = BLLet.Controller.queryScriptPath(PID_17);

        // The PID_17 asset is copied to the paths of PID_14 through PID_17.
        BLFileUtils.copyAssertToSDCard(this, PID_17 + ".script", path_14);
        BLFileUtils.copyAssertToSDCard(this, PID_17 + ".script", path_15);
        BLFileUtils.copyAssertToSDCard(this, PID_17 + ".script", path_16);
        BLFileUtils.copyAssertToSDCard(this, PID_17 + ".script", path_17);

        /*************************************
         * 添加 ui目录
         ************************************/
        BLFileUtils.copyAssertToSDCard(this, "js/cordova.js",
                BLLet.Controller.queryUIPath() + File.separator + "cordova.js");

        String defaultUIPath = BLLet.Controller.queryUIPath() + File.separator + "default.zip";
        // The zip's presence on disk is the only marker that this UI was installed. If the unzip
        // fails after the zip lands, the zip is deleted, so the next launch copies and extracts
        // it again.
        if (!new File(defaultUIPath).exists()) {
            // The zip goes into the UI root, and its contents are extracted into a sibling folder
            // named after the zip without its extension.
            BLFileUtils.copyAssertToSDCard(this, "default.zip", defaultUIPath);
            // 执行解压
            try {
                File zipFile = new File(defaultUIPath);
                String destDirPath = BLLet.Controller.queryUIPath()
                        + File.separator + "default";
                File file = new File(BLLet.Controller.queryUIPath()
                        + File.separator + "default");

                // The destination folder is created before upZipFile writes into it.
                if (!file.exists()) {
                    file.mkdirs();
                }
                BLCommonTools.upZipFile(zipFile, destDirPath);
            } catch (Exception e) {
                BLLog.e(TAG, e.toString());
                // Deleting the zip after a failed extraction clears the marker checked above, so
                // the next resume tries again.
                new File(defaultUIPath).delete();
            }
        }

        // Each device-specific package repeats the default pattern. A zip named default_<id>.zip
        // is copied when missing and extracted into default_<id>, and it is deleted if extraction
        // throws.
        String defaultUIPath_1 = BLLet.Controller.queryUIPath() + File.separator + "default_0000000000000000000000002e4e0000.zip";
        if (!new File(defaultUIPath_1).exists()) {
            BLFileUtils.copyAssertToSDCard(this, "default_0000000000000000000000002e4e0000.zip", defaultUIPath_1);
            // 执行解压
            try {
                File zipFile = new File(defaultUIPath_1);
                String destDirPath = BLLet.Controller.queryUIPath()
                        + File.separator + "default_0000000000000000000000002e4e0000";
                File file = new File(BLLet.Controller.queryUIPath()
                        + File.separator + "default_0000000000000000000000002e4e0000");

                if (!file.exists()) {
                    file.mkdirs();
                }
                BLCommonTools.upZipFile(zipFile, destDirPath);
            } catch (Exception e) {
                BLLog.e(TAG, e.toString());
                new File(defaultUIPath_1).delete();
            }
        }

        String defaultUIPath_2 = BLLet.Controller.queryUIPath() + File.separator + "default_000000000000000000000000d9500000.zip";
        if (!new File(defaultUIPath_2).exists()) {
            BLFileUtils.copyAssertToSDCard(this, "default_000000000000000000000000d9500000.zip", defaultUIPath_2);
            // 执行解压
            try {
                File zipFile = new File(defaultUIPath_2);
                String destDirPath = BLLet.Controller.queryUIPath()
                        + File.separator + "default_000000000000000000000000d9500000";
                File file = new File(BLLet.Controller.queryUIPath()
                        + File.separator + "default_000000000000000000000000d9500000");

                if (!file.exists()) {
                    file.mkdirs();
                }
                BLCommonTools.upZipFile(zipFile, destDirPath);
            } catch (Exception e) {
                BLLog.e(TAG, e.toString());
                new File(defaultUIPath_2).delete();
            }
        }

        String defaultUIPath_3 = BLLet.Controller.queryUIPath() + File.separator + "default_000000000000000000000000d3500000.zip";
        if (!new File(defaultUIPath_3).exists()) {
            BLFileUtils.copyAssertToSDCard(this, "default_000000000000000000000000d3500000.zip", defaultUIPath_3);
            // 执行解压
            try {
                File zipFile = new File(defaultUIPath_3);
                String destDirPath = BLLet.Controller.queryUIPath()
                        + File.separator + "default_000000000000000000000000d3500000";
                File file = new File(BLLet.Controller.queryUIPath()
                        + File.separator + "default_000000000000000000000000d3500000");

                if (!file.exists()) {
                    file.mkdirs();
                }
                BLCommonTools.upZipFile(zipFile, destDirPath);
            } catch (Exception e) {
                BLLog.e(TAG, e.toString());
                new File(defaultUIPath_3).delete();
            }
        }
    }

}
