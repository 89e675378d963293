/*
 * Activates a company profile from a scanned or typed code. A code from the scanner base
 * (OnDealQR) or from the manual-input dialog starts DownloadTask, which downloads a zip for that
 * code in the background. Back on the UI thread, it unpacks the zip into the cache, copies five
 * branding and privacy files to the company folder, records the code as the current company and
 * opens LoadingActivity. On failure an alert offers a retry, which restarts this activity from
 * scratch. onResume shows the region chosen in the app settings.
 */
package com.ralsadex.smartdevice.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.BLFileUtils;
import com.ralsadex.smartdevice.common.BLLog;
import com.ralsadex.smartdevice.common.ZipUnit;
import com.ralsadex.smartdevice.common.app.BLStorageUtils;
import com.ralsadex.smartdevice.data.http.DownloadParameter;
import com.ralsadex.smartdevice.http.DownloadAccessor;
import com.ralsadex.smartdevice.http.data.BLApiUrls;
import com.ralsadex.smartdevice.scans.activity.CaptureBaseAcytivity;
import com.ralsadex.smartdevice.view.BLAlert;
import com.ralsadex.smartdevice.view.BLProgressDialog;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

import java.io.File;

public class CaptureCompanyActivity extends CaptureBaseAcytivity {

    private static final String TAG = "CaptureCompanyActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_company);
        setTitle(R.string.str_scan_activate, getResources().getColor(R.color.title_black));
        setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
        initData();
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The stored area codes "cn", "eu" and "ab" map to the china, european and other region
        // strings; any other value leaves the label unchanged.
        switch (AirApplication.mBlSettingUnits.getArea()) {
            case "cn":
                setRegionArea(getString(R.string.str_area_region_china));
                break;
            case "eu":
                setRegionArea(getString(R.string.str_area_region_european));
                break;
            case "ab":
                setRegionArea(getString(R.string.str_area_region_other));
                break;
        }
    }

    private void initView() {
        setHintText(getString(R.string.str_scan_qrcode));
        // The manual-input button opens an edit dialog; empty text only shows a toast, and
        // non-empty text starts the same download as a scanned code.
        setRightButtonOnClickListener(R.string.str_scan_manual_input, getResources().getColor(R.color.title_black), new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                BLAlert.BLEditDialogOnClickListener listener = new BLAlert.BLEditDialogOnClickListener() {
                    @Override
                    public void onClick(String text) {
                        if (TextUtils.isEmpty(text)) {
                            BLCommonUtils.toastShow(CaptureCompanyActivity.this, R.string.str_scan_empty_code);
                        } else {
                            // executeOnExecutor runs the task on AirApplication.FULL_TASK_EXECUTOR
                            // rather than AsyncTask's default executor.
                            new DownloadTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, text);
                        }
                    }
                    @Override
                    public void onClickCancel(String text) {
                    }
                };
                // Cancel does nothing, leaving the scanner open.
                BLAlert.showEditAlert(CaptureCompanyActivity.this, null, Gravity.TOP | Gravity.CENTER_HORIZONTAL, CaptureCompanyActivity.this.getString(R.string.str_camera_input_code), CaptureCompanyActivity.this.getString(R.string.str_scan_activate), CaptureCompanyActivity.this.getString(R.string.str_common_cancel), "", listener);
            }
        });
    }


    @Override
    public void OnDealQR(String qrCode) {
        // Each decoded code starts a new DownloadTask, because an AsyncTask instance can run only
        // once.
        new DownloadTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, qrCode);
    }

    private void restartActivity() {
        // Finishing and starting a new instance with transitions disabled resets the scanner
        // without a visible animation.
        finish();
        startActivity(new Intent(this, CaptureCompanyActivity.class));
        overridePendingTransition(0, 0);
    }

    private void initData() {

    }

    /**
     * The parameter is the code and the Boolean is download success; the code is kept in qrcode
     * for onPostExecute.
     */
    private class DownloadTask extends AsyncTask<String, Void, Boolean> {
        BLProgressDialog progressDialog;
        private String qrcode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = BLProgressDialog.createDialog(CaptureCompanyActivity.this, "");
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... param) {
            qrcode = param[0];
            // An empty code skips the network and returns false, which leads to the retry alert.
            if (!TextUtils.isEmpty(qrcode)) {
                DownloadParameter downloadParameter = new DownloadParameter();
                // Save and temp paths are both named temp.zip, in the cache and temp folders; the
                // request URL is DOWNLOAD_COMPANY_INFO with the raw code appended, so code "ABC"
                // gives DOWNLOAD_COMPANY_INFO + "ABC".
                downloadParameter.setSaveFilePath(BLStorageUtils.CACHE_PATH + File.separator + "temp.zip");
                downloadParameter.setTempFilePath(BLStorageUtils.TEMP_PATH + File.separator + "temp.zip");
                DownloadAccessor accessor = new DownloadAccessor(CaptureCompanyActivity.this);
                return accessor.execute(BLApiUrls.TCL.DOWNLOAD_COMPANY_INFO + qrcode, downloadParameter);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // A null dialog ends the task here without reporting the result.
            if (progressDialog == null) {
                return;
            }
            progressDialog.dismiss();

            // Only a non-null true counts as success; null or false go to the retry alert below.
            if (result != null && result) {
                try {
                    // Unpacks the archive into CACHE_PATH itself, then copies the expected files
                    // by fixed name to COMPANY_PATH; an exception in any of these steps skips
                    // saving the company and moving on.
                    ZipUnit.upZipFile(BLStorageUtils.CACHE_PATH+File.separator+"temp.zip", BLStorageUtils.CACHE_PATH);

                    BLFileUtils.copyFile(new File(BLStorageUtils.CACHE_PATH + File.separator + "aboutIcon.png"), new File(BLStorageUtils.COMPANY_PATH + File.separator + "aboutIcon.png"));
                    BLFileUtils.copyFile(new File(BLStorageUtils.CACHE_PATH + File.separator + "loading_640x1136.png"), new File(BLStorageUtils.COMPANY_PATH + File.separator + "loading_640x1136.png"));
                    BLFileUtils.copyFile(new File(BLStorageUtils.CACHE_PATH + File.separator + "back_640x960.png"), new File(BLStorageUtils.COMPANY_PATH + File.separator + "back_640x960.png"));
                    BLFileUtils.copyFile(new File(BLStorageUtils.CACHE_PATH + File.separator + "privacy.html"), new File(BLStorageUtils.COMPANY_PATH + File.separator + "privacy.html"));
                    BLFileUtils.copyFile(new File(BLStorageUtils.CACHE_PATH + File.separator + "privacy_gdpr.html"), new File(BLStorageUtils.COMPANY_PATH + File.separator + "privacy_gdpr.html"));

                    // The company is saved only after every copy succeeds; then LoadingActivity
                    // starts and this screen closes through back().
                    AirApplication.mBlSettingUnits.setCompany(qrcode);

                    Intent intent = new Intent();
                    intent.setClass(CaptureCompanyActivity.this, LoadingActivity.class);
                    startActivity(intent);
                    back();
                } catch (Exception ex) {
                    BLLog.e(TAG, ex.toString());
                    BLAlert.OnAlertSelectId selectListener = new BLAlert.OnAlertSelectId() {
                        @Override
                        public void onClick(int selectId) {
                            // Retry (id 0) restarts this activity; any other choice ends the whole
                            // process with System.exit(0).
                            switch (selectId) {
                                case 0: {
                                    restartActivity();
                                    break;
                                }
                                default: {
                                    System.exit(0);
                                    break;
                                }
                            }
                        }
                    };
                    BLAlert.showAlert(CaptureCompanyActivity.this, null, CaptureCompanyActivity.this.getString(R.string.str_camer_error_code), CaptureCompanyActivity.this.getString(R.string.str_common_retry), CaptureCompanyActivity.this.getString(R.string.str_common_cancel), selectListener);
                }

            } else {
                BLAlert.OnAlertSelectId selectListener = new BLAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int selectId) {
                        // After a failed download both choices restart the activity, so cancel
                        // also returns to a fresh scanner.
                        switch (selectId) {
                            case 0: {
                                restartActivity();
                                break;
                            }
                            default: {
                                restartActivity();
                                break;
                            }
                        }
                    }
                };
                BLAlert.showAlert(CaptureCompanyActivity.this, null, CaptureCompanyActivity.this.getString(R.string.str_camer_error_code), CaptureCompanyActivity.this.getString(R.string.str_common_retry), CaptureCompanyActivity.this.getString(R.string.str_common_cancel), selectListener);
            }
        }
    }


}
