/*
 * Version-checks and downloads each device pid's script and UI resources through the BLLet
 * controller, and records each installed version in a local table so unchanged resources are not
 * fetched again. downLoadDevUiScriptSync is the main path: it skips pids already finished in this
 * process, then fetches the newest script version and downloads the script if needed, then does
 * the same for the UI unless the pid is in a group that takes no UI. The async methods run that
 * same method on a thread pool and tell an optional listener when work starts and what it
 * returned. batchCheckDevListResVersion checks many pids in one pass but does not mark them as
 * finished.
 */
package com.ralsadex.smartdevice.common.app;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.result.controller.BLDownloadScriptResult;
import cn.com.broadlink.sdk.result.controller.BLDownloadUIResult;
import cn.com.broadlink.sdk.result.controller.BLQueryResoureVersionResult;
import cn.com.broadlink.sdk.result.controller.BLResourceVersion;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.ralsadex.smartdevice.common.BLLog;
import com.ralsadex.smartdevice.data.BLDevProfileInfo;
import com.ralsadex.smartdevice.data.BLDevSrvConstans;
import com.ralsadex.smartdevice.data.BLPidConstants;
import com.ralsadex.smartdevice.db.DatabaseHelper;
import com.ralsadex.smartdevice.db.dao.BLSdkInfoTableDao;
import com.ralsadex.smartdevice.db.data.BLSDKInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BLSDKUtils {
	
	/**
	 * Built from the first context given to getInstance; contexts passed on later calls are
	 * ignored.
	 */
	private static BLSDKUtils mBLSDKUtils;
	private Context mContext;
	/**
	 * A cached pool lets several download tasks start at once instead of queuing on AsyncTask's
	 * default serial executor.
	 */
	private ExecutorService FULL_TASK_EXECUTOR;
	
	/**
	 * Pids whose resources all finished in this process. It only grows and is not persisted, so a
	 * restart checks every pid again.
	 */
	private List<String> mPidResourceDownList = new ArrayList<String>();
	
	/**
	 * onStart is called from onPreExecute before the work starts, and onComplete receives the
	 * boolean from downLoadDevUiScriptSync.
	 */
	public interface OnDeviceResourceDownloadListener{
		void onStart();
		void onComplete(boolean isDownloadSuccess);
	}
	
	private BLSDKUtils(Context context){
		this.mContext = context;
		this.FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
	}
	
	public static BLSDKUtils getInstance(Context context){
		if(mBLSDKUtils == null){
			mBLSDKUtils = new BLSDKUtils(context);
		}
		return mBLSDKUtils;
	}
	
	/**
	 * asynchronous download device ui and script
	 * @param pid
	 */
	public void downLoadDevUiScriptAsync(String pid){
		// A null listener means no callbacks are made.
		this.downLoadDevUiScriptAsync(pid, null);
	}
	
	/**
	 * asynchronous download device ui and script
	 * @param pid
	 */
	public void downLoadDevUiScriptAsync(String pid ,OnDeviceResourceDownloadListener listener){
		DownLoadDevUiScriptTask task = new DownLoadDevUiScriptTask(listener);
		// Tasks start in parallel, but downLoadDevUiScriptSync is synchronized on this instance,
		// so the downloads themselves run one pid at a time.
		task.executeOnExecutor(FULL_TASK_EXECUTOR, pid);
	}
	
	public class DownLoadDevUiScriptTask extends AsyncTask<String, Void, Boolean>{

		private String pid;
		private OnDeviceResourceDownloadListener listener;
		
		public DownLoadDevUiScriptTask(OnDeviceResourceDownloadListener listener){
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(listener != null){
				listener.onStart();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			pid = params[0];

			return downLoadDevUiScriptSync(pid);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(listener != null){
				listener.onComplete(result);
			}
		}
		
	}
	
	/**
	 * synchronous download device ui and script
	 * @param pid
	 */
	public synchronized boolean downLoadDevUiScriptSync(String pid){
		// The fast path needs the pid in the finished list and both the script file and the UI
		// index file on disk. A pid that never had a UI download therefore always falls through to
		// the version queries.
		String scriptPath = BLStorageUtils.getScriptAbsolutePath(pid);
		String uiPath = BLStorageUtils.getH5IndexPath(pid);
		
		if (mPidResourceDownList.contains(pid)
				&& new File(scriptPath).exists()
				&& uiPath != null
				&& new File(uiPath).exists()) {

			BLLog.d("BLResuore Check", pid + " is new version");
			return true;
		} else {
			BLLog.d("BLResuore Check", pid + " downloading");
		}

		// A null or empty pid returns false before any network query.
		if (TextUtils.isEmpty(pid)) {
			return false;
		}
		BLLog.i("downLoadDevUiScript pid", "" + pid);
		boolean scriptResult = false;
		// The script comes first. A null version, from a failed query or an empty list, leaves
		// scriptResult false, so the UI is never tried without a script.
		String scriptVersion = queryDevLuaNewVerison(pid);
		if (scriptVersion != null) {
			scriptResult = chekVerionAndDownloadScript(pid, scriptVersion);
		}
		if (!scriptResult) {
			return false;
		}
		// Without a profile the call fails and the pid is not marked finished, even though the
		// script is already saved.
		BLDevProfileInfo info = BLProfileTools.queryProfileInfoByPid(pid);
		if (info == null) {
			return false;
		}
		// Pids in these groups need only the script, so they are marked finished as soon as it
		// succeeds.
		if (pid.equals("0000000000000000000000001f270000")
				|| BLPidConstants.isCamera(pid)
				|| BLPidConstants.isSensorDev(pid)
				|| BLPidConstants.isRM(pid)
				|| BLDevSrvConstans.isSPCategory(info.getSrvs())) {
			mPidResourceDownList.add(pid);
			return scriptResult;
		}

		// Both parts must succeed before the pid is marked finished. If the UI fails, the next
		// call queries again, but the script check then matches the stored version and skips its
		// download.
		String uiVersion = queryDevUiNewVerison(pid);
		boolean uiResult = false;
		if (uiVersion != null) {
			uiResult = chekVerionAndDownloadUI(pid, uiVersion);
		}
		if (uiResult && scriptResult) {
			BLLog.d("BLResuore Check", pid + " download success");
			mPidResourceDownList.add(pid);
		}
		return uiResult && scriptResult;
	}
	
	/**
	 * Record type 1 holds the UI version and type 0 the script version. The method returns true
	 * without downloading when the stored version equals nowVersion. For example, stored "3" with
	 * nowVersion "4" downloads the UI and saves "4". Any exception is logged and gives false.
	 */
	public boolean chekVerionAndDownloadUI(String pid, String nowVersion) {
		try {
			if (TextUtils.isEmpty(nowVersion)) {
				return false;
			}
			BLSDKInfo dbSdkInfo = null;
			String htmlPath = BLStorageUtils.getH5IndexPath(pid);
			// The table is read only when the index file exists, so a deleted UI folder forces a
			// new download even if a matching record is stored.
			if (htmlPath != null && new File(htmlPath).exists()) {
				BLSdkInfoTableDao devSDKDao = new BLSdkInfoTableDao(
						OpenHelperManager.getHelper(mContext,
								DatabaseHelper.class));
				dbSdkInfo = devSDKDao.querySDKInfo(1, pid);
			}

			if ((dbSdkInfo != null && dbSdkInfo.getVeriosn().equals(
					nowVersion))) {
				return true;
			} else {
				String path = downLoadUIHttp(pid);
				if (!TextUtils.isEmpty(path)) {
					// A record loaded above is reused; otherwise a new one is filled in for this
					// pid and type before createOrUpdate.
					if (dbSdkInfo == null) {
						dbSdkInfo = new BLSDKInfo();
					}
					dbSdkInfo.setPid(pid);
					dbSdkInfo.setType(1);
					dbSdkInfo.setVeriosn(nowVersion);
					BLSdkInfoTableDao devSDKDao = new BLSdkInfoTableDao(
							OpenHelperManager.getHelper(mContext,
									DatabaseHelper.class));
					devSDKDao.createOrUpdate(dbSdkInfo);
					return true;
				}
			}
		} catch (Exception e) {
			BLLog.e("download ui err", e.getMessage(), e);
		}

		return false;
	}

	/**
	 * Script counterpart of chekVerionAndDownloadUI. It uses record type 0 and checks the script
	 * file instead of the UI index.
	 */
	public boolean chekVerionAndDownloadScript(String pid, String nowVersion) {
		try {
			if (TextUtils.isEmpty(nowVersion)) {
				return false;
			}
			BLSDKInfo dbSdkInfo = null;
			String scriptPath = BLStorageUtils.getScriptAbsolutePath(pid);
			// Like the UI check, a missing script file forces a download whatever version is
			// stored.
			if (new File(scriptPath).exists()) {
				BLSdkInfoTableDao devSDKDao = new BLSdkInfoTableDao(
						OpenHelperManager.getHelper(mContext,
								DatabaseHelper.class));
				dbSdkInfo = devSDKDao.querySDKInfo(0, pid);
			}

			if ((dbSdkInfo != null && dbSdkInfo.getVeriosn().equals(
					nowVersion))) {
				return true;
			} else {
				String path = downLoadScriptHttp(pid);
				if (!TextUtils.isEmpty(path)) {
					if (dbSdkInfo == null) {
						dbSdkInfo = new BLSDKInfo();
					}
					dbSdkInfo.setPid(pid);
					dbSdkInfo.setType(0);
					dbSdkInfo.setVeriosn(nowVersion);
					BLSdkInfoTableDao devSDKDao = new BLSdkInfoTableDao(
							OpenHelperManager.getHelper(mContext,
									DatabaseHelper.class));
					devSDKDao.createOrUpdate(dbSdkInfo);
					return true;
				}
			}
		} catch (Exception e) {
			BLLog.e("download sdk err", e.getMessage(), e);
		}
		return false;
	}

	private String downLoadScriptHttp(String did) {
		BLLog.i("sdk unit info", "down [" + did + "] device script");
		// The callers pass a pid here. A save path means success; null signals failure to the
		// callers, which test it with TextUtils.isEmpty.
		BLDownloadScriptResult downloadResult = BLLet.Controller.downloadScript(did);
		if (downloadResult != null && downloadResult.succeed()) {
			return downloadResult.getSavePath();
		}
		BLLog.e("sdk unit info", "down [" + did + "] device script fail");
		return null;
	}

	private String downLoadUIHttp(String did) {
		BLLog.i("sdk unit info", "down [" + did + "] device ui");
		BLDownloadUIResult downloadResult = BLLet.Controller.downloadUI(did);
		if (downloadResult != null && downloadResult.succeed()) {
			return downloadResult.getSavePath();
		}
		BLLog.e("sdk unit info", "down [" + did + "] device ui fail");
		return null;
	}

	public String queryDevUiNewVerison(String did) {
		// Single-pid query; only the first returned entry's version is used.
		BLQueryResoureVersionResult queryVersionResult = BLLet.Controller
				.queryUIVersion(did);
		if (queryVersionResult != null && queryVersionResult.succeed()) {
			if (queryVersionResult.getVersions() != null
					&& !queryVersionResult.getVersions().isEmpty()) {
				// Returns null when the query fails or the list is empty, and the caller treats
				// both the same.
				return queryVersionResult.getVersions().get(0).getVersion();
			}
		}
		return null;
	}

	public String queryDevLuaNewVerison(String did) {
		BLQueryResoureVersionResult queryVersionResult = BLLet.Controller
				.queryScriptVersion(did);
		if (queryVersionResult != null && queryVersionResult.succeed()) {
			if (queryVersionResult.getVersions() != null
					&& !queryVersionResult.getVersions().isEmpty()) {
				return queryVersionResult.getVersions().get(0).getVersion();
			}
		}
		return null;
	}
	
	public void batchCheckDevListResVersion(List<String> dids){
		// Both version lists are fetched before any download. Each per-pid result is ignored, and
		// the finished list is not updated.
		List<BLResourceVersion> luaVersionList = queryDevListLuaNewVerison(dids);
		List<BLResourceVersion> uiVersionList = queryDevListUiNewVerison(dids);
		if (luaVersionList != null) {
			for (BLResourceVersion lv : luaVersionList) {
				chekVerionAndDownloadScript(lv.getPid(), lv.getVersion());
			}
		}
		if(uiVersionList != null){
			for (BLResourceVersion uv : uiVersionList) {
				// Pids excluded by unDownloadUI get only their script in this batch path.
				if(!unDownloadUI(uv.getPid())){
					chekVerionAndDownloadUI(uv.getPid(), uv.getVersion());
				}
			}
		}
	}

	public List<BLResourceVersion> queryDevListUiNewVerison(List<String> did) {
		BLQueryResoureVersionResult queryVersionResult = BLLet.Controller
				.queryUIVersion(did);
		// A failed query and an empty list both return null, so the caller's single null check
		// covers both.
		if (queryVersionResult != null && queryVersionResult.succeed()) {
			if (queryVersionResult.getVersions() != null
					&& !queryVersionResult.getVersions().isEmpty()) {
				return queryVersionResult.getVersions();
			}
		}
		return null;
	}

	public List<BLResourceVersion> queryDevListLuaNewVerison(List<String> did) {
		BLQueryResoureVersionResult queryVersionResult = BLLet.Controller
				.queryScriptVersion(did);
		if (queryVersionResult != null && queryVersionResult.succeed()) {
			if (queryVersionResult.getVersions() != null
					&& !queryVersionResult.getVersions().isEmpty()) {
				return queryVersionResult.getVersions();
			}
		}
		return null;
	}
	
	/**
	 * The fixed pids and the RM group skip UI downloads in the batch path. This set differs from
	 * the script-only groups in downLoadDevUiScriptSync, which also include cameras, sensors and
	 * the SP category.
	 */
	private boolean unDownloadUI(String pid)
	{
		return pid.equals("0000000000000000000000001f270000") 
				|| BLPidConstants.isRM(pid)
				|| pid.equals("00000000000000000000000021270000")
				|| pid.equals("00000000000000000000000014270000")
				|| pid.equals("00000000000000000000000022270000")
				|| pid.equals("000000000000000000000000a3270000") ;
	}
	
}
