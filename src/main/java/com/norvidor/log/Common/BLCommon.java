/*
 * Holds the inner and outer upload endpoint URLs; LogService picks one after probing the outer
 * address.
 */
package com.norvidor.log.Common;

public class BLCommon {
	/**
	 * 内网接口地址
	 */
	public static String UPDATA_NET = "http://10.10.30.102:60103/ApiDefault.php";
	/**
	 * 外网接口地址
	 */
		public static String UPDATA_OUT_NET = "http://203.0.113.10:60001/ApiDefault.php";
}
