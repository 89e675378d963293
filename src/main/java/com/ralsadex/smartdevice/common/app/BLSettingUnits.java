/*
 * Wraps the private "Setting" preferences file. The constructor loads every key into a field, each
 * getter returns the cached field, and each setter updates the field and then commits the value.
 * Missing keys load as an empty string or 0, except privacyMark, which loads as "0". Each instance
 * keeps its own cache, so a value set through one instance is not seen by another that was built
 * earlier.
 */
package com.ralsadex.smartdevice.common.app;

import android.content.Context;
import android.content.SharedPreferences;

public class BLSettingUnits {

	private SharedPreferences mSharedPreference;
	public BLSettingUnits(Context context){
		mSharedPreference = context.getSharedPreferences("Setting",
				Context.MODE_PRIVATE);
		timeSystem = mSharedPreference.getString("timeSystem", "");
		language = mSharedPreference.getString("language", "");
		scriptVersion = mSharedPreference.getString("scriptVersion", "");
		// The only string key whose default is "0" instead of an empty string.
		privacyMark = mSharedPreference.getString("privacyMark", "0");
		dnaControl = mSharedPreference.getInt("dnaControl", 0);
		privacyChange = mSharedPreference.getInt("privacyChange", 0);
		appsetting = mSharedPreference.getInt("appsetting", 0);
		sn = mSharedPreference.getString("sn", "");
		company = mSharedPreference.getString("company", "");
		area = mSharedPreference.getString("area", "");
	}
	/**
	 * Field initializers run before the constructor body even when they are declared below it, so
	 * the values loaded in the constructor are kept.
	 */
	private String timeSystem;

	public String getTimeSystem() {
		return timeSystem;
	}

	public void setTimeSystem(String timeSystem) {
		this.timeSystem = timeSystem;
		// commit writes to storage on the calling thread before returning; its success flag is
		// ignored here and in every setter.
		SharedPreferences.Editor edit = mSharedPreference.edit();
		edit.putString("timeSystem", timeSystem);
		edit.commit();
	}

	private String language;

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
		SharedPreferences.Editor edit = mSharedPreference.edit();
		edit.putString("language", language);
		edit.commit();
	}

	private String scriptVersion;

	public String getScriptVersion() {
		return scriptVersion;
	}

	public void setScriptVersion(String scriptVersion) {
		this.scriptVersion = scriptVersion;
		SharedPreferences.Editor edit = mSharedPreference.edit();
		edit.putString("scriptVersion", scriptVersion);
		edit.commit();
	}
	
	/**
	 * store the mark of  handling privacy policy ,default is "0"
	 */
	private String privacyMark;
	
	public String getPrivacyMark() {
		return privacyMark;
	}

	public void setPrivacyMark(String privacyMark) {
		this.privacyMark = privacyMark;
		SharedPreferences.Editor edit = mSharedPreference.edit();
		edit.putString("privacyMark", privacyMark);
		edit.commit();
	}

	/**
	 * This initializer runs before the constructor body, so the 0 is replaced by the stored value
	 * and never overwrites it.
	 */
	private int dnaControl = 0;

	public int getDnaControl() {
		return dnaControl;
	}

	public void setDnaControl(int dnaControl) {
		this.dnaControl = dnaControl;
		SharedPreferences.Editor edit = mSharedPreference.edit();
		edit.putInt("dnaControl", dnaControl);
		edit.commit();
	}


	
	private int privacyChange;
	public int getPrivacyChange() {
		return privacyChange;
	}
	public void setPrivacyChange(int privacyChange) {
		this.privacyChange = privacyChange;
		SharedPreferences.Editor edit = mSharedPreference.edit();
		edit.putInt("privacyChange", privacyChange);
		edit.commit();
	}
	
	private int appsetting;
	public int getAppsetting() {
		return appsetting;
	}
	public void setAppsetting(int appsetting) {
		this.appsetting = appsetting;
		SharedPreferences.Editor edit = mSharedPreference.edit();
		edit.putInt("appsetting", appsetting);
		edit.commit();
	}
	
	private String sn;
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
		SharedPreferences.Editor edit = mSharedPreference.edit();
		edit.putString("sn", sn);
		edit.commit();
	}
	
	private String company;
	
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
		SharedPreferences.Editor edit = mSharedPreference.edit();
		edit.putString("company", company);
		edit.commit();
	}
	private String area;
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
		SharedPreferences.Editor edit = mSharedPreference.edit();
		edit.putString("area", area);
		edit.commit();
	}
		
	
}
