// Stand-in for the device SDK's family member record (cn.com.broadlink SDK, not served by any registry).
package cn.com.broadlink.family.params;

public class BLFamilyMemberInfo {
    private String familyId;
    private String userId;
    private int type;
    private String nickName;
    private String iconPath;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
