// Stand-in for the device SDK's family module and its cloud service (cn.com.broadlink SDK, not
// served by any registry; the service cannot be had here). Families live in this process while it
// runs. Each family has a version that changes on every change. A call without an open session of
// the account stand-in answers -1000.
package cn.com.broadlink.family;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cn.com.broadlink.base.BLAccountLoginListener;
import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.family.params.BLFamilyAllInfo;
import cn.com.broadlink.family.params.BLFamilyDeviceInfo;
import cn.com.broadlink.family.params.BLFamilyIdInfo;
import cn.com.broadlink.family.params.BLFamilyInfo;
import cn.com.broadlink.family.params.BLFamilyMemberInfo;
import cn.com.broadlink.family.params.BLFamilyModuleInfo;
import cn.com.broadlink.family.result.BLAllFamilyInfoResult;
import cn.com.broadlink.family.result.BLFamilyIdListGetResult;
import cn.com.broadlink.family.result.BLFamilyInfoResult;
import cn.com.broadlink.family.result.BLFamilyInviteQrcodeGetResult;
import cn.com.broadlink.family.result.BLFamilyMemberInfoGetResult;
import cn.com.broadlink.family.result.BLModuleControlResult;
import standin.Sessions;

import static standin.Results.result;

public class BLFamily {
    public static final int ERR_NOT_LOGIN = -1000;
    public static final int ERR_NO_FAMILY = -2010;
    public static final int ERR_NO_PERMISSION = -2011;
    public static final int ERR_JOINED = -2045;
    public static final int ERR_NO_MEMBER = -2054;
    private static final String QR_PREFIX = "family-invite:";

    private static final Map<String, Family> FAMILIES = new LinkedHashMap<>();
    private static String userId;
    private static String loginSession;

    private static class Family {
        final String id = UUID.randomUUID().toString().replace("-", "");
        String name;
        String description;
        String iconPath;
        int version = 1;
        String createUser;
        final List<String> members = new ArrayList<>();
        final List<BLFamilyModuleInfo> modules = new ArrayList<>();
        final List<BLFamilyDeviceInfo> devices = new ArrayList<>();

        boolean has(String user) {
            return createUser.equals(user) || members.contains(user);
        }

        BLFamilyInfo info() {
            BLFamilyInfo info = new BLFamilyInfo();
            info.setFamilyId(id);
            info.setFamilyName(name);
            info.setFamilyDescription(description);
            info.setFamilyIconPath(iconPath);
            info.setFamilyVersion(String.valueOf(version));
            return info;
        }
    }

    public static void init(String companyId, String licenseId) {
    }

    /** Tells the family service who is logged in. */
    public static BLAccountLoginListener getLoginListener() {
        return new BLAccountLoginListener() {
            @Override
            public void onLogin(BLLoginResult result) {
                if (result != null && result.getError() == 0) {
                    synchronized (FAMILIES) {
                        userId = result.getUserid();
                        loginSession = result.getLoginsession();
                    }
                }
            }
        };
    }

    /** Whether the user's session is still open at the account service. */
    private static boolean loggedIn() {
        return userId != null && userId.equals(Sessions.userOf(loginSession));
    }

    /** The family the logged-in user belongs to, or null. */
    private static Family family(String familyId) {
        Family family = familyId == null ? null : FAMILIES.get(familyId);
        return family != null && loggedIn() && family.has(userId) ? family : null;
    }

    private static Family own(String familyId) {
        Family family = family(familyId);
        return family != null && family.createUser.equals(userId) ? family : null;
    }

    public static BLFamilyIdListGetResult queryLoginUserFamilyIdList() {
        synchronized (FAMILIES) {
            if (!loggedIn()) {
                return result(new BLFamilyIdListGetResult(), ERR_NOT_LOGIN, "not logged in");
            }
            BLFamilyIdListGetResult result = result(new BLFamilyIdListGetResult(), 0, "success");
            for (Family family : FAMILIES.values()) {
                if (family.has(userId)) {
                    BLFamilyIdInfo info = new BLFamilyIdInfo();
                    info.setFamilyId(family.id);
                    info.setFamilyName(family.name);
                    info.setFamilyVersion(String.valueOf(family.version));
                    result.getIdInfoList().add(info);
                }
            }
            return result;
        }
    }

    /** Answers copies, so what the caller changes stays on its side. */
    public static BLAllFamilyInfoResult queryAllFamilyInfos(String[] familyIds) {
        synchronized (FAMILIES) {
            if (!loggedIn()) {
                return result(new BLAllFamilyInfoResult(), ERR_NOT_LOGIN, "not logged in");
            }
            BLAllFamilyInfoResult result = result(new BLAllFamilyInfoResult(), 0, "success");
            for (String id : familyIds == null ? new String[0] : familyIds) {
                Family family = family(id);
                if (family == null) {
                    continue;
                }
                BLFamilyAllInfo all = new BLFamilyAllInfo();
                all.setFamilyInfo(family.info());
                all.setCreateUser(family.createUser);
                all.setShareFlag(family.createUser.equals(userId) ? 0 : 1);
                for (BLFamilyModuleInfo module : family.modules) {
                    all.getModuleInfos().add(JSON.parseObject(JSON.toJSONString(module), BLFamilyModuleInfo.class));
                }
                for (BLFamilyDeviceInfo device : family.devices) {
                    all.getDeviceInfos().add(JSON.parseObject(JSON.toJSONString(device), BLFamilyDeviceInfo.class));
                }
                result.getAllInfos().add(all);
            }
            return result;
        }
    }

    public static BLFamilyInfoResult createNewFamily(BLFamilyInfo info, String iconPath) {
        synchronized (FAMILIES) {
            if (!loggedIn()) {
                return result(new BLFamilyInfoResult(), ERR_NOT_LOGIN, "not logged in");
            }
            Family family = new Family();
            family.name = info.getFamilyName();
            family.description = info.getFamilyDescription();
            family.iconPath = iconPath;
            family.createUser = userId;
            FAMILIES.put(family.id, family);
            BLFamilyInfoResult result = result(new BLFamilyInfoResult(), 0, "success");
            result.setFamilyInfo(family.info());
            return result;
        }
    }

    public static BLFamilyInfoResult modifyFamilyInfo(BLFamilyInfo info) {
        synchronized (FAMILIES) {
            Family family = own(info.getFamilyId());
            if (family == null) {
                return result(new BLFamilyInfoResult(), !loggedIn() ? ERR_NOT_LOGIN : ERR_NO_FAMILY, "no such family");
            }
            family.name = info.getFamilyName();
            family.description = info.getFamilyDescription();
            family.version++;
            BLFamilyInfoResult result = result(new BLFamilyInfoResult(), 0, "success");
            result.setFamilyInfo(family.info());
            return result;
        }
    }

    private static void removeDevice(Family family, String did) {
        for (int i = family.devices.size() - 1; i >= 0; i--) {
            if (family.devices.get(i).getDid().equals(did)) {
                family.devices.remove(i);
            }
        }
        for (int i = family.modules.size() - 1; i >= 0; i--) {
            for (BLFamilyModuleInfo.ModuleDeviceInfo dev : family.modules.get(i).getModuleDevs()) {
                if (did.equals(dev.getDid())) {
                    family.modules.remove(i);
                    break;
                }
            }
        }
    }

    /** Adds the device and its module, replacing what the family had for that did. */
    public static BLModuleControlResult addModuleToFamily(BLFamilyModuleInfo module, BLFamilyInfo info,
                                                          BLFamilyDeviceInfo device, List<BLFamilyDeviceInfo> subDevices) {
        synchronized (FAMILIES) {
            Family family = own(info == null ? null : info.getFamilyId());
            if (family == null) {
                return result(new BLModuleControlResult(), !loggedIn() ? ERR_NOT_LOGIN : ERR_NO_FAMILY, "no such family");
            }
            removeDevice(family, device.getDid());
            BLFamilyModuleInfo stored = JSON.parseObject(JSON.toJSONString(module), BLFamilyModuleInfo.class);
            stored.setFamilyId(family.id);
            stored.setModuleId(UUID.randomUUID().toString().replace("-", ""));
            BLFamilyDeviceInfo storedDevice = JSON.parseObject(JSON.toJSONString(device), BLFamilyDeviceInfo.class);
            storedDevice.setFamilyId(family.id);
            family.devices.add(storedDevice);
            family.modules.add(stored);
            family.version++;
            BLModuleControlResult result = result(new BLModuleControlResult(), 0, "success");
            result.setModuleId(stored.getModuleId());
            result.setVersion(String.valueOf(family.version));
            return result;
        }
    }

    public static BLModuleControlResult modifyModuleFromFamily(BLFamilyModuleInfo module, String familyId, String version) {
        synchronized (FAMILIES) {
            Family family = own(familyId);
            if (family == null) {
                return result(new BLModuleControlResult(), !loggedIn() ? ERR_NOT_LOGIN : ERR_NO_FAMILY, "no such family");
            }
            for (int i = 0; i < family.modules.size(); i++) {
                if (family.modules.get(i).getModuleId().equals(module.getModuleId())) {
                    BLFamilyModuleInfo stored = JSON.parseObject(JSON.toJSONString(module), BLFamilyModuleInfo.class);
                    stored.setFamilyId(family.id);
                    family.modules.set(i, stored);
                    family.version++;
                    BLModuleControlResult result = result(new BLModuleControlResult(), 0, "success");
                    result.setModuleId(stored.getModuleId());
                    result.setVersion(String.valueOf(family.version));
                    return result;
                }
            }
            return result(new BLModuleControlResult(), ERR_NO_FAMILY, "no such module");
        }
    }

    public static BLBaseResult removeDeviceFromFamily(String did, String familyId, String version) {
        synchronized (FAMILIES) {
            Family family = own(familyId);
            if (family == null) {
                return result(!loggedIn() ? ERR_NOT_LOGIN : ERR_NO_FAMILY, "no such family");
            }
            removeDevice(family, did);
            family.version++;
            return result(0, "success");
        }
    }

    public static BLBaseResult delFamily(String familyId, String version) {
        synchronized (FAMILIES) {
            if (own(familyId) == null) {
                return result(!loggedIn() ? ERR_NOT_LOGIN : ERR_NO_FAMILY, "no such family");
            }
            FAMILIES.remove(familyId);
            return result(0, "success");
        }
    }

    /** The creator first (type 0), then the members (type 1). */
    public static BLFamilyMemberInfoGetResult getFamilyMemberInfos(String familyId) {
        synchronized (FAMILIES) {
            Family family = family(familyId);
            if (family == null) {
                return result(new BLFamilyMemberInfoGetResult(), !loggedIn() ? ERR_NOT_LOGIN : ERR_NO_FAMILY, "no such family");
            }
            BLFamilyMemberInfoGetResult result = result(new BLFamilyMemberInfoGetResult(), 0, "success");
            List<String> users = new ArrayList<>();
            users.add(family.createUser);
            users.addAll(family.members);
            for (String user : users) {
                BLFamilyMemberInfo member = new BLFamilyMemberInfo();
                member.setFamilyId(family.id);
                member.setUserId(user);
                member.setType(user.equals(family.createUser) ? 0 : 1);
                result.getMemberInfos().add(member);
            }
            return result;
        }
    }

    public static BLBaseResult deleteFamilyMembers(String familyId, List<String> userIds) {
        synchronized (FAMILIES) {
            Family family = own(familyId);
            if (family == null) {
                return result(!loggedIn() ? ERR_NOT_LOGIN : ERR_NO_PERMISSION, "not the family's creator");
            }
            if (!family.members.containsAll(userIds)) {
                return result(ERR_NO_MEMBER, "not a member");
            }
            family.members.removeAll(userIds);
            family.version++;
            return result(0, "success");
        }
    }

    public static BLBaseResult quiteFamily(String familyId) {
        synchronized (FAMILIES) {
            Family family = family(familyId);
            if (family == null || !family.members.contains(userId)) {
                return result(!loggedIn() ? ERR_NOT_LOGIN : ERR_NO_FAMILY, "not a member of the family");
            }
            family.members.remove(userId);
            family.version++;
            return result(0, "success");
        }
    }

    /** The code names the family; whoever scans it joins it. */
    public static BLFamilyInviteQrcodeGetResult getFamilyInviteQrCode(String familyId) {
        synchronized (FAMILIES) {
            Family family = family(familyId);
            if (family == null) {
                return result(new BLFamilyInviteQrcodeGetResult(), !loggedIn() ? ERR_NOT_LOGIN : ERR_NO_FAMILY, "no such family");
            }
            BLFamilyInviteQrcodeGetResult result = result(new BLFamilyInviteQrcodeGetResult(), 0, "success");
            result.setQrcode(QR_PREFIX + family.id);
            return result;
        }
    }

    public static BLBaseResult joinFamilyWithQrcode(String qrcode) {
        synchronized (FAMILIES) {
            if (!loggedIn()) {
                return result(ERR_NOT_LOGIN, "not logged in");
            }
            Family family = qrcode != null && qrcode.startsWith(QR_PREFIX)
                    ? FAMILIES.get(qrcode.substring(QR_PREFIX.length())) : null;
            if (family == null) {
                return result(ERR_NO_FAMILY, "no such family");
            }
            if (family.has(userId)) {
                return result(ERR_JOINED, "already joined");
            }
            family.members.add(userId);
            family.version++;
            return result(0, "success");
        }
    }

    /**
     * The family service's plain HTTP calls. ".../member/allfamilydel" deletes every family the
     * user of the userid and loginsession headers created.
     */
    public static String familyHttpPost(String url, Map<String, String> headers, String body) {
        synchronized (FAMILIES) {
            String user = headers == null ? null : headers.get("userid");
            String session = headers == null ? null : headers.get("loginsession");
            if (!loggedIn() || !userId.equals(user) || !loginSession.equals(session)) {
                return JSON.toJSONString(result(ERR_NOT_LOGIN, "not logged in"));
            }
            if (url == null || !url.endsWith("/member/allfamilydel")) {
                return JSON.toJSONString(result(-1, "unknown request"));
            }
            for (String id : new ArrayList<>(FAMILIES.keySet())) {
                if (FAMILIES.get(id).createUser.equals(user)) {
                    FAMILIES.remove(id);
                }
            }
            return JSON.toJSONString(result(0, "success"));
        }
    }
}
