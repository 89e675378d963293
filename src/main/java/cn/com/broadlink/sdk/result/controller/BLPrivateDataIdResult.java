/*
 * Wraps a base result with a single data id string and carries it through a Parcel, with the
 * parent's fields first and dataId last.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

public class BLPrivateDataIdResult extends BLBaseResult{
	private String dataId;

	public BLPrivateDataIdResult() {
		super();
	}
	
	public static final Parcelable.Creator<BLPrivateDataIdResult> CREATOR = new BLPrivateDataIdResultCreator();

	/**
	 * dataId must be read after super(in) to match the write order in writeToParcel.
	 */
	protected BLPrivateDataIdResult(Parcel in) {
		super(in);
		dataId = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(dataId);
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}



	@Override
	public int describeContents() {

		return 0;
	}
}
