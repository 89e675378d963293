/*
 * Lists product ID strings that identify device models and offers four checks that sort a given ID
 * into groups: sensors, cameras, remote controllers, and devices whose data is cached. Each check
 * compares with String.equals, so a match needs exactly the same characters, including letter
 * case.
 */
package com.ralsadex.smartdevice.data;

public class BLPidConstants {
	
	public static final String CAMERA = "00000000000000000000000021270000";
	public static final String RM2= "00000000000000000000000012270000";
	/**
	 * Holds the same string as RM2, so every check treats an RM_PRO ID exactly as an RM2 ID.
	 */
	public static final String RM_PRO= "00000000000000000000000012270000";
	public static final String RM_PRO_PLUS= "0000000000000000000000002a270000";
	public static final String WEATHER="000000000000000000000000469c0000";
	public static final String TTS="000000000000000000000000489c0000";
	public static final String HUMAN="000000000000000000000000479c0000";
	
	public static final String SP2="00000000000000000000000011270000";
	public static final String S1="00000000000000000000000022270000";
	public static final String A1="00000000000000000000000014270000";
	public static final String MS1="0000000000000000000000001f270000";
	public static final String SP_MINI_V1= "00000000000000000000000020270000";
	public static final String SP_MINI_V2= "00000000000000000000000028270000";
	public static final String RM_PRO_433_PLUS = "00000000000000000000000087270000";
	public static final String RMAC = "0000000000000000000000008c270000";
	public static final String RM_HOME_PLUS= "00000000000000000000000083270000";
	public static final String RM_PRO_PLUS_NO_ENVTEMP = "0000000000000000000000009d270000";
	public static final String CAMERA_YS = "0000000000000000000000008d270000";
	public static final String DOOYA_Motor = "0000000000000000000000004d4e0000";
	public static final String SR1="000000000000000000000000a3270000";
	
	public static final String IHL1302B="00000000000000000000000025270000";
	public static final String MAGIC_WAND="000000000000000000000000a8270000";
	
	public static final String KNX_CURTAIL ="0000000000000000000000005b9c0000"; //窗帘
	public static final String KNX_LAMP_2 ="000000000000000000000000659c0000"; //双路灯 
	public static final String RILI_AC="0000000000000000000000005d9c0000"; //日立空调
	
	public static final String PID_TC1 = "0000000000000000000000005fea0000"; //定制A60
	public static final String PID_TC2 = "00000000000000000000000060ea0000"; //定制A61

	/**
	 * Each check calls equals on the argument, so a null type throws NullPointerException instead
	 * of returning false.
	 */
	public static boolean isSensorDev(String type){
		if(type.equals(A1) || type.equals(SR1) || type.equals(S1)) return true;
		return false;
	}
	
	public static boolean isCamera(String type){
		if(type.equals(CAMERA) || type.equals(CAMERA_YS)) return true;
		return false;
	}
	
	/**
	 * Accepts five constants; RM_PRO passes as well because its value equals RM2.
	 */
	public static boolean isRM(String type){
		if(type.equals(RM_HOME_PLUS) || type.equals(RM_PRO_PLUS_NO_ENVTEMP) || type.equals(RM_PRO_433_PLUS) || type.equals(RM2) || type.equals(RM_PRO_PLUS)) return true;
		return false;
	}
	
	/**
	 * True for seven models, including SP_MINI_V2 but not SP_MINI_V1; any ID missing from this
	 * list returns false, and RM_PRO passes through RM2.
	 */
	public static boolean isNeedCacheDev(String type){
		if(type.equals(SP2) || type.equals(S1) || type.equals(A1) || type.equals(RM2) || type.equals(DOOYA_Motor) || type.equals(IHL1302B) ||type.equals(SP_MINI_V2) ) return true;
		return false;
	}
}
