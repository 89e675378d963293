/*
 * Rebuilds BLDownloadScriptResult objects from a Parcel through their protected constructor, and
 * allocates typed arrays of the requested size.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

final class BLDownloadScriptResultCreator implements Parcelable.Creator<BLDownloadScriptResult> {
	
	public BLDownloadScriptResult createFromParcel(Parcel in) {
		return new BLDownloadScriptResult(in);
	}

	public BLDownloadScriptResult[] newArray(int size) {
		return new BLDownloadScriptResult[size];
	}
	
}
