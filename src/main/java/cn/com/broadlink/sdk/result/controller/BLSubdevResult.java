/*
 * Adds a sub-device status int to the base result and writes it to the parcel after the parent's
 * fields; subclasses such as the firmware version result append their own fields after it.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

/**
 * 子设备结果
 */
public class BLSubdevResult extends BLBaseResult {
    /**
     * 子设备状态：0离线，1在线, -1 ：无此内容
     */
    private int subdevStatus = -1;//子设备状态：0离线，1在线, -1 ：无此内容


    /**
     * A new result reports -1 for subdevStatus until setSubdevStatus is called.
     */
    public BLSubdevResult() {
        super();
    }

    /**
     * The -1 default is assigned after super(in) returns and is then overwritten by the value read
     * from the parcel.
     */
    protected BLSubdevResult(Parcel in) {
        super(in);
        subdevStatus = in.readInt();
    }

    public int getSubdevStatus() {
        return subdevStatus;
    }

    public void setSubdevStatus(int subdevStatus) {
        this.subdevStatus = subdevStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(subdevStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BLSubdevResult> CREATOR = new BLSubdevResultCreator();

}
