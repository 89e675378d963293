/*
 * Callback with no arguments, invoked when login status changes.
 */
package cn.com.broadlink.sdk.interfaces.controller;

public interface BLLoginChangedListener {
	
	/**
	 * 登录状态发生改变
	 * 
	 */
	void onChanged();
}
