/*
 * Holds a base result plus the local path of a downloaded script, and moves both through an
 * Android Parcel. The Parcel constructor must read in the same order that writeToParcel writes:
 * the base fields first, then savePath.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

public class BLDownloadScriptResult extends BLBaseResult{
	private String savePath;

	public BLDownloadScriptResult() {
		super();
	}

	protected BLDownloadScriptResult(Parcel in) {
		super(in);
		savePath = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(savePath);
	}

	/**
	 * Parcel readers find this static field by name, and it hands the work to the package-private
	 * creator class.
	 */
	public static final Parcelable.Creator<BLDownloadScriptResult> CREATOR = new BLDownloadScriptResultCreator();

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	
	
}
