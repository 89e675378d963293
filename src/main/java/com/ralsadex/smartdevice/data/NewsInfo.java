/*
 * Describes one device message with its device id, name, type, text, time, visibility and read
 * flags, and sorts messages by time. Every string starts empty except tempUnit, which starts as
 * "1", and both flags start false. Each full constructor fills a different subset: one sets the
 * two save times and leaves tempUnit at its default, the other sets tempUnit and leaves the save
 * times empty.
 */
package com.ralsadex.smartdevice.data;

import android.support.annotation.NonNull;

import com.ralsadex.smartdevice.common.BLDateUtils;

public class NewsInfo  implements Comparable<NewsInfo>{
    /**
     * 设备id
     */
    private String did = "";
    /**
     * 设备名称
     */
    private String name = "";
    /**
     * 消息类型
     */
    private String type  = "";
    /**
     * 消息
     */
    private String msg  = "";
    /**
     * 时间
     */
    private String time = "";
    /**
     * 可见与不可见 true 可见
     */
    private boolean visible = false;
    /**
     * 开机时间
     */
    private String saveBegTime = "";
    /**
     * 关机时间
     */
    private String saveStopTime = "";
    /**
     * 温度单位
     */
    private String tempUnit = "1";
    /**
     * 已读
     */
    private boolean read = false;

    /**
     * Default constructor
     */
    public NewsInfo(){}

    /**
     * Null arguments are stored as given, replacing the empty-string defaults.
     */
    public NewsInfo(String did,String name,String type,String msg,String time,boolean visible,String saveBegTime,String saveStopTime,boolean read){
        this.did = did;
        this.name = name;
        this.type = type;
        this.msg = msg;
        this.time = time;
        this.visible = visible;
        this.saveBegTime = saveBegTime;
        this.saveStopTime = saveStopTime;
        this.read = read;
    }
    public NewsInfo(String did,String name,String type,String msg,String time,boolean visible,boolean read,String tempUnit){
        this.did = did;
        this.name = name;
        this.type = type;
        this.msg = msg;
        this.time = time;
        this.visible = visible;
        this.read = read;
        this.tempUnit = tempUnit;
    }

    /**
     * Orders by time ascending: ":00" is appended to each stored time before
     * BLDateUtils.dateToMillis, so stored times are expected to stop at minutes. The long
     * difference is reduced to its sign instead of being cast to int, which would lose high bits
     * for gaps beyond about 24 days; for example, times one minute apart give a difference of
     * 60000 or -60000 and return 1 or -1.
     */
    @Override
    public int compareTo(@NonNull NewsInfo o) {
        long mValue = BLDateUtils.dateToMillis(this.getTime()+":00") - BLDateUtils.dateToMillis(o.getTime()+":00");
        if(mValue>0){
            return 1;
        }else {
            if(mValue==0){
                return 0;
            }else {
                return -1;
            }
        }
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getSaveBegTime() {
        return saveBegTime;
    }

    public void setSaveBegTime(String saveBegTime) {
        this.saveBegTime = saveBegTime;
    }

    public String getSaveStopTime() {
        return saveStopTime;
    }

    public void setSaveStopTime(String saveStopTime) {
        this.saveStopTime = saveStopTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(String tempUnit) {
        this.tempUnit = tempUnit;
    }
}
