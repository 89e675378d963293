/*
 * Keeps five news strings for one user, both in memory and in a private SharedPreferences file
 * named after that user. init loads each value from its key, defaulting to an empty string. Each
 * setter updates its field and then writes that key back. init must run before any setter, and the
 * getters return null until it does.
 */
package com.ralsadex.smartdevice.common.app;

import android.content.Context;
import android.content.SharedPreferences;

public class BLNewsUnits {
	//SharedPreference对象
	private SharedPreferences mSharedPreference;
	
	private static BLNewsUnits mBlNewsUnits;
	
	
	//消息最新
	private String tempNews; 
	private String newsDev;
	private String powerNews;
	private String cleanNews;
	private String showNews;
	
	/**
	 *  单例模式
	 * 
	 */
	public static BLNewsUnits getInstance() {
		if(mBlNewsUnits == null){
			synchronized (BLNewsUnits.class) {
				if (mBlNewsUnits == null) {
					mBlNewsUnits = new BLNewsUnits();
				}
			}
		}
		
		return mBlNewsUnits;
	}
	
	public void init(Context context, String userName) {
		// Calling init again with another name switches the file and reloads all five values.
		mSharedPreference = context.getSharedPreferences(userName, Context.MODE_PRIVATE);
		tempNews = mSharedPreference.getString("tempNews", "");
		newsDev = mSharedPreference.getString("newsDev", "");
		powerNews = mSharedPreference.getString("powerNews", "");
		cleanNews = mSharedPreference.getString("cleanNews", "");
		showNews = mSharedPreference.getString("showNews", "");
	}
	
	public String getNews() {
		return tempNews;
	}

	public void setNews(String news) {
		this.tempNews = news;
		
		SharedPreferences.Editor editor = mSharedPreference.edit();
		editor.putString("tempNews", tempNews);
		// commit writes on the calling thread and waits for the result, unlike apply.
		editor.commit();
	}
	
	public String getNewsDev() {
		return newsDev;
	}

	public void setNewsDev(String newsDev) {
		this.newsDev = newsDev;
		
		SharedPreferences.Editor editor = mSharedPreference.edit();
		editor.putString("newsDev", newsDev);
		editor.commit();
	}
	public String getPowerNews() {
		return powerNews;
	}

	public void setPowerNews(String powerNews) {
		this.powerNews = powerNews;
		
		SharedPreferences.Editor editor = mSharedPreference.edit();
		editor.putString("powerNews", powerNews);
		editor.commit();
	}
	
	public String getCleanNews() {
		return cleanNews;
	}

	public void setCleanNews(String cleanNews) {
		this.cleanNews = cleanNews;
		
		SharedPreferences.Editor editor = mSharedPreference.edit();
		editor.putString("cleanNews", cleanNews);
		editor.commit();
	}
	
	public String getShowNews() {
		return showNews;
	}

	public void setShowNews(String showNews) {
		this.showNews = showNews;
		
		SharedPreferences.Editor editor = mSharedPreference.edit();
		editor.putString("showNews", showNews);
		editor.commit();
	}
	
}
