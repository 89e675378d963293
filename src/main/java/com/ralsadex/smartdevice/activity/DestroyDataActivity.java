/*
 * Offers two account actions from one screen, each behind a confirm alert that starts an AsyncTask
 * on AirApplication.FULL_TASK_EXECUTOR. Clearing cloud data posts the user id and login session to
 * BLApiUrls.DEL_ALL_FAMILY. On a zero status it asks whether to reload family info
 * (InitFamilyTask) or go to login, and InitFamilyTask repeats that choice when the reload fails.
 * Account deletion requests a destroy code for the stored account and country code, then opens
 * RegisterCodeActivity with the account. Each task shows a progress dialog in onPreExecute and
 * dismisses it in onPostExecute.
 */
package com.ralsadex.smartdevice.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.family.BLFamily;

import com.alibaba.fastjson.JSON;
import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.app.BLFamilyManager;
import com.ralsadex.smartdevice.common.app.BLUserInfoUnits;
import com.ralsadex.smartdevice.http.BLErrCode;
import com.ralsadex.smartdevice.http.data.BLApiUrls;
import com.ralsadex.smartdevice.view.BLAlert;
import com.ralsadex.smartdevice.view.BLProgressDialog;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

import java.util.HashMap;
import java.util.Map;

public class DestroyDataActivity extends TitleActivity {

	private Button destroyButton,accountButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_destroy_data);
		setTitle(R.string.str_me_destroy_data,this.getResources().getColor(R.color.title_black));
		setTitleBackgroundColor(this.getResources().getColor(R.color.activity_gray_bg));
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
		destroyButton = (Button)findViewById(R.id.btn_destroy);
		accountButton = (Button)findViewById(R.id.btn_destroy_account);
	}
	
	private void setListener(){
		// The task starts only when the alert reports index 0; any other index closes the alert
		// with no request.
		destroyButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				BLAlert.OnAlertSelectId selectListener=new BLAlert.OnAlertSelectId() {
					@Override
					public void onClick(int index) {
						if (index==0) {
							// A new task instance is created per confirmation, so repeated
							// confirms each run their own request on the shared executor.
							new DestroyCloudTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
						}
					}
				};
				BLAlert.showAlert(DestroyDataActivity.this, "", DestroyDataActivity.this.getString(R.string.str_me_destroy_data_warning), DestroyDataActivity.this.getString(R.string.str_common_confirm), DestroyDataActivity.this.getString(R.string.str_common_cancel),selectListener);
			}
		});
		accountButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				BLAlert.OnAlertSelectId selectListener=new BLAlert.OnAlertSelectId() {
					@Override
					public void onClick(int index) {
						if (index==0) {
							new DestroyAccountTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
						}
					}
				};
				BLAlert.showAlert(DestroyDataActivity.this, "", DestroyDataActivity.this.getString(R.string.str_me_destroy_accout_msg), DestroyDataActivity.this.getString(R.string.str_common_confirm), DestroyDataActivity.this.getString(R.string.str_common_cancel),selectListener);
			}
		});
		
	} 
	
	private void initView() {
		
	}
	/**
	 * Starts clz from this activity with an empty intent, adding no extras or flags.
	 */
	private <T> void toActivity(Class<T> clz) {
		Intent intent = new Intent();
		intent.setClass(DestroyDataActivity.this, clz);
		startActivity(intent);
	}

	/**
	 * Reloads all family info through BLFamilyManager off the main thread. On failure it lets the
	 * user retry or log out instead of staying with missing data.
	 */
	class InitFamilyTask extends AsyncTask<String, Void, Boolean> {

		BLProgressDialog blProgressDialog;

		private String countrycode, account;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			blProgressDialog = BLProgressDialog.createDialog(DestroyDataActivity.this, null);
			blProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return BLFamilyManager.getInstance().refreshFamilyAllInfo();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Results are dropped once the activity is finishing, so no toast or alert is raised
			// for a screen that is going away.
			if (blProgressDialog!=null&&!DestroyDataActivity.this.isFinishing()) {
				blProgressDialog.dismiss();
				if (result) {
					BLCommonUtils.toastShow(DestroyDataActivity.this, R.string.str_common_success);
				}else {
					BLCommonUtils.toastShow(DestroyDataActivity.this, R.string.str_common_fail);
					BLAlert.OnAlertSelectId selectListener=new BLAlert.OnAlertSelectId() {
						@Override
						public void onClick(int index) {
							if (index==0) {
								// A fresh InitFamilyTask is needed for a retry because an
								// AsyncTask instance can be executed only once.
								new InitFamilyTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
							}else{
								Intent intent = new Intent();
								intent.setClass(DestroyDataActivity.this, LoginActivity.class);
								// NEW_TASK with CLEAR_TASK empties the task stack, so
								// LoginActivity becomes the only screen and back cannot return
								// here.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
							}
						}
					};
					BLAlert.showAlert(DestroyDataActivity.this, "", DestroyDataActivity.this.getString(R.string.str_me_init_accout_msg), DestroyDataActivity.this.getString(R.string.str_common_confirm), DestroyDataActivity.this.getString(R.string.str_me_logout),selectListener);

				}
			}
		}
	}
	
	/**
	 * Clears the user's cloud family data, then asks the user to reload family info or log out.
	 */
	class DestroyCloudTask extends AsyncTask<String, Void, BLBaseResult> {

		BLProgressDialog blProgressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			blProgressDialog = BLProgressDialog.createDialog(DestroyDataActivity.this, null);
			blProgressDialog.show();
		}

		@Override
		protected BLBaseResult doInBackground(String... params) {
			// The session is identified only by userid and loginsession from BLUserInfoUnits, and
			// the request body is an empty JSON object.
			Map<String, String> paramMap=new HashMap<String, String>();
			paramMap.put("userid", BLUserInfoUnits.getInstance().getUserid());
			paramMap.put("loginsession", BLUserInfoUnits.getInstance().getLoginsession());
			String json=BLFamily.familyHttpPost(BLApiUrls.DEL_ALL_FAMILY, paramMap, "{}");
			// A null result from here reaches onPostExecute and is reported there as a network
			// error.
			return JSON.parseObject(json, BLBaseResult.class);
		}

		@Override
		protected void onPostExecute(BLBaseResult result) {
			super.onPostExecute(result);
			if (blProgressDialog!=null) {
				blProgressDialog.dismiss();
				// Three outcomes: status 0 is success and prompts for reload or logout; a non-null
				// result with another status shows the message BLErrCode maps from its error; a
				// null result shows the network-error toast.
				if (result!=null&&result.getStatus()==0) {
					BLCommonUtils.toastShow(DestroyDataActivity.this, R.string.str_common_success);
					BLAlert.OnAlertSelectId selectListener=new BLAlert.OnAlertSelectId() {
						@Override
						public void onClick(int index) {
							if (index==0) {
								new InitFamilyTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
							}else{
								Intent intent = new Intent();
								intent.setClass(DestroyDataActivity.this, LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
							}
						}
					};
					BLAlert.showAlert(DestroyDataActivity.this, "", DestroyDataActivity.this.getString(R.string.str_me_init_accout_msg), DestroyDataActivity.this.getString(R.string.str_common_confirm), DestroyDataActivity.this.getString(R.string.str_me_logout),selectListener);
				}else if (result!=null) {
					BLCommonUtils.toastShow(DestroyDataActivity.this, BLErrCode.getErrorMsg(DestroyDataActivity.this, result.getError()));	
				}else {
					BLCommonUtils.toastShow(DestroyDataActivity.this, R.string.str_error_network);
				}
			}
		}
	}
	
	/**
	 * Asks the account service to send a destroy code, then moves to the code-entry screen on
	 * success.
	 */
	class DestroyAccountTask extends AsyncTask<String, Void, BLBaseResult> {

		BLProgressDialog blProgressDialog;

		private String countrycode, account;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			blProgressDialog = BLProgressDialog.createDialog(DestroyDataActivity.this, null);
			blProgressDialog.show();
		}

		@Override
		protected BLBaseResult doInBackground(String... params) {
			// Account and country code are kept in fields so onPostExecute, which runs on the main
			// thread after this returns, can pass the account on.
			account = BLUserInfoUnits.getInstance().getAccount();
			countrycode = BLUserInfoUnits.getInstance().getCountrycode();
			return BLAccount.sendDestroyCode(account, countrycode);
		}

		@Override
		protected void onPostExecute(BLBaseResult result) {
			super.onPostExecute(result);
			if (blProgressDialog != null) {
				blProgressDialog.dismiss();
				if (result != null && result.getStatus() == 0) {
					Intent intent = new Intent();
					intent.setClass(DestroyDataActivity.this,RegisterCodeActivity.class);
					// RegisterCodeActivity receives the account fetched in doInBackground under
					// INTENT_ACCOUNT.
					intent.putExtra("INTENT_ACCOUNT", account);
					intent.putExtra("INTENT_COUNTRYCODE", "test");
					startActivity(intent);
				}else if (result!=null) {
					BLCommonUtils.toastShow(DestroyDataActivity.this, BLErrCode.getErrorMsg(DestroyDataActivity.this, result.getError()));
				}else{
					BLCommonUtils.toastShow(DestroyDataActivity.this, R.string.str_error_network);
				}
			}
		}
	}
	
	private void initData() {
		
	}  
}
