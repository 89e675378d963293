/*
 * Adds a firmware version string to the sub-device result. The parcel holds the parent's fields
 * followed by version, and the no-argument constructor leaves version null and subdevStatus at -1.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 固件版本结果封装类
 */
public class BLFirmwareVersionResult extends BLSubdevResult implements Parcelable{
	private String version;
	
	

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent writes its fields, including subdevStatus, before version, so the reading
		// constructor finds them in the same positions.
		super.writeToParcel(dest, flags);
		dest.writeString(version);
	}

	/**
	 * Reads the base result and subdevStatus through the parent, then the version.
	 */
	protected BLFirmwareVersionResult(Parcel in) {
		super(in);
		version = in.readString();
	}

	public BLFirmwareVersionResult() {
		super();
	}

	public static final Parcelable.Creator<BLFirmwareVersionResult> CREATOR = new BLFirmwareVersionResultCreator();
}
