/*
 * Shows the settings screen for one device: its name, firmware version, an optional tips switch, a
 * link to device details and a delete action. onCreate binds views and listeners and matches the
 * device passed in the intent against the shared AirApplication.mDevList. It then starts a
 * firmware query whose result redraws the screen through initView. Each user action runs an
 * AsyncTask on AirApplication.FULL_TASK_EXECUTOR, and all of them share the progressDialog field.
 * The rename and tips tasks store the family version returned by the server in mDeviceInfo, and
 * later modify and remove calls send that stored version.
 */
package com.ralsadex.smartdevice.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.family.result.BLModuleControlResult;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.result.controller.BLFirmwareVersionResult;

import com.alibaba.fastjson.JSONObject;
import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.app.BLFamilyManager;
import com.ralsadex.smartdevice.data.DeviceInfo;
import com.ralsadex.smartdevice.http.BLErrCode;
import com.ralsadex.smartdevice.view.BLAlert;
import com.ralsadex.smartdevice.view.BLProgressDialog;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

/**
 * Screen state is held in fields that the background tasks update, and initView redraws every row
 * from those fields after each change.
 */
public class DeviceMoreActivity extends TitleActivity{

    private CheckBox tipsCheckBox;
    private LinearLayout tipsLayout;
    private LinearLayout devNameLayout;
    private LinearLayout devInfoLayout;
    private TextView devNameTextView;
    private TextView deleteTextView;
    private TextView fwVersionTextView;
    private View tipView;
    /**
     * Shared by every task: each one creates a new dialog in onPreExecute and dismisses it in
     * onPostExecute, so only the most recently started dialog is referenced here.
     */
    private BLProgressDialog progressDialog;

    /**
     * Holds the same object that sits in AirApplication.mDevList, so changes to its module info or
     * family version also apply to the app-wide list entry.
     */
    private DeviceInfo mDeviceInfo;
    private BLDNADevice mBlDeviceInfo;
    /**
     * Filled from the family module name, not the device name, and prefilled into the rename
     * dialog; it changes only after a rename succeeds.
     */
    private String devName = "";
    private boolean tipType = false;
    /**
     * Stays empty until the firmware query succeeds, and is reset to empty when the query fails.
     */
    private String firmVersion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_more);
        setTitle(R.string.str_dev_more, getResources().getColor(R.color.title_black));
        setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
        setBackIVisible(R.drawable.arrow_left);
        // findView must run before setListener, which attaches to the bound views, and initData
        // must run before initView, which reads mBlDeviceInfo and mDeviceInfo.
        findView();
        setListener();
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog still showing from outliving the activity's window when
        // it is destroyed mid-task.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void findView() {
        tipsCheckBox = (CheckBox) findViewById(R.id.tips_switch);
        tipsLayout = (LinearLayout) findViewById(R.id.tips_layout);
        devNameLayout = (LinearLayout) findViewById(R.id.devName_layout);
        devInfoLayout = (LinearLayout) findViewById(R.id.devInfo_layout);
        devNameTextView = (TextView) findViewById(R.id.devName_tv);
        deleteTextView = (TextView) findViewById(R.id.delete_tv);
        fwVersionTextView = (TextView) findViewById(R.id.fwVersion_tv);
        tipView = findViewById(R.id.tips_line);
    }

    private void setListener() {
        tipsCheckBox.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // By the time the click callback runs, the CheckBox has already toggled, so
                // isChecked gives the new state, which is sent as "1" or "0".
                if (tipsCheckBox.isChecked()) {
                    new SaveTipSwitchTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, "1");
                } else {
                    new SaveTipSwitchTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, "0");
                }
            }
        });

        devNameLayout.setOnClickListener(new OnSingleClickListener() {
            BLAlert.BLEditDialogOnClickListener editListener = new BLAlert.BLEditDialogOnClickListener() {

                @Override
                public void onClick(String text) {
                    // An empty name only shows a toast and starts no request; otherwise the did
                    // and the new text go to SaveNickNameTask as params[0] and params[1].
                    if (TextUtils.isEmpty(text)) {
                        BLCommonUtils.toastShow(DeviceMoreActivity.this, R.string.str_dev_empty_name);
                    } else {
                        new SaveNickNameTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, mBlDeviceInfo.getDid(), text);
                    }
                }

                @Override
                public void onClickCancel(String text) {

                }

            };

            @Override
            public void doOnClick(View v) {
                // The dialog is prefilled with the current devName, so after a successful rename
                // it opens with the new name.
                BLAlert.showEditAlert(DeviceMoreActivity.this, "", Gravity.TOP | Gravity.CENTER_HORIZONTAL, getString(R.string.str_dev_dev_name), getString(R.string.str_common_confirm), getString(R.string.str_common_cancel), devName, editListener);
            }
        });

        devInfoLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                // Passes the device under the same "INTENT_DEVICE" key that initData reads,
                // forwarding mBlDeviceInfo with any name change made here.
                intent.putExtra("INTENT_DEVICE", mBlDeviceInfo);
                intent.setClass(DeviceMoreActivity.this, DeviceInfoActivity.class);
                startActivity(intent);
            }
        });

        deleteTextView.setOnClickListener(new OnSingleClickListener() {
            BLAlert.OnAlertSelectId selectListener = new BLAlert.OnAlertSelectId() {

                @Override
                public void onClick(int which) {
                    // Index 0 starts the removal and index 1 does nothing; the alert was given the
                    // confirm and cancel labels in that order.
                    switch (which) {
                    case 1:
                        break;
                    case 0:
                        String did = mBlDeviceInfo.getDid();
                        String familyId = mDeviceInfo.getFamilyId();
                        String familyVersion = mDeviceInfo.getFamilyVersion();
                        // The order did, family id, family version must match how DeviceRemoveTask
                        // reads params[0], params[1] and params[2].
                        new DeviceRemoveTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, did, familyId, familyVersion);
                        break;
                    }
                }

            };

            @Override
            public void doOnClick(View v) {
                BLAlert.showCustomeAlert(DeviceMoreActivity.this, "", getString(R.string.str_dev_delete_msg), getString(R.string.str_common_confirm), getString(R.string.str_common_cancel), selectListener);
            }
        });
    }

    private void initView() {
        devNameTextView.setText(devName);
        // The type is compared as its decimal string. Only the four listed type values show the
        // tips row and its divider line; any other type hides both.
        String type = String.valueOf(mBlDeviceInfo.getType());
        if (type.equals("20604") || type.equals("20744") || type.equals("20602")
                || type.equals("20603")) {
            tipsLayout.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.VISIBLE);
            // The tips switch state is read from the module's extend string, which
            // SaveTipSwitchTask writes as a JSON object with a "Tips" key of "1" or "0". Any
            // extend text containing the character "1" shows the switch as checked.
            if (mDeviceInfo.getFamilyModuleInfo().getExtend().contains("1")) {
                tipsCheckBox.setChecked(true);
            } else {
                tipsCheckBox.setChecked(false);
            }
        } else {
            tipsLayout.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
        }
        // On the first pass from onCreate this is still empty; GetFirmwareTask calls initView
        // again once the version arrives.
        fwVersionTextView.setText(firmVersion);
    }

    private void initData() {
        mBlDeviceInfo = getIntent().getParcelableExtra("INTENT_DEVICE");
        // Linear search by did in the shared device list; the first matching entry is used and the
        // loop stops there.
        for (int i = 0; i < AirApplication.mDevList.size(); i++) {
            if ((AirApplication.mDevList.get(i).getBldnaDevice().getDid()).equals(mBlDeviceInfo.getDid())) {
                mDeviceInfo = AirApplication.mDevList.get(i);
                break;
            }
        }
        devName = mDeviceInfo.getFamilyModuleInfo().getName();
        // The query finishes after onCreate returns, so the screen is first drawn with an empty
        // version and then redrawn in onPostExecute.
        new GetFirmwareTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
    }

    private class GetFirmwareTask extends AsyncTask< String, Void, BLFirmwareVersionResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = BLProgressDialog.createDialog(DeviceMoreActivity.this);
            progressDialog.show();
        }

        @Override
        protected BLFirmwareVersionResult doInBackground(String... params) {
            // The declared String params are not read; the device id comes from mBlDeviceInfo.
            return BLLet.Controller.queryFirmwareVersion(mBlDeviceInfo.getDid());
        }

        @Override
        protected void onPostExecute(BLFirmwareVersionResult result) {
            super.onPostExecute(result);
            // If the activity is finishing, the screen is not updated, and onDestroy takes care of
            // any dialog still showing.
            if (progressDialog == null || DeviceMoreActivity.this.isFinishing()) {
                return;
            }

            progressDialog.dismiss();
            // Status 0 counts as success; a null result or any other status clears the version, so
            // the row shows empty text.
            if (result != null && result.getStatus() == 0) {
                firmVersion = result.getVersion();
            } else {
                firmVersion = "";
            }

            initView();
        }
    }

    private class DeviceRemoveTask extends AsyncTask< String, Void, BLBaseResult> {

        private String did;

        public DeviceRemoveTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = BLProgressDialog.createDialog(DeviceMoreActivity.this, null);
            progressDialog.show();
        }

        @Override
        protected BLBaseResult doInBackground(String... params) {
            did = params[0];
            String familyId = params[1];
            String familyVersion = params[2];
            // Sends the family version captured when delete was confirmed, which includes any
            // version stored after an earlier rename or tips change.
            return BLFamily.removeDeviceFromFamily(did, familyId, familyVersion);
        }

        @Override
        protected void onPostExecute(BLBaseResult result) {
            super.onPostExecute(result);
            if (progressDialog == null || DeviceMoreActivity.this.isFinishing()) {
                return;
            }
            progressDialog.dismiss();
            if (result != null && result.getStatus() == 0) {
                Intent intent = new Intent();
                intent.setClass(DeviceMoreActivity.this, HomeActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP clears the activities stacked above an existing
                // HomeActivity, and back() then closes this screen, so the removed device's pages
                // are not left open.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                back();
            } else if (result != null && result.getStatus() == -4013) {
                BLCommonUtils.toastShow(DeviceMoreActivity.this, R.string.str_error_network);
            } else {
                // Other failures take their text from BLErrCode using the result's error code; a
                // null result falls back to the generic failure string.
                if (result != null) {
                    BLCommonUtils.toastShow(DeviceMoreActivity.this, BLErrCode.getErrorMsg(DeviceMoreActivity.this, result.getError()));
                } else {
                    BLCommonUtils.toastShow(DeviceMoreActivity.this, R.string.str_common_fail);
                }

            }
        }
    }

    /**
     * Writes the tips setting into the module's extend field, sends the whole module to the
     * family, and restores the earlier extend if the call fails.
     */
    private class SaveTipSwitchTask extends AsyncTask<String, Void, BLModuleControlResult> {
        private String tipSwitch;
        private JSONObject switchJson;
        private String oldExtend;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = BLProgressDialog.createDialog(DeviceMoreActivity.this, null);
            progressDialog.show();
        }

        @Override
        protected BLModuleControlResult doInBackground(String... params) {
            tipSwitch = params[0];
            switchJson = new JSONObject();
            // For example, checking the box gives tipSwitch "1" and the extend string
            // {"Tips":"1"}, which initView reads back as checked because it contains "1".
            switchJson.put("Tips", tipSwitch);
            // The earlier extend is saved before being overwritten, because modifyModuleFromFamily
            // sends the module object as it stands and the failure branch needs the old value.
            oldExtend = mDeviceInfo.getFamilyModuleInfo().getExtend();
            mDeviceInfo.getFamilyModuleInfo().setExtend(switchJson.toJSONString());
            BLModuleControlResult result = BLFamily.modifyModuleFromFamily(mDeviceInfo.getFamilyModuleInfo(), mDeviceInfo.getFamilyId(), mDeviceInfo.getFamilyVersion());
            //修改成功，则同步房间数据
            if (result.getStatus() == 0) {
                // The refresh runs on the background thread, so it completes before onPostExecute
                // updates the screen.
                BLFamilyManager.getInstance().refreshFamilyAllInfo();
            }
            return result;
        }

        @Override
        protected void onPostExecute(BLModuleControlResult result) {
            super.onPostExecute(result);
            if (progressDialog == null || DeviceMoreActivity.this.isFinishing()) {
                return;
            }

            progressDialog.dismiss();
            if (result != null && result.getError() == 0) {
                mDeviceInfo.getFamilyModuleInfo().setExtend(switchJson.toJSONString());
                // Storing the returned version lets the next modify or remove request send the
                // family's current version.
                mDeviceInfo.setFamilyVersion(result.getVersion());
                initView();
            } else {
                // The module and the switch go back to the value the server still holds.
                mDeviceInfo.getFamilyModuleInfo().setExtend(oldExtend);
                initView();
                // A null result is reported as a network error; otherwise the message comes from
                // BLErrCode using the error code.
                if (result != null) {
                    BLCommonUtils.toastShow(DeviceMoreActivity.this, BLErrCode.getErrorMsg(DeviceMoreActivity.this, result.getError()));
                } else {
                    BLCommonUtils.toastShow(DeviceMoreActivity.this, R.string.str_error_network);
                }
            }
        }
    }

    /**
     * 保存设备名称线程
     */
    private class SaveNickNameTask extends AsyncTask<String, Void, BLModuleControlResult> {
        private String did;
        private String deviceName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = BLProgressDialog.createDialog(DeviceMoreActivity.this, null);
            progressDialog.show();
        }

        @Override
        protected BLModuleControlResult doInBackground(String... params) {
            did = params[0];
            deviceName = params[1];
            // The new name is written into the shared module before the request because
            // modifyModuleFromFamily sends that module object.
            mDeviceInfo.getFamilyModuleInfo().setName(deviceName);
            BLModuleControlResult result = BLFamily.modifyModuleFromFamily(mDeviceInfo.getFamilyModuleInfo(), mDeviceInfo.getFamilyId(), mDeviceInfo.getFamilyVersion());
            //修改成功，则同步房间数据
            if (result.getStatus() == 0) {
                BLFamilyManager.getInstance().refreshFamilyAllInfo();
            }
            return result;
        }

        @Override
        protected void onPostExecute(BLModuleControlResult result) {
            super.onPostExecute(result);
            if (progressDialog == null
                    || DeviceMoreActivity.this.isFinishing()) {
                return;
            }

            progressDialog.dismiss();
            if (result != null && result.getError() == 0) {
                // devName and mBlDeviceInfo change only on success, so the name row and the
                // details screen keep the old name while the request is pending or after it fails.
                devName = deviceName;
                mBlDeviceInfo.setName(devName);
                // The family version returned by the modify call is stored, as the tips switch
                // does, so the next modify or remove sends the updated version.
                mDeviceInfo.setFamilyVersion(result.getVersion());
                // Updates both the module name and the device name in the matching mDevList entry,
                // so other screens that read the shared list show the new name.
                for (int i = 0; i < AirApplication.mDevList.size(); i++) {
                    if ((AirApplication.mDevList.get(i).getBldnaDevice().getDid()).equals(did)) {
                        AirApplication.mDevList.get(i).getFamilyModuleInfo().setName(deviceName);
                        AirApplication.mDevList.get(i).getBldnaDevice().setName(deviceName);
                        break;
                    }
                }
                initView();
            } else {
                // A null result is reported as a network error; otherwise the message is looked up
                // from the result's error code.
                if (result != null) {
                    BLCommonUtils.toastShow(DeviceMoreActivity.this, BLErrCode.getErrorMsg(DeviceMoreActivity.this, result.getError()));
                } else {
                    BLCommonUtils.toastShow(DeviceMoreActivity.this, R.string.str_error_network);
                }
            }
        }
    }
}
