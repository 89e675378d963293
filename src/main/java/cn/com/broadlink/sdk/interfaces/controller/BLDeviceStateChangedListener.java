package cn.com.broadlink.sdk.interfaces.controller;

/**
 * Callback for changes in device reachability.
 */
public interface BLDeviceStateChangedListener {
	
	/**
	 * 设备状态发生改变
	 * 
	 * @param deviceId 设备id
	 * @param localDeviceState 设备状态
	 */
	void onChanged(String deviceId, int localDeviceState);
}
