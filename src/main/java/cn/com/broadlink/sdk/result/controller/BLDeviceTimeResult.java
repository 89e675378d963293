package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;

import cn.com.broadlink.base.BLBaseResult;

/**
 * 获取设备时间结果
 */
public class BLDeviceTimeResult extends BLBaseResult{
	/**
	 * Offset in seconds, so for example UTC+8 would be 28800.
	 */
	private int difftime;// 设备时区与GMT标准时区时间差值秒
	
	private String time;// 设备时间字符串
	
	/**
	 * Passed through unchanged; this class never subtracts it from timeStamp.
	 */
	private long requestConsumeImMs;//当前时间戳,传回的时间戳，可以减去这个网络延迟时间
	
	private long timeStamp;//设备时间戳
	
	
	
	
	public BLDeviceTimeResult() {
		super();
	}
	
	/**
	 * Fields are read back in exactly the order writeToParcel writes them: time, difftime,
	 * requestConsumeImMs, timeStamp. Reordering either side shifts every later value.
	 */
	protected BLDeviceTimeResult(Parcel parcel) {
		super(parcel);
		time = parcel.readString();
		difftime = parcel.readInt();
		requestConsumeImMs = parcel.readLong();
		timeStamp = parcel.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(time);
		dest.writeInt(difftime);
		dest.writeLong(requestConsumeImMs);
		dest.writeLong(timeStamp);
	}

	/**
	 * 获取设备时间与本地时间差
	 * @Title: getDifftime
	 * @return int    返回类型
	 */
	public int getDifftime() {
		return difftime;
	}

	/**
	 * 设置设备时间与本地时间差
	 * @Title: setDifftime
	 * @param difftime
	 * @return void    返回类型
	 */
	public void setDifftime(int difftime) {
		this.difftime = difftime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public long getRequestConsumeImMs() {
	    return requestConsumeImMs;
    }

	public void setRequestConsumeImMs(long requestConsumeImMs) {
	    this.requestConsumeImMs = requestConsumeImMs;
    }

	/**
	 * 获取设备时间戳
	 * @Title: getTimeStamp
	 * @return long    返回类型
	 */
	public long getTimeStamp() {
		return timeStamp;
	}

	/**
	 * 设置设备时间戳
	 * @Title: setTimeStamp
	 * @param timeStamp
	 * @return void    返回类型
	 */
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
	
	
	
	
}
