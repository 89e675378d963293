/*
 * Rebuilds BLDownloadUIResult objects from a Parcel through their protected constructor, and makes
 * arrays of the requested size.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

final class BLDownloadUIResultCreator implements Parcelable.Creator<BLDownloadUIResult> {
	
	public BLDownloadUIResult createFromParcel(Parcel in) {
		return new BLDownloadUIResult(in);
	}

	public BLDownloadUIResult[] newArray(int size) {
		return new BLDownloadUIResult[size];
	}
	
}
