// Stand-in for the device SDK's family record with its modules and devices (cn.com.broadlink SDK, not served by any registry).
package cn.com.broadlink.family.params;

import java.util.ArrayList;
import java.util.List;

/**
 * One family as the service answers it. shareFlag is 0 for a family the user created and 1 for one
 * shared with the user.
 */
public class BLFamilyAllInfo {
    private BLFamilyInfo familyInfo;
    private String createUser;
    private int shareFlag;
    private List<BLFamilyModuleInfo> moduleInfos = new ArrayList<>();
    private List<BLFamilyDeviceInfo> deviceInfos = new ArrayList<>();

    public BLFamilyInfo getFamilyInfo() {
        return familyInfo;
    }

    public void setFamilyInfo(BLFamilyInfo familyInfo) {
        this.familyInfo = familyInfo;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public int getShareFlag() {
        return shareFlag;
    }

    public void setShareFlag(int shareFlag) {
        this.shareFlag = shareFlag;
    }

    public List<BLFamilyModuleInfo> getModuleInfos() {
        return moduleInfos;
    }

    public void setModuleInfos(List<BLFamilyModuleInfo> moduleInfos) {
        this.moduleInfos = moduleInfos;
    }

    public List<BLFamilyDeviceInfo> getDeviceInfos() {
        return deviceInfos;
    }

    public void setDeviceInfos(List<BLFamilyDeviceInfo> deviceInfos) {
        this.deviceInfos = deviceInfos;
    }
}
