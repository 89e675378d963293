/*
 * Rebuilds BLSubdevResult objects from a Parcel through their protected constructor, and allocates
 * arrays of the requested length for the public CREATOR.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

final class BLSubdevResultCreator implements Parcelable.Creator<BLSubdevResult> {
    @Override
    public BLSubdevResult createFromParcel(Parcel source) {
        return new BLSubdevResult(source);
    }

    @Override
    public BLSubdevResult[] newArray(int size) {
        return new BLSubdevResult[size];
    }
}
