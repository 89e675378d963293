/*
 * This is the creator that BLFirmwareVersionOnServerResult.CREATOR points to; it rebuilds a
 * result, including its nested server version and both version strings, from a Parcel.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

final class BLFirmwareVersionOnServerResultCreator implements Parcelable.Creator<BLFirmwareVersionOnServerResult> {
    @Override
    public BLFirmwareVersionOnServerResult createFromParcel(Parcel source) {
        return new BLFirmwareVersionOnServerResult(source);
    }

    @Override
    public BLFirmwareVersionOnServerResult[] newArray(int size) {
        return new BLFirmwareVersionOnServerResult[size];
    }
}
