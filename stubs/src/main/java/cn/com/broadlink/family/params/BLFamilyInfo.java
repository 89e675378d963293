// Stand-in for the device SDK's family record (cn.com.broadlink SDK, not served by any registry).
package cn.com.broadlink.family.params;

public class BLFamilyInfo {
    private String familyId;
    private String familyName;
    private String familyDescription;
    private String familyVersion;
    private String familyIconPath;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFamilyDescription() {
        return familyDescription;
    }

    public void setFamilyDescription(String familyDescription) {
        this.familyDescription = familyDescription;
    }

    public String getFamilyVersion() {
        return familyVersion;
    }

    public void setFamilyVersion(String familyVersion) {
        this.familyVersion = familyVersion;
    }

    public String getFamilyIconPath() {
        return familyIconPath;
    }

    public void setFamilyIconPath(String familyIconPath) {
        this.familyIconPath = familyIconPath;
    }
}
