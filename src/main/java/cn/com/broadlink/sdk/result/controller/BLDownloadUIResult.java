/*
 * Has the same layout as the script download result: the base result fields, then the local path
 * of the downloaded UI zip, written to and read from a Parcel in that order.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

/**
 * 下载远程UI的结果封装
 */
public class BLDownloadUIResult extends BLBaseResult{
	//本地保存的路径
	private String savePath;

	public BLDownloadUIResult() {
		super();
	}

	/**
	 * savePath is read only after the parent has read its own fields; reversing the order would
	 * misread both.
	 */
	protected BLDownloadUIResult(Parcel in) {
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

	public static final Parcelable.Creator<BLDownloadUIResult> CREATOR = new BLDownloadUIResultCreator();

	
	/**
	 * 获取远程zip包下载到本地保存的路径
	 * @Title: getSavePath
	 * @return String    返回类型
	 */
	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	
	
}
