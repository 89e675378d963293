/*
 * Keeps one shared holder for a version-info string, cached in memory and persisted to the private
 * "SDKInfo" preferences under "versionInfos". init must run before setVersionInfos, because the
 * setter writes through the preferences that init loads.
 */
package com.ralsadex.smartdevice.common.app;

import android.content.Context;
import android.content.SharedPreferences;

public class BLSDKUnits {

	private static BLSDKUnits mBlsdkUnits;
	
	private SharedPreferences mSharedPreference;
	
	private String versionInfos;
	
	public void init(Context mContext) {
		mSharedPreference = mContext.getSharedPreferences("SDKInfo",
				Context.MODE_PRIVATE);
		// Reads as an empty string until a value has been saved.
		versionInfos = mSharedPreference.getString("versionInfos", "");
	}
	
	public static BLSDKUnits getInstance(){
		// The second null check inside the class lock stops two threads that both passed the outer
		// check from each creating an instance.
		if (mBlsdkUnits == null) {
			synchronized (BLSDKUnits.class) {
				if (mBlsdkUnits == null) {
					mBlsdkUnits = new BLSDKUnits();
				}
			}
		}
		return mBlsdkUnits;
	}
	
	public String getVersionInfos() {
		return versionInfos;
	}

	public void setVersionInfos(String versionInfos) {
		this.versionInfos = versionInfos;
		SharedPreferences.Editor edit = mSharedPreference.edit();
		edit.putString("versionInfos", versionInfos);
		edit.commit();
	}
	
}
