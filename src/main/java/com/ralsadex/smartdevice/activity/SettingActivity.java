/*
 * Shows the settings menu. Its rows open the change-password, destroy-data and privacy screens,
 * and the logout row asks for confirmation first. A confirmed logout calls
 * BLUserInfoUnits.loginOut and finishes every other activity in AirApplication.mActivityList. It
 * then empties the shared device lists and the family manager, opens LoginActivity and closes this
 * screen. initView hides the destroy-data row and its divider unless the app area is "eu".
 */
package com.ralsadex.smartdevice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.app.BLFamilyManager;
import com.ralsadex.smartdevice.common.app.BLUserInfoUnits;
import com.ralsadex.smartdevice.view.BLAlert;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

/**
 * 设置页面
 */
public class SettingActivity extends TitleActivity {

    private LinearLayout changePwdLayout;
    private LinearLayout destroyDataLayout;
    private LinearLayout privacyLayout;
    private TextView logoutView;
    /**
     * Divider shown or hidden together with destroyDataLayout in initView.
     */
    private View destroyDataLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        setTitle(R.string.str_me_setting, getResources().getColor(R.color.title_black));
        setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
        setBackIVisible(R.drawable.arrow_left);

        findView();
        setListener();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void findView(){
        changePwdLayout = (LinearLayout) findViewById(R.id.change_password_layout);
        destroyDataLayout = (LinearLayout) findViewById(R.id.destroy_data_layout);
        privacyLayout = (LinearLayout) findViewById(R.id.privacy_agreement_layout);
        logoutView = (TextView) findViewById(R.id.logout_tv);
        destroyDataLine = findViewById(R.id.destroy_data_line);
    }

    private void setListener(){
        changePwdLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                toActivity(ChangePwdActivity.class);
            }
        });

        destroyDataLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                toActivity(DestroyDataActivity.class);
            }
        });

        privacyLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                // Passes a fixed tag under INTENT_NAME for PrivacyActivity to read.
                intent.putExtra("INTENT_NAME", "INTENT_APPSETTING");
                intent.setClass(SettingActivity.this,PrivacyActivity.class);
                startActivity(intent);
            }
        });

        logoutView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                BLAlert.OnAlertSelectId selectId = new BLAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int selectId) {
                        // Only selection id 0 logs out; any other id does nothing here.
                        if (selectId==0){
                            //退出登录
                            BLUserInfoUnits.getInstance().loginOut();
                            //关闭除自己外的所有Activity
                            for (Activity activity : AirApplication.mActivityList) {
                                // This activity is spared so it can still start LoginActivity
                                // below and then leave through back().
                                if (!(activity instanceof SettingActivity)) {
                                    activity.finish();
                                }
                            }
                            // The shared device lists and family data are emptied, so nothing
                            // loaded for the previous session stays in memory for the next login.
                            AirApplication.mDevList.clear();
                            AirApplication.mOwnDevList.clear();
                            BLFamilyManager.getInstance().clear();

                            Intent intent = new Intent();
                            intent.setClass(SettingActivity.this, LoginActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
                            // LoginActivity in the task; this screen then closes itself with
                            // back().
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            back();
                        }
                    }
                };

                BLAlert.showCustomeAlert(SettingActivity.this,"",
                        SettingActivity.this.getString(R.string.str_me_confirm_logout),
                        SettingActivity.this.getString(R.string.str_common_confirm),
                        SettingActivity.this.getString(R.string.str_common_cancel),
                        selectId);
            }
        });
    }
    
    private void initView(){
        //app area
        switch (AirApplication.mBlSettingUnits.getArea()) {
            // Only "eu" shows the destroy-data row and its divider; "ab", "ru" and every other
            // area hide both. A null area would throw NullPointerException in this string switch.
            case "ab":
                destroyDataLayout.setVisibility(View.GONE);
                destroyDataLine.setVisibility(View.GONE);
                break;
            case "ru":
                destroyDataLayout.setVisibility(View.GONE);
                destroyDataLine.setVisibility(View.GONE);
                break;
            case "eu":
                destroyDataLayout.setVisibility(View.VISIBLE);
                destroyDataLine.setVisibility(View.VISIBLE);
                break;
            default:
                destroyDataLayout.setVisibility(View.GONE);
                destroyDataLine.setVisibility(View.GONE);
                break;
        }
    }

    private void initData(){
    }

    /**
     * Starts cls with no extras; used for the screens that need no input from here.
     */
    private <T> void toActivity(Class<T> cls){
        Intent intent = new Intent();
        intent.setClass(SettingActivity.this, cls);
        startActivity(intent);
    }
}
