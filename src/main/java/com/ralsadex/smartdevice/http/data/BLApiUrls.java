/*
 * Holds the server addresses the app's HTTP layer calls. Most addresses are stored as templates
 * whose %s placeholder, at the start of the host name, receives a host prefix. init fills those
 * templates once and also sets two fields of the last nested class. The nested classes return
 * endpoint paths through methods rather than constants. Each call therefore reads the base field's
 * current value, so a path built after init carries the host prefix, and one built before init
 * still holds a literal %s. The final constants further down are fixed at class load and never
 * depend on init.
 */
package com.ralsadex.smartdevice.http.data;

public class  BLApiUrls{

	/**
	 * Not final, so init can overwrite it in place. Unlike the addresses further down, it has no
	 * scheme, so a caller must add the scheme before the value is a full URL.
	 */
	public static String HOME_SERVER_URL = "%sappservice.ibroadlink.com";

	public static String REDCODE_SERVER_URL = "%sappservice.ibroadlink.com";

	public static String ACCOUNT_SERVER_URL = "%sappservice.ibroadlink.com";

	public static String DEVICE_CLOUD_URL = "%sappservice.ibroadlink.com";

	public static String BACKSTAGE_SERVER_URL = "%sappservice.ibroadlink.com";

	public static String PRIVATE_SERVER_URL = "%sappservice.ibroadlink.com";

	/**
	 * init never writes this template, so it keeps its %s until a caller formats it.
	 */
	public static String ACCESS_CLOUD_URL = "%smain.norvidor.com.cn";

	public static String PRIVATE_DATA = "https://%sbizpd.ibroadlink.com/";

	public static String CLOUD_NEW_BASE="https://%srccode.ibroadlink.com";

	/**
	 * Empty until init runs. init builds it from a literal rather than from this field, so the
	 * placeholder-free starting value does not matter.
	 */
	public static String BASE_DATASERVICE = "";

	public static String BASE_VIRTUAL_DEV = "https://%sbizvdreg.ibroadlink.com";

	public static String PRIVATE_DATA_URL = "https://%sbizpd.ibroadlink.com";

	public static String BASE_APP_MANAGE = "https://%sbizappmanage.ibroadlink.com";

	public static String BASE_FAMILY_URL = "https://%sbizihcv0.ibroadlink.com";
	
	/**
	 * Its template matches BASE_FAMILY_URL's, and init formats both from the same literal. After
	 * init the two hold equal strings, even though different nested methods read them.
	 */
	public static String TEST_FAMILY_URL="https://%sbizihcv0.ibroadlink.com";

	/**
	 * Same template as BASE_APP_MANAGE, so after the first init both point at the same host. The
	 * category and product-list paths built from each then resolve alike.
	 */
	public static String TEST_MODELNUMBER_URL="https://%sbizappmanage.ibroadlink.com";

	public static String ELECTROLUX_URL="https://%sthirdpartyservice.ibroadlink.com";

	public static String SDK_CLOUD_URL= "%saccess.ibroadlink.com";
	
	public static String BASE_CLOUD_TIMERURL = "https://%sappfront.ibroadlink.com/";

	/**
	 * Private and final, with no placeholder. The TV constants built from it are fixed at class
	 * load and ignore the host prefix.
	 */
	private static final String BASE_TV_URL = "https://publictvir.ibroadlink.com";

	/**
	 * Unlike the other templates, this one already contains the full request path, so init's
	 * output is the endpoint itself.
	 */
	public static String DEL_ALL_FAMILY = "https://%sappservice.ibroadlink.com/ec4/v1/member/allfamilydel";

	public static void  init(String hostId){
		// Formats a literal copy of the template, not the field. A later init call with another
		// hostId therefore rebuilds this address from scratch.
		BASE_FAMILY_URL = String.format("https://%sbizihcv0.ibroadlink.com", hostId);
		// Uses the field itself as the format string. After the first call no %s is left, and
		// String.format ignores the extra argument, so a second init leaves this value unchanged.
		// The same holds for BASE_VIRTUAL_DEV, CLOUD_NEW_BASE, PRIVATE_DATA_URL and
		// DEL_ALL_FAMILY.
		BASE_APP_MANAGE = String.format(BASE_APP_MANAGE, hostId);
		BASE_VIRTUAL_DEV = String.format(BASE_VIRTUAL_DEV, hostId);

		CLOUD_NEW_BASE = String.format(CLOUD_NEW_BASE, hostId);

		ELECTROLUX_URL = String.format("https://%sthirdpartyservice.ibroadlink.com", hostId);

		TEST_FAMILY_URL = String.format("https://%sbizihcv0.ibroadlink.com", hostId);

		TEST_MODELNUMBER_URL = String.format("https://%sbizappmanage.ibroadlink.com", hostId);

		PRIVATE_DATA_URL= String.format(PRIVATE_DATA_URL, hostId);

		// The five appservice fields are set from the same scheme-less literal, so after init they
		// are equal strings.
		BACKSTAGE_SERVER_URL = String.format("%sappservice.ibroadlink.com", hostId);

		HOME_SERVER_URL = String.format("%sappservice.ibroadlink.com", hostId);

		ACCOUNT_SERVER_URL = String.format("%sappservice.ibroadlink.com", hostId);

		REDCODE_SERVER_URL = String.format("%sappservice.ibroadlink.com", hostId);

		PRIVATE_SERVER_URL = String.format("%sappservice.ibroadlink.com", hostId);

		// Unlike the fields above, this builds a full https address that ends in a slash, so
		// callers append a path without a leading slash.
		BASE_DATASERVICE = String.format("https://%sappservice.ibroadlink.com/dataservice/", hostId);

		// Writes into the nested class's static fields, which stay empty strings until this point.
		// The company-info address ends in "code=" so that the caller can append the code value.
		TCL.DOWNLOAD_COMPANY_INFO = String.format("https://%sappservice.ibroadlink.com/neutralapp/companyinfo?code=", hostId);
		TCL.POWER_INFO_URL = String.format("https://%sappservice.ibroadlink.com/dataservice/v1/device/status", hostId);

		DEL_ALL_FAMILY = String.format(DEL_ALL_FAMILY, hostId);
	}

	/**
	 * Fixed addresses with no host prefix. Because they are compile-time constants, init has no
	 * effect on them.
	 */
	public static final String SPK_GET_ALL_RADIO_LIST = "https://ms1.ibroadlink.com/spkchannel?method=getall";
	public static final String SPK_GET_NET_RADIO_UPDATE_TIME = "https://ms1.ibroadlink.com/spkchannel?method=getupdatetime";
	public static final String XIMA_GET_CATEGORIES = "http://3rd.ximalaya.com/categories";
	/**
	 * %1$s is a positional argument. A caller must pass it through String.format, for example with
	 * a category id, before use.
	 */
	public static final String XIMA_GET_CATEGORIES_TAGS = "http://3rd.ximalaya.com/categories/%1$s/tags";
	public static final String XIMA_GET_CATEGORIES_ALBUMS = "http://3rd.ximalaya.com/categories/%1$s/hot_albums";
	public static final String XIMA_SEARCH_ALBUMS = "http://3rd.ximalaya.com/search/albums";
	public static final String XIMA_SEARCH_VOICE = "http://3rd.ximalaya.com/search/tracks";
	public static final String QT_FM_RADIO_STATION_LIST = "http://api.qingting.fm/api/tongli/qtradiov2/items";
	/**
	 * Carries query parameters already, so the device id formatted into %1$s becomes the last
	 * parameter. Extra parameters must be appended with "&".
	 */
	public static final String QT_FM_RADIO_CATEGORY = "http://api.qingting.fm/api/tongli/qtradiov2/categories?id=100002&deviceid=%1$s";
	public static final String QT_FM_CHANNEL_LIST = "http://api.qingting.fm/api/tongli/qtradiov4/items";
	public static final String QT_FM_PROGRAM_LIST = "http://api.qingting.fm/api/tongli/qtradiov4/programs";
	public static final String QT_FM_CATEGORIES = "http://api.qingting.fm/api/tongli/qtradiov4/categories?id=507&deviceid=%1$s";
	public static final String SP_HOSTROY = "https://cn-clouddb.ibroadlink.com/spmini/history/status";
	/**
	 * Holds a %s host placeholder that init does not fill, so callers format it themselves.
	 * QUERY_DEV_ELEC below is the same apart from its last path segment.
	 */
	public static final String QUERY_DEV_HISTORY = "https://%srtasquery.ibroadlink.com/dataservice/v1/device/status";
	public static final String QUERY_DEV_ELEC = "https://%srtasquery.ibroadlink.com/dataservice/v1/device/stats";
	public static final String THRID_DEV_VALIDITY_CHECK_RUL = "https://3rddevrecognize.ibroadlink.com/ec/v1/thirdparty/productinfo/check";
	public static final String WEIXIN_REQUEST_TOKEN = "http://wechat.ibroadlink.com/control/key";
	/**
	 * Ends in "access_token=", so the token value is concatenated straight onto the string. The QR
	 * constant below follows the same pattern.
	 */
	public static final String WEIXIN_REQUEST_AUTHORIZE = "https://api.weixin.qq.com/device/authorize_device?access_token=";
	public static final String WEIXIN_REQUEST_QR = "https://api.weixin.qq.com/device/create_qrcode?access_token=";
	public static final String BAIDU_AUTH_INFO = "https://openapi.baidu.com/oauth/2.0/authorize";
	public static final String BAIDU_AUTH_INFO2 = "https://openapi.baidu.com/oauth/2.0/token";
	/**
	 * Private base that is concatenated into the three constants below at class load.
	 */
	private static final String BASE_AC_URL = "https://cloudac.ibroadlink.com";
	public static final String QUERY_BRAND_AC_LIST = BASE_AC_URL + "/cloudac/oldversion/requrlbyname";
	public static final String CLOUD_AC_BRAND_LIST = BASE_AC_URL + "/cloudac/reqcloudname";
	public static final String QUERY_COLUD_AC_RECOGNIZE_LIST = BASE_AC_URL + "/cloudac/oldversion/recognize";
	/**
	 * Every TV constant from here down is BASE_TV_URL plus a path, so changing that base changes
	 * all of them together.
	 */
	public static final String QUERY_BRAND_TV_LIST = BASE_TV_URL + "/publictv/geturldbybrand";
	public static final String GET_PROVIDER_LIST = BASE_TV_URL + "/publictv/getprovider";
	public static final String GET_CITY_LIST = BASE_TV_URL + "/publictv/getcity";
	public static final String CLOUD_TV_BRAND_LIST = BASE_TV_URL + "/publictv/gettvbrand";
	public static final String GET_PROVINCES_LIST = BASE_TV_URL + "/publictv/getprovince";
	public static final String QUERY_PROVIDER_CODE_LIST = BASE_TV_URL + "/publictv/geturlbyarea";
	public static final String QUERY_CITY_INFO = BASE_TV_URL + "/publictv/query/areainfobyid";
	public static final String QUERY_PROVIDER_INFO = BASE_TV_URL + "/publictv/query/providerinfobyid";
	public static final String QUERY_TV_CHANNEL_LIST = BASE_TV_URL + "/publictv/tvchannel/getchannel";
	public static final String QUERY_CHANNEL_HAS_NUM_LIST = BASE_TV_URL + "/publictv/tvchannel/getlistchannel";
	public static final String UPLOAD_REVISE_IRDA = BASE_TV_URL + "/publictv/user/revisedata";
	public static final String UPDATE_CHANNEL = BASE_TV_URL + "/publictv/user/revisechannel";
	public static final String FEEDBACK = "https://feedback.ibroadlink.com/feedback/report";
	public static final String MS1_VERSION_URL = "https://upgrade.ibroadlink.com/sw/musicbox/stable/privateDataVersion.html";
	/**
	 * Needs the device type formatted into %1$s before use.
	 */
	public static final String FW_VERSION = "https://fwversions.ibroadlink.com/getfwversion?devicetype=%1$s"; 
	  
	/**
	 * Endpoint builders for the third-party-service, app-manage, family and private-data hosts.
	 * Each method concatenates a path onto a mutable base field, so the result reflects init only
	 * if init ran before the call.
	 */
	public static class Electrolux {
		public static final String ADD_DEV_HW_INFO() {
			return ELECTROLUX_URL + "/thirdparty/v1/dev/adddevhwinfo";
		}

		public static final String UPDATE_DEV_HW_INFO() {
			return ELECTROLUX_URL + "/thirdparty/v1/dev/editdevhwinfo";
		}

		public static final String DELETE_DEV_HW_INFO() {
			return ELECTROLUX_URL + "/thirdparty/v1/dev/deldevhwinfo";
		}

		public static final String GET_DEV_HW_INFO() {
			return ELECTROLUX_URL + "/thirdparty/v1/dev/getdevhwinfo";
		}

		public static final String GET_MODELNUMBER_LIST() {
			return ELECTROLUX_URL + "/thirdparty/v1/dev/getmodelnumberlist";
		}

		public static final String GET_DEV_PID(){return ELECTROLUX_URL + "/thirdparty/v1/dev/getdevtype";}

		/**
		 * Reads BASE_APP_MANAGE, not the third-party base used by its neighbours, and returns the
		 * same address as AppManager.ADD_QR_PRODUCT_DETAIL.
		 */
		public static final String GET_DEV_PID_QRCODE(){return BASE_APP_MANAGE + "/ec4/v1/system/language/product/qrcode";}

		public static final String ADD_TIMETASK() {
			return ELECTROLUX_URL + "/thirdparty/v1/timetask/manage/add";
		}
		public static final String UPDATE_TIMETASK() {
			return ELECTROLUX_URL + "/thirdparty/v1/timetask/manage/update";
		}
		public static final String DELETE_TIMETASK() {
			return ELECTROLUX_URL + "/thirdparty/v1/timetask/manage/del";
		}
		public static final String QUERY_TIMETASK() {
			return ELECTROLUX_URL + "/thirdparty/v1/timetask/query";
		}

		/**
		 * The QR-code and share methods read TEST_FAMILY_URL. After init that field equals
		 * BASE_FAMILY_URL, so these paths sit on the family host.
		 */
		public static final String QRCODE_GENERATE() {
			return TEST_FAMILY_URL + "/ec4/v1/dev/qrcode/generate";
		}

		public static final String QRCODE_SCAN() {
			return TEST_FAMILY_URL + "/ec4/v1/dev/qrcode/scan";
		}

		public static final String DEVICE_DELETE() {
			return TEST_FAMILY_URL + "/ec4/v1/dev/share/delete";
		}

		public static final String QUERY_SHAREFAMILY_MEMBER() {
			return TEST_FAMILY_URL + "/ec4/v1/dev/sharefamily/query";
		}

		public static final String DELETE_SHAREFAMILY_MEMBER() {
			return TEST_FAMILY_URL + "/ec4/v1/dev/sharefamily/delete";
		}

		/**
		 * Same path as AppManager.ADD_PRODUCT_DIRECTORY. After the first init the two also share a
		 * base, so they return equal strings.
		 */
		public static final String GET_PRICATEGORY_LIST() {
			return TEST_MODELNUMBER_URL + "/ec4/v1/system/language/category/list";
		}

		public static final String GET_CATEGORY_LIST() {
			return TEST_MODELNUMBER_URL + "/ec4/v1/system/language/product/list";
		}

		public static final String GET_QRCODE_LIST() {
			return TEST_MODELNUMBER_URL + "/ec4/v1/system/getproductlist";
		}

		/**
		 * The private-data paths read PRIVATE_DATA_URL. That field has no trailing slash, which
		 * keeps the joined path from holding a double slash.
		 */
		public static final String GET_PRIVACY_ID() {
			return PRIVATE_DATA_URL + "/ec4/v1/family/privatedata/getid";
		}

		public static final String UPDATE_PRIVACY_DATA() {
			return PRIVATE_DATA_URL + "/ec4/v1/family/privatedata/update";
		}

		public static final String DELETE_PRIVACY_DATA() {
			return PRIVATE_DATA_URL + "/ec4/v1/family/privatedata/del";
		}

		public static final String QUERYALL_PRIVACY_DATA() {
			return PRIVATE_DATA_URL + "/ec4/v1/family/privatedata/queryall";
		}

		public static final String QUERY_PRIVACY_DATA() {
			return PRIVATE_DATA_URL + "/ec4/v1/family/privatedata/query";
		}

	}

	/**
	 * Every method here appends a path to BASE_FAMILY_URL. The first group returns icon and page
	 * addresses on that host, and the rest return API endpoints under /ec4/v1.
	 */
	public static class Family {

		/**
		 * Its path lies under /model/other, unlike the other icons, which sit under /moduleicon.
		 */
		public static final String RM_TC() {
			return BASE_FAMILY_URL + "/ec4appsysinfo/model/other/tc_home_big_off.png";
		}

		public static final String RM_AC() {
			return BASE_FAMILY_URL + "/ec4appsysinfo/moduleicon/icon_module_rm_ac.png";
		}

		public static final String RM_TV() {
			return BASE_FAMILY_URL + "/ec4appsysinfo/moduleicon/icon_module_rm_tv.png";
		}

		public static final String RM_STB() {
			return BASE_FAMILY_URL + "/ec4appsysinfo/moduleicon/icon_module_rm_stb.png";
		}

		public static final String RM_CHANNEL() {
			return BASE_FAMILY_URL + "/ec4appsysinfo/moduleicon/icon_module_rm_stb_channel.png";
		}

		public static final String RM_CTRL_CENTRE() {
			return BASE_FAMILY_URL + "/ec4appsysinfo/moduleicon/icon_module_total_control.png";
		}

		public static final String RM_STATISTICS() {
			return BASE_FAMILY_URL + "/ec4appsysinfo/moduleicon/icon_module_statistics.png";
		}

		public static final String RM_LAMP() {
			return BASE_FAMILY_URL + "/ec4appsysinfo/moduleicon/lamp_home_big_off.png";
		}

		public static final String RM_CURTAIN() {
			return BASE_FAMILY_URL + "/ec4appsysinfo/moduleicon/curtain_on.png";
		}

		public static final String RM_COMMON() {
			return BASE_FAMILY_URL + "/ec4appsysinfo/moduleicon/commonpanel.png";
		}

		/**
		 * Returns a resource path under /ec4appsysinfo, not an /ec4/v1 API path, like the icon
		 * methods above.
		 */
		public static final String APP_VERSION_URL() {
			return BASE_FAMILY_URL + "/ec4appsysinfo/app/update";
		}

		public static final String APP_HELP_URL() {
			return BASE_FAMILY_URL + "/ec4appsysinfo/helppage/help.html";
		}

		/**
		 * One shared common-api path on the family host.
		 */
		public static final String FAMILY_REQUEST_TIMESTAMP() {
			return BASE_FAMILY_URL + "/ec4/v1/common/api";
		}

		public static final String GET_DEVICE_FAMILY() {
			return BASE_FAMILY_URL + "/ec4/v1/dev/getfamily";
		}

		public static final String GET_RM_BTN_ICON_LIST() {
			return BASE_FAMILY_URL + "/ec4/v1/system/defineircodeicon";
		}

		public static final String CREATE_FAMILY() {
			return BASE_FAMILY_URL + "/ec4/v1/family/add";
		}

		public static final String EDIT_FAMILY_INFO() {
			return BASE_FAMILY_URL + "/ec4/v1/family/modifyinfo";
		}

		public static final String EDIT_FAMILY_ICON() {
			return BASE_FAMILY_URL + "/ec4/v1/family/modifyicon";
		}

		public static final String EDIT_ROOM_LIST() {
			return BASE_FAMILY_URL + "/ec4/v1/room/manage";
		}

		public static final String REQUEST_FAMILY_QRCODE() {
			return BASE_FAMILY_URL + "/ec4/v1/member/invited/reqqrcode";
		}

		public static final String REQUEST_QRCODE_FAMILY_INFO() {
			return BASE_FAMILY_URL + "/ec4/v1/member/invited/scanqrcode";
		}

		public static final String FAMILY_JOIN_BY_QR() {
			return BASE_FAMILY_URL + "/ec4/v1/member/invited/joinfamily";
		}

		public static final String JOIN_PUBLIC_FAMILY() {
			return BASE_FAMILY_URL + "/ec4/v1/member/joinpublicfamily";
		}

		public static final String FAMILY_NUM_QUERY() {
			return BASE_FAMILY_URL + "/ec4/v1/member/getfamilymember";
		}

		public static final String FAMILY_NUM_DELETE() {
			return BASE_FAMILY_URL + "/ec4/v1/member/delfamilymember";
		}

		public static final String GET_CONFIG_DEVICE_LIST() {
			return BASE_FAMILY_URL + "/ec4/v1/dev/getconfigdev";
		}

		public static final String GET_FAMILY_VERSION_LIST() {
			return BASE_FAMILY_URL + "/ec4/v1/user/getfamilyid";
		}

		public static final String GET_FAMILY_VERSION() {
			return BASE_FAMILY_URL + "/ec4/v1/family/getversion";
		}

		public static final String GET_FAMILY_LIST_DETAL_INFO() {
			return BASE_FAMILY_URL + "/ec4/v1/family/getallinfo";
		}

		public static final String GET_CATEGORY_LIST() {
			return BASE_FAMILY_URL + "/ec4/v1/system/getchilddir";
		}

		public static final String ADD_MODULE() {
			return BASE_FAMILY_URL + "/ec4/v1/module/add";
		}

		public static final String MODIFY_MODULE_ORDER() {
			return BASE_FAMILY_URL + "/ec4/v1/module/modifyorder";
		}

		public static final String ADD_MODULE_LIST() {
			return BASE_FAMILY_URL + "/ec4/v1/module/addlist";
		}

		public static final String EDIT_MODULE_FLAG() {
			return BASE_FAMILY_URL + "/ec4/v1/module/modifyflag";
		}

		public static final String EDIT_MODULE_INFO_AND_ROOM() {
			return BASE_FAMILY_URL + "/ec4/v1/module/modifyandmovemodule";
		}

		public static final String EDIT_MODULE() {
			return BASE_FAMILY_URL + "/ec4/v1/module/modify";
		}
		
		public static final String EDIT_MODULE_NEW() {
			return BASE_FAMILY_URL + "/ec4/v1/module/modifybasicinfo";
		}

		public static final String DELETE_MODULE() {
			return BASE_FAMILY_URL + "/ec4/v1/module/del";
		}


		public static final String DELETE_DEV() {
			return BASE_FAMILY_URL + "/ec4/v1/dev/deldev";
		}

		public static final String MODFIY_MODULE_ROOM() {
			return BASE_FAMILY_URL + "/ec4/v1/module/movemodule";
		}

		public static final String SET_PEAK_INFO() {
			return BASE_FAMILY_URL + "/ec4/v1/electricinfo/config";
		}

		public static final String QUERY_PEAK_INFO() {
			return BASE_FAMILY_URL + "/ec4/v1/electricinfo/query";
		}

		public static final String DELETE_FAMILY() {
			return BASE_FAMILY_URL + "/ec4/v1/family/del";
		}

		public static final String QUIT_FAMILY() {
			return BASE_FAMILY_URL + "/ec4/v1/member/quitfamily";
		}

		public static final String DEV_ROOM_EDIT() {
			return BASE_FAMILY_URL + "/ec4/v1/dev/movedev";
		}

		public static final String ADD_PIC() {
			return BASE_FAMILY_URL + "/ec4/v1/system/addpic";
		}

		public static final String MODULE_NAME_EDIT() {
			return BASE_FAMILY_URL + "/ec4/v1/module/modifyname";
		}
		public static final String MODULE_RELATION_EDIT() {
			return BASE_FAMILY_URL + "/ec4/v1/module/modifyrelation";
		}

		public static final String SET_USER_PRIVATE_DAT() {
			return BASE_FAMILY_URL + "/ec4/v1/family/upsertprivatedata";
		}

		public static final String GET_USER_PRIVATE_DAT() {
			return BASE_FAMILY_URL + "/ec4/v1/family/getprivatedata";
		}

		public static final String LINKAGE_ADD() {
			return BASE_FAMILY_URL + "/ec4/v1/linkage/add";
		}

		public static final String LINKAGE_DELETE() {
			return BASE_FAMILY_URL + "/ec4/v1/linkage/delete";
		}

		public static final String LINKAGE_QUERY() {
			return BASE_FAMILY_URL + "/ec4/v1/linkage/query";
		}

		public static final String LINKAGE_UPDATE() {
			return BASE_FAMILY_URL + "/ec4/v1/linkage/update";
		}


		public static final String DELETE_FAMILY_DEVICE_LIST() {
			return BASE_FAMILY_URL + "/ec4/v1/dev/dellist";
		}



		public static final String AUTH_LIST() {
			return BASE_FAMILY_URL + "/ec4/v1/authmanager/auth/list";
		}

		public static final String GET_DEV_LIST_BY_AUTH() {
			return BASE_FAMILY_URL + "/ec4/v1/authmanager/auth/devlist/query";
		}

		public static final String UPDATE_DEV_LIST_BY_AUTH() {
			return BASE_FAMILY_URL + "/ec4/v1/authmanager/auth/devlist/update";
		}

		public static final String GET_AUTHORIZED_DEV_LIST() {
			return BASE_FAMILY_URL + "/ec4/v1/authmanager/dev/list";
		}

		public static final String GET_DEV_AUTH_LIST() {
			return BASE_FAMILY_URL + "/ec4/v1/authmanager/dev/authlist/query";
		}

		public static final String UPDATE_DEV_AUTH_LIST() {
			return BASE_FAMILY_URL + "/ec4/v1/authmanager/dev/authlist/update";
		}

		public static final String GET_SCENE_TYPE_ADD() {
			return BASE_FAMILY_URL + "/ec4/v1/moduleclassify/add";
		}

		public static final String GET_SCENE_TYPE_DEL() {
			return BASE_FAMILY_URL + "/ec4/v1/moduleclassify/del";
		}

		public static final String GET_SCENE_TYPE_MOD() {
			return BASE_FAMILY_URL + "/ec4/v1/moduleclassify/modify";
		}
	}

	/**
	 * Mostly builds on BASE_APP_MANAGE. APPLY_VIRTUAL_DEV and the two auth methods use other
	 * bases, as noted at each.
	 */
	public static class AppManager {
		public static final String PRODUCT_ICON() {
			return BASE_APP_MANAGE + "/ec4/v1/system/configfile";
		}

		/**
		 * Despite the directory name, returns the category-list path, the same string as the
		 * third-party class's GET_PRICATEGORY_LIST.
		 */
		public static final String ADD_PRODUCT_DIRECTORY() {
			return BASE_APP_MANAGE + "/ec4/v1/system/language/category/list";
		}

		public static final String ADD_PRODUCT_LIST() {
			return BASE_APP_MANAGE + "/ec4/v1/system/language/product/list";
		}

		public static final String ADD_PRODUCT_DETAIL() {
			return BASE_APP_MANAGE + "/ec4/v1/system/language/product/info";
		}

		public static final String ADD_QR_PRODUCT_DETAIL() {
			return BASE_APP_MANAGE + "/ec4/v1/system/language/product/qrcode";
		}


		public static final String GET_SP_APPLIANCE_LIST() {
			return BASE_APP_MANAGE + "/ec4/v1/system/getsmartplugapp";
		}


		public static final String QUERY_DEFAULT_ROOM() {
			return BASE_APP_MANAGE + "/ec4/v1/system/defineroom";
		}

		/**
		 * Uses the virtual-device base with a /ec/v2 path, unlike the /ec4/v1 paths elsewhere in
		 * this class.
		 */
		public static final String APPLY_VIRTUAL_DEV() {
			return BASE_VIRTUAL_DEV + "/ec/v2/thirdparty/dev/didapply";
		}

		/**
		 * Reads BASE_FAMILY_URL, so this and DEVICE_AUTH_LIST follow the family host, not the
		 * app-manage host.
		 */
		public static final String DEVICE_AUTH() {
			return BASE_FAMILY_URL + "/ec4/v1/auth/add";
		}

		public static final String DEVICE_AUTH_LIST() {
			return BASE_FAMILY_URL + "/ec4/v1/auth/query";
		}

		/**
		 * The mtag query parameter is already attached, so any further parameters must be added
		 * with "&".
		 */
		public static final String LOCATION_CONFIG_URL() {
			return BASE_APP_MANAGE + "/ec4/v1/system/config/getconfig?mtag=locationconfig";
		}

		public static final String GET_SCENE_DETAIL() {
			return BASE_APP_MANAGE + "/ec4/v1/system/scenedetail";
		}

	}

	/**
	 * Infrared-code endpoints on CLOUD_NEW_BASE. They return a String, not a final one, but like
	 * the other nested methods they read the base at each call.
	 */
	public static class IrdaAPI {
		public static String CLOUD_BRAND_LIST() {
			return CLOUD_NEW_BASE + "/publicircode/v2/app/getbrand";
		}

		public static String CLOUD_BRAND_CLASS_LIST() {
			// Already carries "?mtag=app", as CLOUD_AC_RECOGNIZE_LIST does, so callers append more
			// parameters with "&". The other methods here have no query string.
			return CLOUD_NEW_BASE + "/publicircode/v2/app/geturlbybrandversion?mtag=app";
		}

		public static String CLOUD_AC_RECOGNIZE_LIST() {
			return CLOUD_NEW_BASE + "/publicircode/v2/cloudac/recognizeirdata?mtag=app";
		}

		public static String CLOUD_PROVINCES_LIST() {
			return CLOUD_NEW_BASE + "/publicircode/v2/app/getsubarea";
		}

		public static String CLOUD_PROVIDERS_LIST() {
			return CLOUD_NEW_BASE + "/publicircode/v2/stb/getprovider";
		}

		public static String CLOUD_PROVINCES_CODE_LIST() {
			return CLOUD_NEW_BASE + "/publicircode/v2/stb/geturlbyarea";
		}

		public static String CLOUD_AREA_BY_ID() {
			return CLOUD_NEW_BASE + "/publicircode/v2/app/getareainfobyid";
		}

		public static String CLOUD_PROVIDER_BY_ID() {
			return CLOUD_NEW_BASE + "/publicircode/v2/stb/getproviderinfobyid";
		}

		public static String CLOUD_CHANNEL_LIST_BY_ID() {

			return CLOUD_NEW_BASE + "/publicircode/v2/stb/getchannel";

		}
	}

	/**
	 * Mutable string holders rather than builders. The first two are filled only by init, and the
	 * privacy pages are fixed full addresses.
	 */
	public static class TCL {
		/**
		 * Empty until BLApiUrls.init sets it. Reading it earlier gives "", not a usable address.
		 */
		public static String DOWNLOAD_COMPANY_INFO = "";
		public static String POWER_INFO_URL = "";
		public static String PRIVACY_URL = "https://app-service-chn-31a93883.ibroadlink.com/appfront/v1/webui/tcl-central-air-conditioning-1244/#/privacy";
		public static String PRIVACY_GDPR_URL = "https://app-service-chn-31a93883.ibroadlink.com/appfront/v1/webui/tcl-central-air-conditioning-1244/#/privacyGDPR";
	}
}
