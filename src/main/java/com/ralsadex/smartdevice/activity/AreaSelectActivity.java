/*
 * Lets the user choose one of three service regions, then on confirm saves it, restarts the
 * BroadLink SDK with that region's package name, and re-initializes the API URLs, account and
 * family modules from the new license and company ids. The fields area and applicationID hold the
 * pending choice: a row tap or the stored setting fills them, and the confirm button reads them.
 * onCreate reads the BACK_VISIBLE extra, binds views, attaches listeners, loads the stored area
 * and only then marks it, so initData has to run before initView. A pick takes effect only when
 * confirm is pressed.
 */
package com.ralsadex.smartdevice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.base.BLConfigParam;
import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.sdk.BLLet;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.BLLog;
import com.ralsadex.smartdevice.http.data.BLApiUrls;
import com.ralsadex.smartdevice.view.BLAlert;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

public class AreaSelectActivity extends TitleActivity {
    private static final String TAG = "AreaSelectActivity";

    private LinearLayout europeanLayout, otherLayout, chinaLayout;
    private ImageView europeanImageView, otherImageView, chinaImageView;
    private TextView europeanTextView, otherTextView, confirmTextView;
    private TextView europeanTitle, otherTitle, chinaTitle;
    /**
     * Set from the BACK_VISIBLE intent extra. When true, the screen shows a back arrow and confirm
     * simply closes it; when false, confirm opens CaptureCompanyActivity first.
     */
    private boolean backVisible = false;
    /**
     * Region code, one of "eu", "ab" or "cn" after a tap. An empty value means nothing is chosen,
     * and the confirm button then only shows a toast.
     */
    private String area = "";
    /**
     * Passed to the SDK as CONTROLLER_AUTH_PACKAGE_NAME on confirm; each region has its own value,
     * kept in step with area.
     */
    private String applicationID = "";
    private String recommendArea = "ab";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_select);
        setTitle(R.string.str_area_select,getResources().getColor(R.color.title_black));
        setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
        backVisible = getIntent().getBooleanExtra("BACK_VISIBLE", false);
        findView();
        setListener();
        // initView reads area, so the stored region must be loaded here first or no check mark
        // would show.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findView() {
        europeanLayout = (LinearLayout) findViewById(R.id.european_layout);
        europeanImageView = (ImageView) findViewById(R.id.european_iv);
        europeanTextView = (TextView) findViewById(R.id.european_tv);
        otherLayout = (LinearLayout) findViewById(R.id.other_layout);
        otherImageView = (ImageView) findViewById(R.id.other_iv);
        otherTextView = (TextView) findViewById(R.id.other_tv);
        confirmTextView = (TextView) findViewById(R.id.confirm_tv);
        chinaLayout = (LinearLayout) findViewById(R.id.china_layout);
        chinaImageView = (ImageView) findViewById(R.id.china_iv);

        chinaTitle = (TextView) findViewById(R.id.chinaTitle_tv);
        europeanTitle = (TextView) findViewById(R.id.europeanTitle_tv);
        otherTitle = (TextView) findViewById(R.id.otherTitle_tv);
    }

    private void setListener() {
        europeanLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Each row sets a code and package name pair of the same shape, here "eu" and
                // "com.eu.smartDevice", which initData rebuilds from the code alone.
                area = "eu";
                applicationID = "com.eu.smartDevice";
                // Only the tapped row's check mark is visible and only its title is highlighted,
                // so exactly one region looks selected.
                europeanImageView.setVisibility(View.VISIBLE);
                otherImageView.setVisibility(View.INVISIBLE);
                chinaImageView.setVisibility(View.INVISIBLE);

                europeanTitle.setTextColor(getResources().getColor(R.color.blue_dark));
                otherTitle.setTextColor(getResources().getColor(R.color.title_black));
                chinaTitle.setTextColor(getResources().getColor(R.color.title_black));

                BLAlert.OnAlertSelectId selectId = new BLAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int which) {

                    }
                };
                // The confirmation message is shown right after the choice is recorded; the SDK is
                // not touched until the confirm button is pressed.
                BLAlert.showAlert(AreaSelectActivity.this, null, getString(R.string.str_area_confirm_msg), getString(R.string.str_common_confirm), "", selectId);

            }
        });
        otherLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // "ab" is the code for the row that is neither Europe nor China.
                area = "ab";
                applicationID = "com.ab.smartDevice";
                europeanImageView.setVisibility(View.INVISIBLE);
                otherImageView.setVisibility(View.VISIBLE);
                chinaImageView.setVisibility(View.INVISIBLE);

                europeanTitle.setTextColor(getResources().getColor(R.color.title_black));
                otherTitle.setTextColor(getResources().getColor(R.color.blue_dark));
                chinaTitle.setTextColor(getResources().getColor(R.color.title_black));

                BLAlert.OnAlertSelectId selectId = new BLAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int which) {

                    }
                };
                BLAlert.showAlert(AreaSelectActivity.this, null, getString(R.string.str_area_confirm_msg), getString(R.string.str_common_confirm), "", selectId);

            }
        });
        chinaLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                area = "cn";
                applicationID = "com.cn.smartDevice";
                europeanImageView.setVisibility(View.INVISIBLE);
                otherImageView.setVisibility(View.INVISIBLE);
                chinaImageView.setVisibility(View.VISIBLE);

                europeanTitle.setTextColor(getResources().getColor(R.color.title_black));
                otherTitle.setTextColor(getResources().getColor(R.color.title_black));
                chinaTitle.setTextColor(getResources().getColor(R.color.blue_dark));

                BLAlert.OnAlertSelectId selectId = new BLAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int which) {

                    }
                };
                BLAlert.showAlert(AreaSelectActivity.this, null, getString(R.string.str_area_confirm_msg), getString(R.string.str_common_confirm), "", selectId);

            }
        });

        /**
         * 确认按钮
         */
        confirmTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // A fresh setting with no stored area and no row tapped lands here, and nothing is
                // re-initialized.
                if (TextUtils.isEmpty(area)) {
                    BLCommonUtils.toastShow(AreaSelectActivity.this, R.string.str_area_select_msg);
                } else {
                    // 设置选择的区域
                    AirApplication.mBlSettingUnits.setArea(area);
                    AirApplication.initData();

                    // 用所选区域的包名重新初始化SDK
                    BLLet.finish();
                    // The SDK is restarted with the same fixed options each time; only the package
                    // name below changes between regions.
                    BLConfigParam configParam = new BLConfigParam();
                    configParam.put("CONTROLLER_LOCAL_TIMEOUT", "3000");
                    configParam.put("CONTROLLER_REMOTE_TIMEOUT", "5000");
                    configParam.put("CONTROLLER_JNI_LOG_LEVEL", "4");
                    configParam.put("CONTROLLER_LOG_LEVEL", "4");
                    configParam.put("CONTROLLER_NETMODE", "-1");
                    configParam.put("CONTROLLER_SCRIPT_DOWNLOAD_VERSION", "1");
                    configParam.put("APP_SERVICE_ENABLE", "1");
                    // This is the one option that depends on the chosen region, for example
                    // "com.cn.smartDevice" after tapping the China row.
                    configParam.put("CONTROLLER_AUTH_PACKAGE_NAME", applicationID);
                    BLLet.init(getApplicationContext(), AirApplication.License, AirApplication.ChannelID, configParam);

                    // These modules are set up after BLLet.init because they take the license id
                    // and company id that the newly started SDK reports.
                    BLApiUrls.init(BLLet.getLicenseId());
                    String licenseId = BLLet.getLicenseId();
                    String companyId = BLLet.getCompanyid();
                    BLFamily.init(companyId, licenseId);
                    BLAccount.init(companyId, licenseId);
                    // The SDK controller and the family module both register for account logins,
                    // so they stay linked to BLAccount after the restart.
                    BLAccount.addLoginListener(BLLet.Controller.getLoginListener());
                    BLAccount.addLoginListener(BLFamily.getLoginListener());

                    BLLog.i(TAG, "Update ApplicationID:" + applicationID + "  Version:" + BLLet.getSDKVersion() + " lid:" + licenseId);
                    // Opened with a back arrow, the screen just closes; otherwise the next step
                    // screen opens and this one closes behind it.
                    if (backVisible) {
                        back();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(AreaSelectActivity.this, CaptureCompanyActivity.class);
                        // With FLAG_ACTIVITY_CLEAR_TOP, if CaptureCompanyActivity is already in
                        // the task, the activities above it are removed rather than another copy
                        // being stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        back();
                    }
                }
            }
        });
    }

    private void initView() {
        if (backVisible) {
            // The back arrow appears only when the caller asked for it, matching the close-only
            // path on confirm.
            setBackIVisible(R.drawable.arrow_left);
        }
        // Only the stored region's check mark is turned on here; title colors are left as the
        // layout sets them, and a code matching no case shows no mark.
        if(!TextUtils.isEmpty(area)){
            switch (area) {
                case "cn":
                    chinaImageView.setVisibility(View.VISIBLE);
                    break;
                case "ab":
                    otherImageView.setVisibility(View.VISIBLE);
                    break;
                case "eu":
                    europeanImageView.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

    /**
     * The stored area drives which check mark shows first, and its package name is restored with
     * it, as tapping its row would set it.
     */
    private void initData() {
        area = AirApplication.mBlSettingUnits.getArea();
        if (!TextUtils.isEmpty(area)) {
            // Builds the package name from the code, so a stored "eu" gives "com.eu.smartDevice",
            // the same value the Europe row sets.
            applicationID = "com." + area + ".smartDevice";
        }

    }

}
