/*
 * Bundles one reading for a device: the identifiers did and mac, a data type, and numeric values
 * for consumption, current, energy count, ambient temperature, offline state, saved time and
 * working time. No constructor is declared, so numbers start at 0 and strings at null until set.
 */
package com.ralsadex.smartdevice.data;

public class ValueInfo {
	/**
	 * Only consumption is a double, so fractional amounts are kept here while every other reading
	 * is a whole-number int.
	 */
	private double consum;//消耗电量
	private int current;//电流值
	private String datatype;//数据类型
	private int devtype;//设备类型
	private String did;
	private int energycount;//热量
	private int envtemp;//环境温度
	private String mac;//mac地址
	/**
	 * Held as an int rather than a boolean; nothing here gives meaning to particular values.
	 */
	private int nonetwork;//是否离线
	private int savetime;//省钱时间
	private int worktime;//工作时间

	public double getConsum() {
		return consum;
	}

	public void setConsum(double consum) {
		this.consum = consum;
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public int getDevtype() {
		return devtype;
	}

	public void setDevtype(int devtype) {
		this.devtype = devtype;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public int getEnergycount() {
		return energycount;
	}

	public void setEnergycount(int energycount) {
		this.energycount = energycount;
	}

	public int getEnvtemp() {
		return envtemp;
	}

	public void setEnvtemp(int envtemp) {
		this.envtemp = envtemp;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getNonetwork() {
		return nonetwork;
	}

	public void setNonetwork(int nonetwork) {
		this.nonetwork = nonetwork;
	}

	public int getSavetime() {
		return savetime;
	}

	public void setSavetime(int savetime) {
		this.savetime = savetime;
	}

	public int getWorktime() {
		return worktime;
	}

	public void setWorktime(int worktime) {
		this.worktime = worktime;
	}

}
