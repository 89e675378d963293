package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds from a Parcel that holds the base result, subdevStatus and the version string.
 */
final class BLFirmwareVersionResultCreator implements Parcelable.Creator<BLFirmwareVersionResult> {
	
	public BLFirmwareVersionResult createFromParcel(Parcel in) {
		return new BLFirmwareVersionResult(in);
	}

	public BLFirmwareVersionResult[] newArray(int size) {
		return new BLFirmwareVersionResult[size];
	}
	
}
