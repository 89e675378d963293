package com.ralsadex.smartdevice.common.app;

/**
 * Screen metrics held in statics; each stays 0 until some code assigns it.
 */
public class BLSettings {

	
	/**
	 * P_HEIGHT the APP work area screen height 
	 */
	public static int P_HEIGHT;
	
	
	/**
	 * P_WIDTH the APP work area screen width 
	 */
	public static int P_WIDTH;
	
	
	/**
	 * STATUS_HEIGHT the current device mobile phone top control height
	 */
	public static int STATUS_HEIGHT;
	
	
	/**
	 * NAVIGATION_HEIGHT the current device mobile phone bottom control height
	 */
	public static int NAVIGATION_HEIGHT;
	
}
