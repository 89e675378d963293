/*
 * Bundles one SDK device object with the family it belongs to and a few per-device flags, as a
 * plain mutable holder with getters and setters.
 */
package com.ralsadex.smartdevice.data;

import cn.com.broadlink.family.params.BLFamilyModuleInfo;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;

public class DeviceInfo {
	private BLDNADevice bldnaDevice;
	private String temp;
	private String familyId;
	private String familyVersion;
	/**
	 * Null until setFamilyModuleInfo is called, since the constructor does not take it.
	 */
	private  BLFamilyModuleInfo familyModuleInfo;
	private boolean newsFlag = false;
	/**
	 * The 0 here is always replaced, since the constructor assigns shareFlag.
	 */
	private int shareFlag = 0;
	/**
	 * Starts as an empty string, not null.
	 */
	private String createUser = "";
	private boolean resetFlag = false;

	public BLDNADevice getBldnaDevice() {
		return bldnaDevice;
	}

	public void setBldnaDevice(BLDNADevice bldnaDevice) {
		this.bldnaDevice = bldnaDevice;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getFamilyId() {
		return familyId;
	}

	public String getFamilyVersion() {
		return familyVersion;
	}

	public void setFamilyVersion(String familyVersion) {
		this.familyVersion = familyVersion;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	public BLFamilyModuleInfo getFamilyModuleInfo() {
		return familyModuleInfo;
	}

	public void setFamilyModuleInfo(BLFamilyModuleInfo familyModuleInfo) {
		this.familyModuleInfo = familyModuleInfo;
	}

	public int getShareFlag() {
		return shareFlag;
	}

	public void setShareFlag(int shareFlag) {
		this.shareFlag = shareFlag;
	}

	public boolean isNewsFlag() {
		return newsFlag;
	}

	public void setNewsFlag(boolean newsFlag) {
		this.newsFlag = newsFlag;
	}

	public boolean isResetFlag() {
		return resetFlag;
	}

	public void setResetFlag(boolean resetFlag) {
		this.resetFlag = resetFlag;
	}

	/**
	 * The only constructor sets the device, temp, family ID and share flag; familyVersion and
	 * familyModuleInfo stay null and both boolean flags stay false until their setters run.
	 */
	public DeviceInfo(BLDNADevice bldnaDevice, String temp,String familyId,int shareFlag) {
		super();
		this.bldnaDevice = bldnaDevice;
		this.temp = temp;
		this.familyId = familyId;
		this.shareFlag = shareFlag;
	}

	
}
