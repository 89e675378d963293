// Stand-in for the device SDK's control result (cn.com.broadlink SDK, not served by any registry).
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.data.controller.BLStdData;

public class BLStdControlResult extends BLBaseResult {
    private BLStdData data = new BLStdData();

    public BLStdControlResult() {
    }

    protected BLStdControlResult(Parcel in) {
        super(in);
        data = in.readParcelable(BLStdData.class.getClassLoader());
    }

    public BLStdData getData() {
        return data;
    }

    public void setData(BLStdData data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags);
    }

    public static final Creator<BLStdControlResult> CREATOR = new Creator<BLStdControlResult>() {
        @Override
        public BLStdControlResult createFromParcel(Parcel in) {
            return new BLStdControlResult(in);
        }

        @Override
        public BLStdControlResult[] newArray(int size) {
            return new BLStdControlResult[size];
        }
    };
}
