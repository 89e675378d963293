/*
 * Rebuilds the nested ServerVersionBean from a Parcel, reading url, devtype, version and changeLog
 * in the order the bean wrote them; the outer result's readParcelable reaches it through the
 * bean's CREATOR.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

final class BLFirmwareVersionOnServerResultServerVersionBeanCreator implements Parcelable.Creator<BLFirmwareVersionOnServerResult.ServerVersionBean> {
    @Override
    public BLFirmwareVersionOnServerResult.ServerVersionBean createFromParcel(Parcel source) {
        return new BLFirmwareVersionOnServerResult.ServerVersionBean(source);
    }

    @Override
    public BLFirmwareVersionOnServerResult.ServerVersionBean[] newArray(int size) {
        return new BLFirmwareVersionOnServerResult.ServerVersionBean[size];
    }
}
