/*
 * Shows an About screen with the app version, the company icon and the address resolved for the
 * backstage server, and lets the user copy the version and server to the clipboard as JSON.
 * onCreate binds the views, sets the listeners, loads the data and then fills the views. That
 * order matters because the listeners and initView use fields that findView and initData set. Each
 * server URL is resolved by its own GetServerInfoTask on AirApplication's shared executor and
 * tagged with a position number; when a task completes, the result for position 1 is stored and
 * displayed.
 */
package com.ralsadex.smartdevice.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.BLBitmapUtils;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.app.BLConstants;
import com.ralsadex.smartdevice.common.app.BLStorageUtils;
import com.ralsadex.smartdevice.http.data.BLApiUrls;
import com.ralsadex.smartdevice.view.BLProgressDialog;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends TitleActivity {
    private LinearLayout appVersionLayout, backStageLayout;
    private TextView appVersionView, backStageView, copyAllView;
    private PackageInfo mPackageInfo = null;
    private String apkVersion = "";
    /**
     * Set on the main thread from the result of the position-1 task; it stays empty until that
     * task finishes.
     */
    private String backStageServer = "";
    private String homeServer = "";
    private String accoutServer = "";
    private String redcodeServer = "";
    private String privateServer = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(R.string.str_me_about ,getResources().getColor(R.color.white));
        setTitleBackgroundColor(getResources().getColor(R.color.blue));
        setBackIVisible(R.drawable.arrow_left_white);
        findView();
        setListener();
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void findView(){
        appVersionLayout = (LinearLayout) findViewById(R.id.appVersion_layout);
        backStageLayout = (LinearLayout) findViewById(R.id.backServer_layout);

        appVersionView = (TextView) findViewById(R.id.appVersion_tv);
        backStageView = (TextView) findViewById(R.id.backServer_tv);
        copyAllView = (TextView) findViewById(R.id.copyAll_tv);
    }

    private void setListener(){
        // Builds a JSON object keyed by the localized labels from the texts currently shown. If
        // the server lookup is still pending, the copied server value is empty.
        copyAllView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(getString(R.string.str_me_app_version), appVersionView.getText().toString());
                    jsonObject.put(getString(R.string.str_me_backstage_server), backStageView.getText().toString());
                    ClipboardManager cm = (ClipboardManager)AboutActivity.this.getSystemService(CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("Label", jsonObject.toString());
                    cm.setPrimaryClip(mClipData);
                    BLCommonUtils.toastShow(AboutActivity.this, R.string.str_common_success);
                } catch (JSONException e) {
                    // On JSONException nothing is written to the clipboard and a failure toast is
                    // shown.
                    BLCommonUtils.toastShow(AboutActivity.this, R.string.str_common_fail);
                }

            }
        });
        appVersionLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {

            }
        });
    }

    private void initView(){
        appVersionView.setText(apkVersion);
        ((ImageView) findViewById(R.id.aboutIcon_iv)).setImageBitmap(BLBitmapUtils.getBitmapFromFile(
                new File(BLStorageUtils.COMPANY_PATH, BLConstants.COMPANY_ICON_IMAGE)));
    }

    private void initData(){

        mPackageInfo = BLCommonUtils.getPackageInfo(this);
        // versionName of the installed package; initView displays it, so initData has to run
        // first.
        apkVersion = mPackageInfo.versionName;

        // Each task receives the URL plus a position string from 1 to 5, which doInBackground
        // parses so onPostExecute knows which server the result belongs to. The tasks run in
        // parallel on the cached pool and may finish in any order.
        new GetServerInfoTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, BLApiUrls.BACKSTAGE_SERVER_URL, "1");
        new GetServerInfoTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, BLApiUrls.HOME_SERVER_URL, "2");
        new GetServerInfoTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, BLApiUrls.ACCOUNT_SERVER_URL, "3");
        new GetServerInfoTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, BLApiUrls.REDCODE_SERVER_URL, "4");
        new GetServerInfoTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, BLApiUrls.PRIVATE_SERVER_URL, "5");
    }


    /**
     * Runs BLCommonUtils.parseHostGetIPAddress on one server URL off the main thread and delivers
     * the result back on the main thread.
     */
    private class GetServerInfoTask extends AsyncTask<String, Void, String> {
        private BLProgressDialog blProgressDialog;
        private String url;
        private int position;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            // url and position are stored in fields because onPostExecute receives only the
            // result; AsyncTask makes values set in doInBackground visible in onPostExecute.
            url = params[0];
            position = Integer.parseInt(params[1]);

            return BLCommonUtils.parseHostGetIPAddress(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Position 1 is the backstage server URL; its result is kept in backStageServer and
            // shown in backStageView.
            if (position == 1){
                backStageServer = result;
                backStageView.setText(result);
            }

        }
    }



}
