/*
 * Keeps the logged-in user's family data from the cloud family service in static caches and
 * chooses one family as the current one. requestFamilyId fills the id list, and requestFamilyInfo
 * turns those ids into full family records sorted by id. getmFamilyAllInfo and
 * refreshFamilyAllInfo chain the two, creating a default family when needed. They then pick, among
 * the families the user created, the one whose description time sorts earliest. The member,
 * description and device methods read the chosen family in mFamilyAllInfo, so one of those loaders
 * must succeed before they are called.
 */
package com.ralsadex.smartdevice.common.app;

import android.content.Context;
import android.content.Intent;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.account.result.BLGetUserInfoResult;
import cn.com.broadlink.base.BLDateUtils;
import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.family.params.BLFamilyAllInfo;
import cn.com.broadlink.family.params.BLFamilyDeviceInfo;
import cn.com.broadlink.family.params.BLFamilyIdInfo;
import cn.com.broadlink.family.params.BLFamilyInfo;
import cn.com.broadlink.family.params.BLFamilyMemberInfo;
import cn.com.broadlink.family.params.BLFamilyModuleInfo;
import cn.com.broadlink.family.result.BLAllFamilyInfoResult;
import cn.com.broadlink.family.result.BLFamilyIdListGetResult;
import cn.com.broadlink.family.result.BLFamilyInfoResult;
import cn.com.broadlink.family.result.BLFamilyMemberInfoGetResult;
import cn.com.broadlink.family.result.BLModuleControlResult;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import com.alibaba.fastjson.JSONObject;
import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.activity.LoginActivity;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.BLLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Process-wide singleton whose caches are static fields, so every caller shares the same lists and
 * current family.
 */
public class BLFamilyManager {
    private final static String TAG = "FamilyManager";
    private static BLFamilyManager mBlFamilyManager;
    /**
     * Ids of the families the login user belongs to; empty until a successful requestFamilyId
     * replaces it.
     */
    private static List<BLFamilyIdInfo> mBlFamilyIdList = new ArrayList<BLFamilyIdInfo>();
    /**
     * The current family chosen by the loaders; null until one succeeds, and null again after
     * clear().
     */
    private static BLFamilyAllInfo mFamilyAllInfo;
    /**
     * Full records for the cached ids, kept in ascending family-id order by requestFamilyInfo.
     */
    private static List<BLFamilyAllInfo> mFamilyAllInfoList = new ArrayList<BLFamilyAllInfo>();
    /**
     * Set by requestFamilyInfo to the id of a family whose creator is the current user;
     * getmFamilyId reads mFamilyAllInfo, not this field.
     */
    private String mFamilyId;
    /**
     * Set by init; requestFamilyId uses it to open the login screen, so init must run before a
     * no-login reply can arrive.
     */
    private Context mContext;
    /**
     * Members of the current family other than the current user, rebuilt by refreshMemberInfos.
     */
    private static List<BLFamilyMemberInfo> memberInfos = new ArrayList<BLFamilyMemberInfo>();

    private BLFamilyManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static BLFamilyManager getInstance() {
        if (mBlFamilyManager == null) {
            synchronized (BLFamilyManager.class) {
                if (mBlFamilyManager == null) {
                    mBlFamilyManager = new BLFamilyManager();
                }
            }
        }
        return mBlFamilyManager;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Drops the current family and the full-record list but keeps the id list and the member
     * cache.
     */
    public void clear() {
        mFamilyAllInfo = null;
        mFamilyAllInfoList.clear();
    }

    /**
     * Returns the shared list itself, so callers see later refreshes, and any change they make
     * alters the cache.
     */
    public List<BLFamilyIdInfo> getmBlFamilyIdList() {
        return mBlFamilyIdList;
    }

    public List<BLFamilyAllInfo> getmFamilyAllInfoList() {
        return mFamilyAllInfoList;
    }

    /**
     * Runs the blocking id query and acts on its status. Status 0 replaces the id list.
     * NOLOGIN_CODE4 logs out, empties the device and family caches and opens the login screen.
     * Four other no-login codes retry once, and any other status is only logged. Returns the last
     * result, which may be null or the retry's result.
     */
    public BLFamilyIdListGetResult requestFamilyId() {

        BLFamilyIdListGetResult result = BLFamily.queryLoginUserFamilyIdList();

        if (result != null) {
            int status = result.getStatus();

            if (status == 0) {
                // Cleared before adding, so ids of families the user has left do not linger.
                mBlFamilyIdList.clear();
                mBlFamilyIdList.addAll(result.getIdInfoList());
                BLLog.d(TAG, "get family id success status: " + result.getStatus() + " msg: " + result.getMsg() + " loginSession: " + AirApplication.loginSession);
            } else if (status == BLConstants.LoginErrorCode.NOLOGIN_CODE4) {
                BLLog.i(TAG, result.getStatus() + ": " + result.getMsg());

                BLUserInfoUnits.getInstance().loginOut();
                AirApplication.mDevList.clear();
                getInstance().clear();
                AirApplication.mOwnDevList.clear();

                Intent intent = new Intent();
                intent.setClass(mContext, LoginActivity.class);
                // NEW_TASK lets the start work from a non-Activity context. CLEAR_TOP removes
                // screens above an existing login screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            } else if (status == BLConstants.LoginErrorCode.NOLOGIN_CODE1 || status == BLConstants.LoginErrorCode.NOLOGIN_CODE2
                    || status == BLConstants.LoginErrorCode.NOLOGIN_CODE3 || status == BLConstants.LoginErrorCode.NOLOGIN_CODE5) {
                BLLog.i(TAG, result.getStatus() + ": " + result.getMsg());

                // Only one retry. If it fails too, the id list stays as it was and the failed
                // retry result is returned.
                result = BLFamily.queryLoginUserFamilyIdList();
                if (result != null && result.getStatus() == 0) {
                    mBlFamilyIdList.clear();
                    mBlFamilyIdList.addAll(result.getIdInfoList());
                }
            } else {
                BLLog.i(TAG, "requestFamilyId status: " + result.getStatus() + " msg: " + result.getMsg() + " loginSession: " + AirApplication.loginSession);
            }
        } else {
            BLLog.i(TAG, "requestFamilyId result null");
        }
        return result;
    }

    /**
     * Fetches full records for every cached id, with an empty array when there are none. It notes
     * the user's own family id and rebuilds the full-record list in ascending id order. On any
     * failure the cached list is left untouched.
     */
    private BLAllFamilyInfoResult requestFamilyInfo() {
        String[] familyIds = new String[mBlFamilyIdList.size()];

        for (int i = 0; i < mBlFamilyIdList.size(); i++) {
            familyIds[i] = mBlFamilyIdList.get(i).getFamilyId();
        }

        BLAllFamilyInfoResult result = BLFamily.queryAllFamilyInfos(familyIds);

        if (result != null && result.getStatus() == 0) {

            List<String> sortedFamilyIds = new ArrayList<String>();
            List<BLFamilyAllInfo> unsortedInfos = new ArrayList<BLFamilyAllInfo>();
            unsortedInfos.addAll(result.getAllInfos());

            // When several records have the current user as creator, the last one in reply order
            // wins.
            for (int i = 0; i < unsortedInfos.size(); i++) {
                BLFamilyAllInfo familyAllInfo = unsortedInfos.get(i);
                if (familyAllInfo.getCreateUser().equals(BLUserInfoUnits.getInstance().getUserid()))
                    mFamilyId = familyAllInfo.getFamilyInfo().getFamilyId();
            }

            for (int i = 0; i < unsortedInfos.size(); i++) {
                sortedFamilyIds.add(unsortedInfos.get(i).getFamilyInfo().getFamilyId());
            }

            // String order, so an id "10" sorts before "9".
            Collections.sort(sortedFamilyIds);
            // Cleared only inside the success branch, so a failed request never empties the list.
            mFamilyAllInfoList.clear();
            for (int i = 0; i < sortedFamilyIds.size(); i++) {
                for (int j = 0; j < unsortedInfos.size(); j++) {
                    if (unsortedInfos.get(j).getFamilyInfo().getFamilyId().equals(sortedFamilyIds.get(i))) {
                        mFamilyAllInfoList.add(unsortedInfos.get(j));
                    }
                }
            }
        } else {
            if (result != null) {
                BLLog.i(TAG, "requestFamilyInfo status: " + result.getStatus() + " msg:" + result.getMsg());
            } else {
                BLLog.i(TAG, "requestFamilyInfo result null");
            }
        }

        return result;
    }

    /**
     * The description is stored as "android-<description>; <base info>_<yyyy-MM-dd HH:mm:ss>". The
     * selection code later takes the piece after the first "_" as the creation time (createTime).
     * That works only while the description and base info contain no "_" of their own.
     */
    public BLFamilyInfoResult createDefaultFamily(String familyName, String description) {
        BLFamilyInfo familyInfo = new BLFamilyInfo();
        familyInfo.setFamilyName(familyName);
        familyInfo.setFamilyDescription("android-" + description + "; " + BLCommonUtils.getBaseInfo() + "_" + BLDateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));

        // Blocks. On success, ids and records are reloaded, so mFamilyAllInfoList holds the new
        // family for the caller to look up by id.
        BLFamilyInfoResult infoResult = BLFamily.createNewFamily(familyInfo, null);
        if (infoResult.getStatus() == 0) {
            BLFamilyIdListGetResult idListGetResult = requestFamilyId();
            if (idListGetResult.getStatus() == 0) {
                requestFamilyInfo();
            }
        }

        return infoResult;
    }

    /**
     * The creation time: the piece after the first "_" of the description, or the whole
     * description when it has no "_", as after modifyFamilyDescription or from another client.
     */
    private static String createTime(BLFamilyAllInfo info) {
        // Example: the description "android-d; info_T" splits into "android-d; info" and "T",
        // giving "T".
        String[] pieces = info.getFamilyInfo().getFamilyDescription().split("_");
        return pieces.length > 1 ? pieces[1] : info.getFamilyInfo().getFamilyDescription();
    }

    /**
     * Returns the current family's id, or an empty string when none is chosen; it never starts a
     * load.
     */
    public String getmFamilyId() {
        if (mFamilyAllInfo != null) {
            return mFamilyAllInfo.getFamilyInfo().getFamilyId();
        } else {
            return "";
        }
    }

    /**
     * Always reloads from the server under the class lock and returns true once mFamilyAllInfo is
     * set. With no ids, it creates a default family and selects it. When the user created none of
     * the listed families, it returns false without creating one and leaves the previous current
     * family in place.
     */
    public boolean refreshFamilyAllInfo() {
        synchronized (BLFamilyManager.class) {
            BLFamilyIdListGetResult idListGetResult = requestFamilyId();
            if (idListGetResult != null && idListGetResult.getStatus() == 0) {
                if (mBlFamilyIdList.size() == 0) {
                    BLLog.i(TAG, "FamilyIdList.size() == 0");
                    //create new family

                    BLFamilyInfoResult familyInfoResult = createDefaultFamily("TCL Family", "FamilyIdList.size()==0");
                    if (familyInfoResult != null && familyInfoResult.getStatus() == 0) {
                        List<BLFamilyAllInfo> tempInfos = new ArrayList<BLFamilyAllInfo>();
                        // Searches the list that createDefaultFamily just reloaded for the id
                        // returned by the create call.
                        for (int i = 0; i < mFamilyAllInfoList.size(); i++) {
                            if (mFamilyAllInfoList.get(i).getFamilyInfo().getFamilyId().equals(familyInfoResult.getFamilyInfo().getFamilyId())) {
                                tempInfos.add(mFamilyAllInfoList.get(i));
                            }
                            List<String> times = new ArrayList<String>();

                            // The pick runs on each pass of the outer loop, so it returns as soon
                            // as the first record with the new id has been collected.
                            if (tempInfos.size() > 0) {
                                for (int j = 0; j < tempInfos.size(); j++) {
                                    times.add(createTime(tempInfos.get(j)));
                                }
                                // Times sort as text. The fixed-width year-to-second format makes
                                // text order match time order. Descriptions without "_" sort by
                                // their whole text among them.
                                Collections.sort(times);
                                for (int j = 0; j < tempInfos.size(); j++) {
                                    // Takes the first record whose time equals the earliest one,
                                    // so a tie goes to the record earlier in the list.
                                    if (createTime(tempInfos.get(j)).equals(times.get(0))) {
                                        mFamilyAllInfo = tempInfos.get(j);
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // With ids present, only families whose creator is the current user are
                    // candidates; families the user merely joined are skipped.
                    BLAllFamilyInfoResult result = requestFamilyInfo();
                    if (result != null && result.getStatus() == 0) {
                        List<BLFamilyAllInfo> allFamilyAllInfos = result.getAllInfos();
                        if (allFamilyAllInfos != null) {
                            List<BLFamilyAllInfo> tempInfos = new ArrayList<BLFamilyAllInfo>();
                            for (int i = 0; i < allFamilyAllInfos.size(); i++) {
                                BLFamilyAllInfo info = allFamilyAllInfos.get(i);
                                if (info.getCreateUser().equals(BLUserInfoUnits.getInstance().getUserid())) {
                                    tempInfos.add(info);
                                }
                            }

                            List<String> times = new ArrayList<String>();
                            if (tempInfos.size() > 0) {
                                for (int i = 0; i < tempInfos.size(); i++) {
                                    times.add(createTime(tempInfos.get(i)));
                                }
                                Collections.sort(times);
                                for (int j = 0; j < tempInfos.size(); j++) {
                                    if (createTime(tempInfos.get(j)).equals(times.get(0))) {
                                        mFamilyAllInfo = tempInfos.get(j);
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return false;
        }
    }

    /**
     * Returns the cached current family when set. Otherwise it loads as refreshFamilyAllInfo does,
     * but without the class lock. It also creates a default family when the user belongs to
     * families but created none. Returns null when a request fails or the new family is not found
     * in the reloaded list.
     */
    public BLFamilyAllInfo getmFamilyAllInfo() {
        if (mFamilyAllInfo != null) {
            return mFamilyAllInfo;
        }

        BLFamilyIdListGetResult idListGetResult = requestFamilyId();
        if (idListGetResult != null && idListGetResult.getStatus() == 0) {
            if (mBlFamilyIdList.size() == 0) {
                BLLog.i(TAG, "FamilyIdList.size() == 0");
                //create new family
                BLFamilyInfoResult familyInfoResult = createDefaultFamily("TCL Family", "FamilyIdList.size()==0");
                if (familyInfoResult != null && familyInfoResult.getStatus() == 0) {
                    List<BLFamilyAllInfo> tempInfos = new ArrayList<BLFamilyAllInfo>();
                    for (int i = 0; i < mFamilyAllInfoList.size(); i++) {
                        if (mFamilyAllInfoList.get(i).getFamilyInfo().getFamilyId().equals(familyInfoResult.getFamilyInfo().getFamilyId())) {
                            tempInfos.add(mFamilyAllInfoList.get(i));
                        }

                        List<String> times = new ArrayList<String>();
                        if (tempInfos.size() > 0) {
                            for (int j = 0; j < tempInfos.size(); j++) {
                                times.add(createTime(tempInfos.get(j)));
                            }
                            Collections.sort(times);

                            for (int j = 0; j < tempInfos.size(); j++) {
                                if (createTime(tempInfos.get(j)).equals(times.get(0))) {
                                    mFamilyAllInfo = tempInfos.get(j);
                                    return mFamilyAllInfo;
                                }
                            }
                        }
                    }
                }
            } else {
                BLAllFamilyInfoResult result = requestFamilyInfo();
                if (result != null && result.getStatus() == 0) {
                    List<BLFamilyAllInfo> allFamilyAllInfos = result.getAllInfos();
                    if (allFamilyAllInfos != null) {
                        List<BLFamilyAllInfo> tempInfos = new ArrayList<BLFamilyAllInfo>();
                        for (int i = 0; i < allFamilyAllInfos.size(); i++) {
                            BLFamilyAllInfo info = allFamilyAllInfos.get(i);
                            if (info.getCreateUser().equals(BLUserInfoUnits.getInstance().getUserid())) {
                                tempInfos.add(info);
                            }
                        }
                        List<String> times = new ArrayList<String>();
                        if (tempInfos.size() > 0) {
                            for (int i = 0; i < tempInfos.size(); i++) {
                                times.add(createTime(tempInfos.get(i)));
                            }

                            Collections.sort(times);

                            for (int j = 0; j < tempInfos.size(); j++) {
                                if (createTime(tempInfos.get(j)).equals(times.get(0))) {
                                    mFamilyAllInfo = tempInfos.get(j);
                                    return mFamilyAllInfo;
                                }
                            }
                        }
                        //not found family, create default
                        BLLog.i(TAG, "Not found TCL Family, create new family");
                        // Reached when the user created none of the listed families. The new
                        // family is then found in the reloaded list by the id from the create
                        // result.
                        BLFamilyInfoResult familyInfoResult = createDefaultFamily("TCL Family", "notFoundTCLFamily");
                        if (familyInfoResult != null && familyInfoResult.getStatus() == 0) {
                            String defaultFamilyId = familyInfoResult.getFamilyInfo().getFamilyId();
                            for (int i = 0; i < mFamilyAllInfoList.size(); i++) {
                                if (mFamilyAllInfoList.get(i).getFamilyInfo().getFamilyId().equals(defaultFamilyId)) {
                                    mFamilyAllInfo = mFamilyAllInfoList.get(i);
                                    return mFamilyAllInfo;
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Loads the current family's members, drops the current user, fetches the other users' account
     * profiles and rebuilds the cache from them as type 1 entries. The cache is replaced only when
     * both requests succeed; otherwise the old cache is returned. Any exception gives null,
     * including when no current family is loaded.
     */
    public List<BLFamilyMemberInfo> refreshMemberInfos() {
        try {
            BLFamilyMemberInfoGetResult getResult = BLFamily.getFamilyMemberInfos(mFamilyAllInfo.getFamilyInfo().getFamilyId());

            if (getResult != null && getResult.getStatus() == 0) {
                List<BLFamilyMemberInfo> temps = new ArrayList<BLFamilyMemberInfo>();

                BLGetUserInfoResult userInfoResult;

                List<String> userIds = new ArrayList<String>();
                if (getResult.getMemberInfos() != null) {
                    for (BLFamilyMemberInfo info : getResult.getMemberInfos()) {
                        if (!info.getUserId().equals(BLUserInfoUnits.getInstance().getUserid()))
                            userIds.add(info.getUserId());
                    }
                } else {
                    return memberInfos;
                }

                // Runs even when userIds is empty, for example when the current user is the only
                // member.
                userInfoResult = BLAccount.getUserInfo(userIds);
                // If the account lookup fails, the previous cache is kept, as for a null member
                // list.
                if (userInfoResult != null && userInfoResult.getError() == 0) {
                    List<BLGetUserInfoResult.UserInfo> userInfos = userInfoResult.getInfo();
                    BLGetUserInfoResult.UserInfo userInfo;
                    // Entries come from the profile reply, not the member list, so a member whose
                    // profile is absent from the reply is left out.
                    for (int i = 0; i < userInfos.size(); i++) {
                        userInfo = userInfos.get(i);
                        BLFamilyMemberInfo temp = new BLFamilyMemberInfo();
                        temp.setUserId(userInfo.getUserid());
                        temp.setFamilyId(mFamilyAllInfo.getFamilyInfo().getFamilyId());
                        temp.setType(1);//member
                        temp.setIconPath(userInfo.getIcon());
                        temp.setNickName(userInfo.getNickname());
                        temps.add(temp);
                    }
                } else {
                    return memberInfos;
                }

                memberInfos.clear();
                memberInfos.addAll(temps);
            }
        } catch (Exception e) {
            BLLog.e(TAG, e.toString());
            return null;
        }

        return memberInfos;
    }

    public List<BLFamilyMemberInfo> getMemberInfos() {
        return memberInfos;
    }

    /**
     * modify FamilyDescription of the current family
     */
    public BLFamilyInfoResult modifyFamilyDescription(String desc) {
        // Edits the cached family object in place before the call, so the request carries all its
        // other fields unchanged. Needs a loaded current family.
        BLFamilyInfo info = mFamilyAllInfo.getFamilyInfo();
        String oldDesc = info.getFamilyDescription();
        info.setFamilyDescription(desc);
        BLFamilyInfoResult result = BLFamily.modifyFamilyInfo(info);
        // A change the server refused leaves the cached family as the server still has it.
        if (result == null || result.getStatus() != 0) {
            info.setFamilyDescription(oldDesc);
        }
        return result;
    }

    /**
     * Adds the device to the given family as a type 1 module holding only that device and returns
     * the server's result. A null family gives a local status of -4000 without a request. No local
     * cache is updated.
     */
    public BLModuleControlResult addDeviceToFamily(BLDNADevice bldnaDevice, BLFamilyInfo familyAllInfo) {
        if (familyAllInfo == null) {
            BLModuleControlResult controlResult = new BLModuleControlResult();
            controlResult.setStatus(-4000);
            controlResult.setMsg("NETWORK ERROR");
            return controlResult;
        }

        BLFamilyModuleInfo moduleInfo = new BLFamilyModuleInfo();
        BLFamilyDeviceInfo deviceInfo = new BLFamilyDeviceInfo();

        BLFamilyModuleInfo.ModuleDeviceInfo moduleDeviceInfo = new BLFamilyModuleInfo.ModuleDeviceInfo();
        List<BLFamilyModuleInfo.ModuleDeviceInfo> moduleDeviceInfoList = new ArrayList<BLFamilyModuleInfo.ModuleDeviceInfo>();

        moduleDeviceInfo.setDid(bldnaDevice.getDid());
        moduleDeviceInfo.setOrder(0);
        moduleDeviceInfoList.add(moduleDeviceInfo);
        moduleInfo.setModuleDevs(moduleDeviceInfoList);
        moduleInfo.setFamilyId(familyAllInfo.getFamilyId());
        moduleInfo.setModuleType(1);//模组类型定义见BLFamilyModuleInfo
        moduleInfo.setName(bldnaDevice.getName());
        moduleInfo.setOrder(1);
        moduleInfo.setFlag(1);
        moduleInfo.setFollowDev(1);

        deviceInfo.setFamilyId(familyAllInfo.getFamilyId());
        deviceInfo.setPid(bldnaDevice.getPid());
        deviceInfo.setDid(bldnaDevice.getDid());
        deviceInfo.setLock(bldnaDevice.isLock());
        deviceInfo.setPassword((int) bldnaDevice.getPassword());
        deviceInfo.setName(bldnaDevice.getName());
        deviceInfo.setMac(bldnaDevice.getMac());

        deviceInfo.setTerminalId(bldnaDevice.getId());
        deviceInfo.setAeskey(bldnaDevice.getKey());
        deviceInfo.setType(bldnaDevice.getType());
        deviceInfo.setLatitude("");
        deviceInfo.setLongitude("");
        deviceInfo.setSubdeviceNum(0);

        return BLFamily.addModuleToFamily(moduleInfo, familyAllInfo, deviceInfo, null);
    }

    /**
     * Adds the device to the current family, loading it first if needed, as a type 3 module whose
     * extend is {"Tips":"1"}. On success it registers the device with the SDK controller and
     * removes it from AirApplication.mDevList. It then updates the cached family version, module
     * list and device list so the cache follows the reply without a reload.
     */
    public BLModuleControlResult addDeviceToFamily(BLDNADevice bldnaDevice) {
        if (getmFamilyAllInfo() == null) {
            getmFamilyAllInfo();
        }
        if (mFamilyAllInfo == null) {
            // A family that cannot be loaded gives the same local -4000 result as the other
            // overload's null family.
            BLModuleControlResult controlResult = new BLModuleControlResult();
            controlResult.setStatus(-4000);
            controlResult.setMsg("NETWORK ERROR");
            return controlResult;
        }
        BLModuleControlResult addResult;
        BLFamilyModuleInfo moduleInfo = new BLFamilyModuleInfo();
        BLFamilyDeviceInfo deviceInfo = new BLFamilyDeviceInfo();

        BLFamilyModuleInfo.ModuleDeviceInfo moduleDeviceInfo = new BLFamilyModuleInfo.ModuleDeviceInfo();
        List<BLFamilyModuleInfo.ModuleDeviceInfo> moduleDeviceInfoList = new ArrayList<BLFamilyModuleInfo.ModuleDeviceInfo>();

        moduleDeviceInfo.setDid(bldnaDevice.getDid());
        moduleDeviceInfo.setOrder(0);
        moduleDeviceInfoList.add(moduleDeviceInfo);
        moduleInfo.setModuleDevs(moduleDeviceInfoList);
        moduleInfo.setFamilyId(mFamilyAllInfo.getFamilyInfo().getFamilyId());
        moduleInfo.setModuleType(3);//模组类型定义见BLFamilyModuleInfo
        moduleInfo.setName(bldnaDevice.getName());
        moduleInfo.setOrder(1);
        moduleInfo.setFlag(1);
        moduleInfo.setFollowDev(1);
        JSONObject extendJson = new JSONObject();
        extendJson.put("Tips", "1");
        String extend = extendJson.toJSONString();
        moduleInfo.setExtend(extend);

        deviceInfo.setFamilyId(mFamilyAllInfo.getFamilyInfo().getFamilyId());
        deviceInfo.setPid(bldnaDevice.getPid());
        deviceInfo.setDid(bldnaDevice.getDid());
        deviceInfo.setLock(bldnaDevice.isLock());
        deviceInfo.setPassword((int) bldnaDevice.getPassword());
        deviceInfo.setName(bldnaDevice.getName());
        deviceInfo.setMac(bldnaDevice.getMac());

        deviceInfo.setTerminalId(bldnaDevice.getId());
        deviceInfo.setAeskey(bldnaDevice.getKey());
        deviceInfo.setType(bldnaDevice.getType());
        deviceInfo.setLatitude("");
        deviceInfo.setLongitude("");
        deviceInfo.setSubdeviceNum(0);

        addResult = BLFamily.addModuleToFamily(moduleInfo, mFamilyAllInfo.getFamilyInfo(), deviceInfo, null);

        if (addResult.getStatus() == 0) {
            BLLet.Controller.addDevice(bldnaDevice);

            for (int i = 0; i < AirApplication.mDevList.size(); i++) {
                if (AirApplication.mDevList.get(i).getBldnaDevice().getDid().equals(bldnaDevice.getDid())) {
                    // Stops at the first entry with this did, so at most one entry is removed.
                    AirApplication.mDevList.remove(i);
                    break;
                }
            }

            // Keeps the cached family version in step with the version in the reply.
            mFamilyAllInfo.getFamilyInfo().setFamilyVersion(addResult.getVersion());
            moduleInfo.setModuleId(addResult.getModuleId());

            //replace the module entry of this device, or append it
            int moduleIndex = -1;
            for (int i = 0; i < mFamilyAllInfo.getModuleInfos().size(); i++) {
                // Each module is matched only by its first device. The replacement is appended at
                // the end rather than put back at index i.
                if (mFamilyAllInfo.getModuleInfos().get(i).getModuleDevs().get(0).getDid().equals(bldnaDevice.getDid())) {
                    mFamilyAllInfo.getModuleInfos().remove(i);
                    mFamilyAllInfo.getModuleInfos().add(moduleInfo);
                    moduleIndex = i;
                    break;
                }
            }
            if (moduleIndex == -1) mFamilyAllInfo.getModuleInfos().add(moduleInfo);

            //replace the device entry of this device, or append it
            int deviceIndex = -1;
            for (int i = 0; i < mFamilyAllInfo.getDeviceInfos().size(); i++) {
                if (mFamilyAllInfo.getDeviceInfos().get(i).getDid().equals(bldnaDevice.getDid())) {
                    mFamilyAllInfo.getDeviceInfos().remove(i);
                    mFamilyAllInfo.getDeviceInfos().add(deviceInfo);
                    deviceIndex = i;
                }
            }
            if (deviceIndex == -1) mFamilyAllInfo.getDeviceInfos().add(deviceInfo);
        }

        return addResult;
    }

}
