/*
 * Lets the user leave a shared family. It lists the devices in AirApplication.mDevList whose
 * family id equals the INTENT_FAMILY extra. The delete text asks for confirmation before
 * QuitFamilyTask runs. That task shows a progress dialog, quits the family and refreshes all
 * family info off the main thread, then either shows a success toast and goes back, or shows a
 * toast with the mapped error or a network error.
 */
package com.ralsadex.smartdevice.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.family.BLFamily;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.adapter.FamilyDevAdapter;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.app.BLFamilyManager;
import com.ralsadex.smartdevice.data.DeviceInfo;
import com.ralsadex.smartdevice.http.BLErrCode;
import com.ralsadex.smartdevice.view.BLAlert;
import com.ralsadex.smartdevice.view.BLProgressDialog;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class ExitShareActivity extends TitleActivity{
	/**
	 * AsyncTask whose single string parameter is the id of the family to quit.
	 */
	class QuitFamilyTask extends AsyncTask<String, Void, BLBaseResult>{

		BLProgressDialog blProgressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			blProgressDialog = BLProgressDialog.createDialog(ExitShareActivity.this, null);
			blProgressDialog.show();
		}
		
		@Override
		protected BLBaseResult doInBackground(String... params) {
			BLBaseResult result = BLFamily.quiteFamily(params[0]);
			// Family info is refreshed whatever the quit result, before the result is returned to
			// onPostExecute.
			BLFamilyManager.getInstance().refreshFamilyAllInfo();
			return result;		
		}
		
		@Override
		protected void onPostExecute(BLBaseResult result) {
			super.onPostExecute(result);
			// If the activity is finishing, nothing is dismissed or shown.
			if(blProgressDialog == null || ExitShareActivity.this.isFinishing())
				return;
			blProgressDialog.dismiss();
			// Error 0 means success. A non-zero error is mapped to text by BLErrCode, and a null
			// result is shown as a network error.
			if(result!=null && result.getError() == 0){
				BLCommonUtils.toastShow(ExitShareActivity.this, R.string.str_common_success);			
				ExitShareActivity.this.back();
			}else if(result!=null){
				BLCommonUtils.toastShow(ExitShareActivity.this, BLErrCode.getErrorMsg(ExitShareActivity.this, result.getError()));
			}else{
				BLCommonUtils.toastShow(ExitShareActivity.this, R.string.str_error_network);
			}
		}
		
	}
	private TextView deleteTextView;
	private String familyID;
	private String name;
	private ListView devListView;
	private FamilyDevAdapter mFamilyDevAdapter;
	private List<DeviceInfo> deviceInfoList = new ArrayList<DeviceInfo>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit_share);	
		setTitle(R.string.str_family_exit_title, getResources().getColor(R.color.title_black));		
		setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
		setBackIVisible(R.drawable.arrow_left);
		familyID = getIntent().getStringExtra("INTENT_FAMILY");
		findView();
		setListener();
		// initData fills deviceInfoList before initView hands that same list to the adapter.
		initData();
		initView();
	}
	@Override
	protected void onResume(){
		super.onResume();
	}
	private void findView(){
		deleteTextView = (TextView) findViewById(R.id.delete_tv);
		devListView = (ListView)findViewById(R.id.familydev_listview);
	}
	private void setListener() {
		deleteTextView.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				BLAlert.OnAlertSelectId idSelect = new BLAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						// Button 1 (cancel) does nothing, and button 0 (delete) starts the quit
						// task.
						if(whichButton == 1){
						}else if(whichButton == 0){	
							// Runs on the shared AirApplication executor with familyID as
							// params[0].
							new QuitFamilyTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, familyID);
						}
					}
				};
				BLAlert.showCustomeAlert(ExitShareActivity.this,"",getString(R.string.str_family_delete_confirm_msg),getString(R.string.str_common_delete),
						getString(R.string.str_common_cancel),idSelect);
			}
		});
	}
	private void initView(){
		mFamilyDevAdapter = new FamilyDevAdapter(this, deviceInfoList);
		devListView.setAdapter(mFamilyDevAdapter);
	}
	private void initData(){
		deviceInfoList.clear();
		for (int i = 0; i < AirApplication.mDevList.size(); i++) {
			DeviceInfo devInfo = AirApplication.mDevList.get(i);
			// Only devices whose family id equals familyID are kept. The list is cleared first, so
			// calling this again does not add duplicates.
			if(devInfo.getFamilyId().equals(familyID)) {
				deviceInfoList.add(devInfo);
			}
		}
	}
}
