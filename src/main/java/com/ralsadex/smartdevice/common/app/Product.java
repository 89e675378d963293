/*
 * Fetches per-product UI and script resources through the BLLet controller on
 * AirApplication.FULL_TASK_EXECUTOR, one AsyncTask per product id. Four static lists hold the ids
 * that have a task started, and ids are added to them under the Product class lock, so a repeat
 * call for the same id does nothing. Plain download tasks fetch every time and free their id when
 * they finish. Check tasks first ask the server for the latest version and compare it with the
 * versions recorded as JSON in BLSDKUnits. They download only when the versions differ, and they
 * free their id only on failure, so a successful check is not repeated while the process lives.
 */
package com.ralsadex.smartdevice.common.app;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.Formatter;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.result.controller.BLDownloadScriptResult;
import cn.com.broadlink.sdk.result.controller.BLDownloadUIResult;
import cn.com.broadlink.sdk.result.controller.BLQueryResoureVersionResult;

import com.alibaba.fastjson.JSON;
import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.common.BLLog;
import com.ralsadex.smartdevice.data.ScriptUIInfo;

import java.util.ArrayList;
import java.util.List;

public class Product {

    /**
     * TAG is static, so setTAG changes the log tag used by every task in this class.
     */
    private static String TAG = "Product";

    public static void setTAG(String TAG) {
        Product.TAG = TAG;
    }

    /**
     * Ids with a plain download running. Each entry is removed in the task's onPostExecute
     * whatever the result.
     */
    private static List<String> downloadScriptList = new ArrayList<>();
    private static List<String> downloadUIList = new ArrayList<>();
    /**
     * Ids that have been checked. Entries leave only when a check fails, so an id that passed
     * stays here and blocks later checks for it.
     */
    private static List<String> checkScriptList = new ArrayList<>();
    private static List<String> checkUIList = new ArrayList<>();

    /**
     * Starts the two downloads independently; either one is skipped if a download of that kind for
     * this pid is already running.
     */
    public static void downloadBLUIAndScript(String pid) {
        downloadBLUI(pid);
        downloadBLScript(pid);
    }

    public static void downloadBLUI(String pid) {
        synchronized (Product.class) {
            // Testing and adding under the class lock keeps two callers from both starting a task
            // for the same pid.
            if (!downloadUIList.contains(pid)) {
                downloadUIList.add(pid);
                new DownLoadBLUITask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, pid);
            }
        }
    }

    public static void downloadBLScript(String pid) {
        synchronized (Product.class) {
            if (!downloadScriptList.contains(pid)) {
                downloadScriptList.add(pid);
                new DownLoadBLScriptTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, pid);
            }
        }
    }

    public static void checkBLScript(final String pid){
        synchronized (Product.class) {
            if (!checkScriptList.contains(pid)) {
                checkScriptList.add(pid);
                new CheckBLScriptTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, pid);
            }
        }
    }

    public static void checkBLUI(final String pid){
        synchronized (Product.class) {
            if (!checkUIList.contains(pid)) {
                checkUIList.add(pid);
                new CheckBLUITask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, pid);
            }
        }
    }

    /**
     * Called from CheckBLScriptTask.doInBackground. Returns the first listed version, or null when
     * the result is null, not successful, or has a null or empty version list.
     */
    public static String queryDevLuaNewVerison(String pid){
        BLQueryResoureVersionResult result = BLLet.Controller.queryScriptVersion(pid);
        if(result!=null&&result.succeed()){
            if(result.getVersions()!=null&&!result.getVersions().isEmpty()){
                return result.getVersions().get(0).getVersion();
            }
        }
        return null;
    }

    /**
     * This is the UI counterpart of queryDevLuaNewVerison and handles failures the same way.
     */
    public static String queryDevUiNewVerison(String pid){
        BLQueryResoureVersionResult result = BLLet.Controller.queryUIVersion(pid);
        if(result!=null&&result.succeed()){
            if(result.getVersions()!=null&&!result.getVersions().isEmpty()){
                return result.getVersions().get(0).getVersion();
            }
        }
        return null;
    }

    /**
     * Reads the DHCP gateway as an int and converts it to dotted IPv4 text with
     * Formatter.formatIpAddress.
     */
    private static String getGateWay(Context context){
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = manager.getDhcpInfo();
        return Formatter.formatIpAddress(dhcpInfo.gateway);
    }

    /**
     * Makes sure the stored script for a pid matches the server's latest version. It returns true
     * when the version already matched or a download succeeded.
     */
    static class CheckBLScriptTask extends AsyncTask<String, Void, Boolean> {
        String pid;
        String serverVersion;
        List<ScriptUIInfo> mScriptUIInfos = new ArrayList<>();
        @Override
        protected Boolean doInBackground(String... params) {
            pid = params[0];
            boolean checkUrlTask = false;
            serverVersion = queryDevLuaNewVerison(pid);
            // An empty or null server version skips all work and yields false, which frees the pid
            // for a later retry.
            if(!TextUtils.isEmpty(serverVersion)){
                String versionInfos = BLSDKUnits.getInstance().getVersionInfos();
                if(!TextUtils.isEmpty(versionInfos)){
                    // The stored JSON array holds one ScriptUIInfo per pid, and each record
                    // carries both the script version and the UI version.
                    mScriptUIInfos  = JSON.parseArray(versionInfos,ScriptUIInfo.class);
                    // whether a version record for this pid already exists
                    boolean found = false;
                    boolean checkUrl = false;
                    for(int i = 0;i<mScriptUIInfos.size();i++){
                        ScriptUIInfo scriptUIInfo = mScriptUIInfos.get(i);
                        if(scriptUIInfo.getPid().equals(pid)){
                            found = true;
                            // Downloads when no script version is recorded or the recorded one
                            // differs from the server's. For example, with "1" stored and "2" on
                            // the server, status 0 sets the record to "2", the whole list is
                            // written back, and checkUrl becomes true.
                            if(TextUtils.isEmpty(scriptUIInfo.getScriptVersion())||!scriptUIInfo.getScriptVersion().equals(serverVersion)){
                                BLDownloadScriptResult blDownloadScriptResult =  BLLet.Controller.downloadScript(pid);
                                String currentVersion = TextUtils.isEmpty(scriptUIInfo.getScriptVersion())?"no record": scriptUIInfo.getScriptVersion();
                                BLLog.i(TAG,"Download new Script: pid:"+pid+" serverVersion:"+serverVersion+" currentVersion:"+currentVersion);
                                if(blDownloadScriptResult!=null&&blDownloadScriptResult.getStatus()==0){
                                    checkUrl = true;
                                    mScriptUIInfos.get(i).setScriptVersion(serverVersion);
                                    BLSDKUnits.getInstance().setVersionInfos(JSON.toJSONString(mScriptUIInfos));
                                }else{
                                    checkUrl = false;
                                }
                            }else{
                                // The versions already match, so nothing is downloaded and the
                                // check counts as passed.
                                checkUrl = true;
                            }
                            // Only the first record with this pid is used.
                            break;
                        }
                    }
                    if(found){
                        checkUrlTask = checkUrl;
                    }else{
                        // No record exists for this pid, so the script is downloaded and a record
                        // holding only the script version is appended. A later UI check then finds
                        // no UI version and downloads the UI as well.
                        BLDownloadScriptResult blDownloadScriptResult =  BLLet.Controller.downloadScript(pid);
                        BLLog.i(TAG,"Download new Script: pid:"+pid+" serverVersion:"+serverVersion+" currentVersion:no record");
                        if(blDownloadScriptResult!=null&&blDownloadScriptResult.getStatus()==0){
                            checkUrlTask = true;
                            ScriptUIInfo scriptUIInfo = new ScriptUIInfo();
                            scriptUIInfo.setPid(pid);
                            scriptUIInfo.setScriptVersion(serverVersion);
                            mScriptUIInfos.add(scriptUIInfo);
                            BLSDKUnits.getInstance().setVersionInfos(JSON.toJSONString(mScriptUIInfos));
                        }else{
                            checkUrlTask  = false;
                        }
                    }
                }else{
                    // Nothing is stored yet, so mScriptUIInfos is still the empty list made at
                    // construction, and the saved list will contain just this pid.
                    BLDownloadScriptResult blDownloadScriptResult =  BLLet.Controller.downloadScript(pid);
                    BLLog.i(TAG,"Download new Script: pid:"+pid+" serverVersion:"+serverVersion+" currentVersion:no record");
                    if(blDownloadScriptResult!=null&&blDownloadScriptResult.getStatus()==0){
                        checkUrlTask = true;
                        ScriptUIInfo scriptUIInfo = new ScriptUIInfo();
                        scriptUIInfo.setPid(pid);
                        scriptUIInfo.setScriptVersion(serverVersion);
                        mScriptUIInfos.add(scriptUIInfo);
                        BLSDKUnits.getInstance().setVersionInfos(JSON.toJSONString(mScriptUIInfos));
                    }else{
                        checkUrlTask  = false;
                    }
                }
            }
            return checkUrlTask;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground. Only a failure removes the pid, which
            // lets checkBLScript start a new task.
            if(result){
                BLLog.i(TAG,"Check Script Task: pid: "+pid+" Script Version: "+serverVersion);
            }else{
                checkScriptList.remove(pid);
                BLLog.i(TAG,"Check Script Task Fail:"+pid);
            }
        }
    }

    /**
     * Follows the same flow as CheckBLScriptTask, but for the UI resource and the UI version
     * field.
     */
    static class CheckBLUITask extends AsyncTask<String, Void, Boolean> {
        String pid;
        String serverVersion;
        List<ScriptUIInfo> mScriptUIInfos = new ArrayList<>();
        @Override
        protected Boolean doInBackground(String... params) {
            pid = params[0];
            boolean checkUrlTask = false;
            serverVersion = queryDevUiNewVerison(pid);
            if(!TextUtils.isEmpty(serverVersion)){
                String versionInfos = BLSDKUnits.getInstance().getVersionInfos();
                if(!TextUtils.isEmpty(versionInfos)){
                    mScriptUIInfos  = JSON.parseArray(versionInfos,ScriptUIInfo.class);
                    // whether a version record for this pid already exists
                    boolean found = false;
                    boolean checkUrl = false;
                    // This loop has no break, so every record with this pid is examined and
                    // checkUrl comes from the last one.
                    for(int i = 0;i<mScriptUIInfos.size();i++){
                        ScriptUIInfo scriptUIInfo = mScriptUIInfos.get(i);
                        if(scriptUIInfo.getPid().equals(pid)){
                            found = true;
                            if(TextUtils.isEmpty(scriptUIInfo.getUIVersion())||!scriptUIInfo.getUIVersion().equals(serverVersion)){
                                BLDownloadUIResult blDownloadUIResult =  BLLet.Controller.downloadUI(pid);
                                String currentVersion = TextUtils.isEmpty(scriptUIInfo.getUIVersion())?"no record": scriptUIInfo.getUIVersion();
                                BLLog.i(TAG,"Download new UI: pid: "+pid+" serverVersion:"+serverVersion+" currentVersion:"+currentVersion);
                                if(blDownloadUIResult!=null&&blDownloadUIResult.getStatus()==0){
                                    checkUrl = true;
                                    mScriptUIInfos.get(i).setUIVersion(serverVersion);
                                    BLSDKUnits.getInstance().setVersionInfos(JSON.toJSONString(mScriptUIInfos));
                                }else{
                                    checkUrl = false;
                                }
                            }else{
                                checkUrl = true;
                            }
                        }
                    }

                    if(found){
                        checkUrlTask = checkUrl;
                    }else{
                        // The new record carries only the UI version, so a later script check
                        // finds its script version empty and downloads the script.
                        BLDownloadUIResult blDownloadUIResult =  BLLet.Controller.downloadUI(pid);
                        BLLog.i(TAG,"Download new UI: pid: "+pid+" serverVersion:"+serverVersion+" currentVersion:no record");
                        if(blDownloadUIResult!=null&&blDownloadUIResult.getStatus()==0){
                            checkUrlTask = true;
                            ScriptUIInfo scriptUIInfo = new ScriptUIInfo();
                            scriptUIInfo.setPid(pid);
                            scriptUIInfo.setUIVersion(serverVersion);
                            mScriptUIInfos.add(scriptUIInfo);
                            BLSDKUnits.getInstance().setVersionInfos(JSON.toJSONString(mScriptUIInfos));
                        }else{
                            checkUrlTask  = false;
                        }
                    }
                }else{
                    // Nothing is stored yet, so the saved list will start with just this pid's UI
                    // record.
                    BLDownloadUIResult blDownloadUIResult =  BLLet.Controller.downloadUI(pid);
                    BLLog.i(TAG,"Download new UI: pid: "+pid+" serverVersion:"+serverVersion+" currentVersion:no record");
                    if(blDownloadUIResult!=null&&blDownloadUIResult.getStatus()==0){
                        checkUrlTask = true;
                        ScriptUIInfo scriptUIInfo = new ScriptUIInfo();
                        scriptUIInfo.setPid(pid);
                        scriptUIInfo.setUIVersion(serverVersion);
                        mScriptUIInfos.add(scriptUIInfo);
                        BLSDKUnits.getInstance().setVersionInfos(JSON.toJSONString(mScriptUIInfos));
                    }else{
                        checkUrlTask  = false;
                    }
                }

            }
            return checkUrlTask;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(result){
                BLLog.i(TAG,"CheckBLUITask: pid: "+pid+" UIVersion: "+serverVersion);
            }else{
                // A failure frees the pid so that checkBLUI can try again.
                checkUIList.remove(pid);
                BLLog.i(TAG,"CheckBLUITask Fail:"+pid);
            }
        }
    }

    /**
     * Downloads the UI for a pid every time, without comparing versions or updating the stored
     * version records.
     */
    static class DownLoadBLUITask extends AsyncTask<String, Void, BLDownloadUIResult> {
        String pid;

        @Override
        protected BLDownloadUIResult doInBackground(String... params) {
            pid = params[0];
            return BLLet.Controller.downloadUI(pid);
        }

        @Override
        protected void onPostExecute(BLDownloadUIResult result) {
            super.onPostExecute(result);
            // The pid is removed before logging whatever the outcome, so the next downloadBLUI
            // call for it starts a fresh task.
            downloadUIList.remove(pid);
            if (result != null) {
                if (result.getStatus() == 0) {
                    BLLog.d(TAG, "DownLoad UI Task Success:" + pid);
                } else {
                    BLLog.d(TAG, "DownLoad UI Task Fail:" + result.getMsg() + " " + result.getStatus());
                }
            } else {
                BLLog.d(TAG, "DownLoad UI Task Fail:" + pid);
            }
        }
    }

    /**
     * Script counterpart of DownLoadBLUITask, with the same unconditional download and release of
     * the pid.
     */
    static class DownLoadBLScriptTask extends AsyncTask<String, Void, BLDownloadScriptResult> {
        String pid;

        @Override
        protected BLDownloadScriptResult doInBackground(String... params) {
            pid = params[0];
            return BLLet.Controller.downloadScript(pid);
        }

        @Override
        protected void onPostExecute(BLDownloadScriptResult result) {
            super.onPostExecute(result);
            downloadScriptList.remove(pid);
            if (result != null) {
                // Logs the whole result as JSON before the status check; a status of 0 counts as
                // success.
                BLLog.d(TAG, "DownLoadBLScriptTask:" + JSON.toJSONString(result));
                if (result.getStatus() == 0) {
                    BLLog.d(TAG, "DownLoadBLScriptTask Success:" + pid);
                } else {
                    BLLog.d(TAG, "DownLoadBLScriptTask Fail:" + result.getMsg() + " " + result.getStatus());
                }
            } else {
                BLLog.d(TAG, "DownLoadBLScriptTask Fail:" + pid);
            }
        }
    }
}
