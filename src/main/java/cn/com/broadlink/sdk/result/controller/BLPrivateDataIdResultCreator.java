/*
 * Rebuilds BLPrivateDataIdResult objects from a Parcel through their protected constructor,
 * supplies typed arrays of the requested size, and backs the public CREATOR field.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

final class BLPrivateDataIdResultCreator implements Parcelable.Creator<BLPrivateDataIdResult> {
	
    @Override
    public BLPrivateDataIdResult createFromParcel(Parcel in) {
        return new BLPrivateDataIdResult(in);
    }

    @Override
    public BLPrivateDataIdResult[] newArray(int size) {
        return new BLPrivateDataIdResult[size];
    }
	
}
