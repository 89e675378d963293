/*
 * Holds the string keys used as interface names when reading or setting device state, grouped by
 * kind of device, plus the two action values get and set. The only logic is supportStatistics,
 * which scans a list of interface names and answers whether the keys crtpower or power are among
 * them. Some constants share a value, such as playsource and devstate, so matching on the string
 * alone cannot tell those pairs apart.
 */
package com.ralsadex.smartdevice.data;

import java.util.List;

public class BLDevInterfacer {

	public static final String BATTERY_CHARGE_STATE = "chargingstate"; // 充电状态
	public static final String BATTERY_LEVEL = "batterylevel"; // 电池电量

	// MS1 数据源设备
	public static final String ITF_MS1_PLAY_STATE = "pbstate"; // 播放状态
	public static final String ITF_MS1_PLAY_TYPE = "pbtype"; // 播放模式
	public static final String ITF_MS1_SOURE_NUM = "rqsourcenum"; // 请求数据源数量
	public static final String ITF_MS1_SOURE_INFO = "rqsource"; // 请求数据源具体信息
	public static final String ITF_MS1_PLAY_SOURCE = "playsource"; // 设置播放源
	public static final String ITF_MS1_PLAY_PREV = "playprev"; // 上一曲
	public static final String ITF_MS1_PLAY_NEXT = "playnext"; // 下一曲
	public static final String ITF_MS1_PAUSE_PLAY = "pausesource"; // 暂停播放
	public static final String ITF_MS1_SET_VOL = "setvol"; // 设置音量
	public static final String ITF_MS1_SET_MUTE = "setmute"; // 设置静音
	public static final String ITF_MS1_POWER_OFF = "poweroff"; // 关机
	public static final String ITF_MS1_QUERY_MUSIC_LIST = "musicquery"; // 查询音乐目录
	public static final String ITF_MS1_PLAY_MUSIC = "playmusicsource"; // 播放歌曲
	public static final String ITF_MS1_SLEEP_MODE = "setsleepmode"; // 睡眠模式
	public static final String ITF_MS1_PLAY_CUR_SOURCE = "playcursource";
	public static final String ITF_MS1_DEV_STATE = "devstate";

	// 专门用于设置wifi时 查询设备wifi列表使用
	public static final String MS1_GET_SSID = "ssidlist";
	/**
	 * Same string as ITF_MS1_PLAY_SOURCE, so either constant matches the same key.
	 */
	public static final String MS1_PLAY_SOURCE = "playsource";
	public static final String MS1_CONNECTIONPLAY = "connectionplay";
	public static final String MS1_TF_SHARE = "tfshare";
	public static final String MS1_SET_TIME = "setalarmtime";
	public static final String MS1_LOCAL_VERSION = "rqversion";
	public static final String MS1_UPDATE_STATUS = "rqupgstatus";
	public static final String MS1_CANCEL_UPDATE = "cancelupgcmd";
	public static final String MS1_SEND_UPDATE = "sendupgcmd";
	/**
	 * Same string as ITF_MS1_DEV_STATE above.
	 */
	public static final String MS1_STATUS = "devstate";
	public static final String MS1_SET_TIMER = "setalarm";
	public static final String MS1_BIND_RES = "bindsource";
	public static final String MS1_TIMER_LIST = "queryalarm";
	public static final String MS1_UPDATE = "firmwareupdate";
	public static final String MS1_SD_PARAMS = "querysdcard";
	public static final String MS1_VOICE = "voreamind";

	// 定时任务
	public static final String ITF_PERIOD_TASK = "pertsk";
	public static final String ITF_CYCLE_TASK = "cyctsk";
	public static final String ITF_RAND_ATSK = "randtsk";
	public static final String ITF_NTLIGHT_PERIOD_TASK = "ntlightper";

	
	// 遥控器
	public static final String ITF_IRDA = "irda";
	public static final String ITF_IRDA_STUDY = "irdastudy";
	public static final String ITF_RF_SCAN = "rfscan";
	public static final String ITF_RF_SEND = "rfsend";
	public static final String ITF_RF_SCAN_STUDY = "rfscanstudy";
	public static final String ITF_CANCEL_STUDY = "rfcancelstudy";

	// 插座
	public static final String ITF_CUR_PWR = "crtpower";
	public static final String ITF_PWR = "pwr";
	public static final String ITF_POWER = "power"; //SP2中使用,用于返回PWR中数据
	// 计量插座
	public static final String ITF_DAY_PWR = "daypower";
	public static final String ITF_WEEK_PWR = "wkpower";
	public static final String ITF_MONTHPWR = "monpower";
	public static final String ITF_YEAR_PWR = "yrpower";
	public static final String ITF_PWR_HISTORY = "pwrhistory";
	
	//统计
	public static final String ITF_PEAK_TIME="peaktime";
	public static final String  ITF_STANDBY_PWR = "standbypower";
	//充电保护
	public static final String ITF_CHARGE_PROTECT = "chargeprotect";
	
	//Timer task
	public static final String ITF_TIMER_TASK = "tmrtsk";
	
	//RM_TIMER
	public static final String ITF_RM_TIMER="rmtimer";
	public static final String ITF_RM_TIMER_DEL="delrmtimer";
	
	//DEVTIME
	public static final String ITF_DEV_TIME = "devtime";
	
	//环境温度
	public static final String ITF_ENV_TEMP = "envtemp";
	
	//电池
	public static final String BATTERY = "battery";
	
	public static final String ACT_GET = "get"; 
	public static final String ACT_SET = "set"; 
	
	/**
	 * Returns true when the list holds crtpower or power; other keys such as pwr or daypower do
	 * not count. A null list throws NullPointerException at list.size(), and an empty list returns
	 * false because the loop body never runs.
	 */
	public static boolean supportStatistics(List<String> list) {
		for (int i = 0; i < list.size(); i++) {
			// The test looks at the whole list, not at element i, so the first pass settles the
			// answer: for ["pwr", "power"] it returns true at i = 0 through ITF_POWER, while for
			// ["pwr"] it finds neither key on every pass and the loop ends.
			if(list.contains(BLDevInterfacer.ITF_CUR_PWR) || list.contains(BLDevInterfacer.ITF_POWER)) return true;
		}
		// Reached for an empty list or when neither crtpower nor power is present.
		return false;
	}
}
