/*
 * Displays the identifiers and server addresses of one device passed in through the intent extra
 * "INTENT_DEVICE". onCreate binds the views, attaches listeners, reads the device and then fills
 * the views. The product ID, device ID and MAC come straight from the device object, and the LAN
 * IP comes from the SDK controller. The access and data cloud hosts come from background
 * GetServerInfoTask runs that pass each formatted URL to BLCommonUtils.parseHostGetIPAddress and
 * write the result into the matching view. A copy action gathers all displayed values into one
 * JSON string on the clipboard.
 */
package com.ralsadex.smartdevice.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.http.data.BLApiUrls;
import com.ralsadex.smartdevice.view.BLProgressDialog;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoActivity extends TitleActivity {
    private TextView pidView, didView, ipView, macView, accessView, devCloudView, copyAllView;
    private LinearLayout accessLayout, dataLayout;

    private BLDNADevice mBlDeviceInfo;
    /**
     * accessServer and deviceServer keep the last result of lookups 1 and 2, even when that result
     * is empty; deviceIP keeps the value queried in initView.
     */
    private String accessServer, deviceServer, deviceIP, sdkServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        setTitle(R.string.str_dev_information, getResources().getColor(R.color.title_black));
        setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
        setBackIVisible(R.drawable.arrow_left);
        findView();
        setListener();
        // initData must run before initView, which dereferences mBlDeviceInfo; a missing extra
        // leaves it null and makes initView throw.
        initData();
        initView();
    }

    private void findView(){
        pidView = (TextView)findViewById(R.id.pid_tv);
        didView = (TextView)findViewById(R.id.did_tv);
        ipView = (TextView)findViewById(R.id.devIP_tv);
        accessView = (TextView)findViewById(R.id.access_tv);
        macView = (TextView)findViewById(R.id.mac_tv);
        devCloudView = (TextView)findViewById(R.id.devCloud_tv);
        copyAllView = (TextView)findViewById(R.id.copyAll_tv);
        accessLayout = (LinearLayout)findViewById(R.id.access_layout);
        dataLayout = (LinearLayout)findViewById(R.id.data_layout);
    }

    private void setListener(){
        copyAllView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Keys are localized label strings, so the copied JSON's keys follow the app
                // language. Values are whatever the views show at that moment, including any text
                // present before a lookup has filled its view.
                JSONObject json = new JSONObject();
                try {
                    json.put(DeviceInfoActivity.this.getString(R.string.str_dev_pid), pidView.getText().toString());
                    json.put(DeviceInfoActivity.this.getString(R.string.str_dev_did), didView.getText().toString());
                    json.put(DeviceInfoActivity.this.getString(R.string.str_dev_mac), macView.getText().toString());
                    json.put(DeviceInfoActivity.this.getString(R.string.str_dev_ip), ipView.getText().toString());
                    json.put(DeviceInfoActivity.this.getString(R.string.str_dev_access_cloud), accessView.getText().toString());
                    json.put(DeviceInfoActivity.this.getString(R.string.str_dev_cloud), devCloudView.getText().toString());
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("Label",json.toString()));
                    BLCommonUtils.toastShow(DeviceInfoActivity.this,
                            R.string.str_common_success);
                } catch (JSONException e) {
                    BLCommonUtils.toastShow(DeviceInfoActivity.this,
                            R.string.str_common_fail);
                }
            }
        });

        accessLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Passing true makes this a manual refresh with a progress dialog and a one-second
                // pause; the "1" routes the result to accessServer and accessView.
                new GetServerInfoTask(true).executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR,
                        String.format(BLApiUrls.ACCESS_CLOUD_URL, mBlDeviceInfo.getType()),"1");
            }
        });
        dataLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // This tap formats DEVICE_CLOUD_URL with AirApplication.ChannelID, as the first
                // lookup in initView does, so both resolve the same host.
                new GetServerInfoTask(true).executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR,
                        String.format(BLApiUrls.DEVICE_CLOUD_URL, AirApplication.ChannelID),"2");
            }
        });
    }

    private void initView(){
        pidView.setText(mBlDeviceInfo.getPid());
        didView.setText(mBlDeviceInfo.getDid());
        macView.setText(mBlDeviceInfo.getMac());
        deviceIP = BLLet.Controller.queryDeviceIp(mBlDeviceInfo.getDid());
        // A null or empty IP shows the LAN message string in place of an address.
        if(TextUtils.isEmpty(deviceIP)){
            ipView.setText(getString(R.string.str_dev_lan_msg));
        }else{
            ipView.setText(deviceIP);
        }
        // The initial lookups run without a dialog on AirApplication.FULL_TASK_EXECUTOR. The
        // second parameter picks the field and view that onPostExecute updates; for example, "2"
        // stores into deviceServer and devCloudView.
        new GetServerInfoTask(false).executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR,
                String.format(BLApiUrls.ACCESS_CLOUD_URL, mBlDeviceInfo.getType()),"1");
        new GetServerInfoTask(false).executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR,
                String.format(BLApiUrls.DEVICE_CLOUD_URL, AirApplication.ChannelID),"2");
        new GetServerInfoTask(false).executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR,
                String.format(BLApiUrls.SDK_CLOUD_URL, mBlDeviceInfo.getType()), "3");
    }

    private void initData(){
        mBlDeviceInfo = getIntent().getParcelableExtra("INTENT_DEVICE");
    }

    /**
     * Each instance runs once. url and position are set in doInBackground and read in
     * onPostExecute, which AsyncTask always calls after doInBackground has returned.
     */
    private class GetServerInfoTask extends AsyncTask<String, Void, String> {
        private BLProgressDialog blProgressDialog;
        private boolean dialogMark = false;
        private String url;
        private int position;

        GetServerInfoTask(boolean dialogMark){
            this.dialogMark = dialogMark;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialogMark) {
                blProgressDialog = BLProgressDialog
                        .createDialog(DeviceInfoActivity.this);
                blProgressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            url = params[0];
            // params[1] must be a decimal integer string; anything else throws
            // NumberFormatException on the worker thread.
            position = Integer.parseInt(params[1]);
            String ipAddress = BLCommonUtils.parseHostGetIPAddress(url);
            if(dialogMark) {
                try {
                    // The pause applies only to manual refreshes, keeping the dialog visible for
                    // about a second even when the lookup returns at once.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return ipAddress;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Once the activity is finishing, no view or field is updated, so a late result does
            // not touch a closing screen.
            if(DeviceInfoActivity.this.isFinishing()){
                return;
            }

            if(dialogMark) {
                // With dialogMark true, onPreExecute has already created the dialog; if it is
                // absent, the result is dropped without being stored.
                if (blProgressDialog == null) {
                    return;
                }
                blProgressDialog.dismiss();
            }

            // The field is assigned even for an empty result, but the view keeps its earlier text.
            // A refresh that returns nothing therefore leaves the previous address on screen.
            switch (position){
                case 1:
                    accessServer = result;
                    if(!TextUtils.isEmpty(result)){
                        accessView.setText(result);
                    }
                    break;
                case 2:
                    deviceServer = result;
                    if(!TextUtils.isEmpty(result)){
                        devCloudView.setText(result);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
