// Stand-in for the device SDK's family member list result (cn.com.broadlink SDK, not served by any registry).
package cn.com.broadlink.family.result;

import java.util.ArrayList;
import java.util.List;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.family.params.BLFamilyMemberInfo;

public class BLFamilyMemberInfoGetResult extends BLBaseResult {
    private List<BLFamilyMemberInfo> memberInfos = new ArrayList<>();

    public List<BLFamilyMemberInfo> getMemberInfos() {
        return memberInfos;
    }

    public void setMemberInfos(List<BLFamilyMemberInfo> memberInfos) {
        this.memberInfos = memberInfos;
    }
}
