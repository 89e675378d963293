// Stand-in for the device SDK's family id list result (cn.com.broadlink SDK, not served by any registry).
package cn.com.broadlink.family.result;

import java.util.ArrayList;
import java.util.List;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.family.params.BLFamilyIdInfo;

public class BLFamilyIdListGetResult extends BLBaseResult {
    private List<BLFamilyIdInfo> idInfoList = new ArrayList<>();

    public List<BLFamilyIdInfo> getIdInfoList() {
        return idInfoList;
    }

    public void setIdInfoList(List<BLFamilyIdInfo> idInfoList) {
        this.idInfoList = idInfoList;
    }
}
