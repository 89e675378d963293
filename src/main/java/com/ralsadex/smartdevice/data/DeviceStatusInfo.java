/*
 * Turns one device control result into a set of named string values and lets that set travel
 * between Android components as a Parcelable. The result-based constructor looks up each of the 21
 * parameters by key through BLCommonUtils.getParamVal and keeps the string form of each, while
 * also keeping the raw result itself. Parcelling writes the raw result first and then the 21
 * strings, and the Parcel constructor, reached through CREATOR, reads them back in exactly that
 * order. Getters and setters expose each string without conversion, so callers parse numbers or
 * flags themselves.
 */
package com.ralsadex.smartdevice.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.ralsadex.smartdevice.common.BLCommonUtils;

public class DeviceStatusInfo implements Parcelable {

    /**
     * Every value is held as the string form of what the device reported, with no parsing; each
     * field name equals the key it is read with, including the spelling sava_stp_t, so renaming a
     * field must keep its key string unchanged.
     */
    private String  envtemp,//环境温度
                    tempunit,//温度单位
                    espmode,//ESP模式
                    ac_slp,//睡眠模式
                    ecomode,//节能模式
                    ac_vdir,//风扇上下
                    ac_hdir,//风扇左右
                    ac_mark,
                    temp,//温度
                    ac_mode,//设备模式
                    ac_pwr,//电源
                    filter_check,
                    if_filterdirty,
                    warm_prompt,//警告信息
                    savemode,//是否开启定时
                    save_temp,
                    save_state,
                    save_beg_t,//定时开始时间
                    sava_stp_t,//定时停止时间
                    save_last_mode,//上次模式
                    save_last_temp;//上次温度

    /**
     * The raw result is kept next to the parsed strings and is the first item written to and read
     * from the parcel; it stays null when the no-argument constructor is used.
     */
    BLStdControlResult blStdControlResult;
    /**
     * Calls toString directly on each looked-up value, so any key for which getParamVal returns
     * null makes this constructor throw NullPointerException and no object is built.
     */
    public DeviceStatusInfo(BLStdControlResult result) {
        this.blStdControlResult = result;
        envtemp = BLCommonUtils.getParamVal(result, "envtemp").toString();
        tempunit = BLCommonUtils.getParamVal(result, "tempunit").toString();
        espmode = BLCommonUtils.getParamVal(result, "espmode").toString();
        ac_slp = BLCommonUtils.getParamVal(result, "ac_slp").toString();
        ecomode = BLCommonUtils.getParamVal(result, "ecomode").toString();
        ac_vdir = BLCommonUtils.getParamVal(result, "ac_vdir").toString();
        ac_hdir = BLCommonUtils.getParamVal(result, "ac_hdir").toString();
        ac_mark = BLCommonUtils.getParamVal(result, "ac_mark").toString();
        temp = BLCommonUtils.getParamVal(result, "temp").toString();
        ac_mode = BLCommonUtils.getParamVal(result, "ac_mode").toString();
        ac_pwr = BLCommonUtils.getParamVal(result, "ac_pwr").toString();
        filter_check = BLCommonUtils.getParamVal(result, "filter_check").toString();
        if_filterdirty = BLCommonUtils.getParamVal(result, "if_filterdirty").toString();
        warm_prompt = BLCommonUtils.getParamVal(result, "warm_prompt").toString();
        savemode = BLCommonUtils.getParamVal(result, "savemode").toString();
        save_temp = BLCommonUtils.getParamVal(result, "save_temp").toString();
        save_state = BLCommonUtils.getParamVal(result, "save_state").toString();
        save_beg_t = BLCommonUtils.getParamVal(result, "save_beg_t").toString();
        sava_stp_t = BLCommonUtils.getParamVal(result, "sava_stp_t").toString();
        save_last_mode = BLCommonUtils.getParamVal(result, "save_last_mode").toString();
        save_last_temp = BLCommonUtils.getParamVal(result, "save_last_temp").toString();
    }

    /**
     * Reads fields in the same order writeToParcel writes them; inserting, removing or swapping a
     * field on one side only shifts every later value into the wrong field. The class loader of
     * BLStdControlResult is passed so the nested parcelable can be rebuilt.
     */
    protected DeviceStatusInfo(Parcel in) {
        blStdControlResult = in.readParcelable(BLStdControlResult.class.getClassLoader());
        envtemp = in.readString();
        tempunit = in.readString();
        espmode = in.readString();
        ac_slp = in.readString();
        ecomode = in.readString();
        ac_vdir = in.readString();
        ac_hdir = in.readString();
        ac_mark = in.readString();
        temp = in.readString();
        ac_mode = in.readString();
        ac_pwr = in.readString();
        filter_check = in.readString();
        if_filterdirty = in.readString();
        warm_prompt = in.readString();
        savemode = in.readString();
        save_temp = in.readString();
        save_state = in.readString();
        save_beg_t = in.readString();
        sava_stp_t = in.readString();
        save_last_mode = in.readString();
        save_last_temp = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a parcel and to allocate typed arrays; both
     * delegate straight to the Parcel constructor or to plain array creation.
     */
    public static final Creator<DeviceStatusInfo> CREATOR = new Creator<DeviceStatusInfo>() {
        @Override
        public DeviceStatusInfo createFromParcel(Parcel in) {
            return new DeviceStatusInfo(in);
        }

        @Override
        public DeviceStatusInfo[] newArray(int size) {
            return new DeviceStatusInfo[size];
        }
    };

    /**
     * Leaves every field null, including the raw result; such an object can still be parcelled
     * because writeString and writeParcelable accept null and the reading side returns null for
     * them.
     */
    public DeviceStatusInfo(){
    }

    public String getEnvtemp() {
        return envtemp;
    }

    /**
     * Setters only replace the stored string and leave blStdControlResult untouched, so after a
     * change the kept result and the fields can disagree, and both are parcelled as they stand.
     */
    public void setEnvtemp(String envtemp) {
        this.envtemp = envtemp;
    }

    public String getTempunit() {
        return tempunit;
    }

    public void setTempunit(String tempunit) {
        this.tempunit = tempunit;
    }

    public String getEspmode() {
        return espmode;
    }

    public void setEspmode(String espmode) {
        this.espmode = espmode;
    }

    public String getAc_slp() {
        return ac_slp;
    }

    public void setAc_slp(String ac_slp) {
        this.ac_slp = ac_slp;
    }

    public String getEcomode() {
        return ecomode;
    }

    public void setEcomode(String ecomode) {
        this.ecomode = ecomode;
    }

    public String getAc_vdir() {
        return ac_vdir;
    }

    public void setAc_vdir(String ac_vdir) {
        this.ac_vdir = ac_vdir;
    }

    public String getAc_hdir() {
        return ac_hdir;
    }

    public void setAc_hdir(String ac_hdir) {
        this.ac_hdir = ac_hdir;
    }

    public String getAc_mark() {
        return ac_mark;
    }

    public void setAc_mark(String ac_mark) {
        this.ac_mark = ac_mark;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getAc_mode() {
        return ac_mode;
    }

    public void setAc_mode(String ac_mode) {
        this.ac_mode = ac_mode;
    }

    public String getAc_pwr() {
        return ac_pwr;
    }

    public void setAc_pwr(String ac_pwr) {
        this.ac_pwr = ac_pwr;
    }

    public String getFilter_check() {
        return filter_check;
    }

    public void setFilter_check(String filter_check) {
        this.filter_check = filter_check;
    }

    public String getIf_filterdirty() {
        return if_filterdirty;
    }

    public void setIf_filterdirty(String if_filterdirty) {
        this.if_filterdirty = if_filterdirty;
    }

    public String getWarm_prompt() {
        return warm_prompt;
    }

    public void setWarm_prompt(String warm_prompt) {
        this.warm_prompt = warm_prompt;
    }

    public String getSave_beg_t() {
        return save_beg_t;
    }

    public void setSave_beg_t(String save_beg_t) {
        this.save_beg_t = save_beg_t;
    }

    public String getSava_stp_t() {
        return sava_stp_t;
    }

    public void setSava_stp_t(String sava_stp_t) {
        this.sava_stp_t = sava_stp_t;
    }

    public String getSave_last_mode() {
        return save_last_mode;
    }

    public void setSave_last_mode(String save_last_mode) {
        this.save_last_mode = save_last_mode;
    }

    public String getSave_last_temp() {
        return save_last_temp;
    }

    public void setSave_last_temp(String save_last_temp) {
        this.save_last_temp = save_last_temp;
    }

    public String getSavemode() {
        return savemode;
    }

    public void setSavemode(String savemode) {
        this.savemode = savemode;
    }

    public String getSave_temp() {
        return save_temp;
    }

    public void setSave_temp(String save_temp) {
        this.save_temp = save_temp;
    }

    public String getSave_state() {
        return save_state;
    }

    public void setSave_state(String save_state) {
        this.save_state = save_state;
    }

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the raw result, then the 21 strings in field-declaration order; this order is the
     * contract the Parcel constructor relies on, so both must be edited together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(blStdControlResult, flags);
        dest.writeString(envtemp);
        dest.writeString(tempunit);
        dest.writeString(espmode);
        dest.writeString(ac_slp);
        dest.writeString(ecomode);
        dest.writeString(ac_vdir);
        dest.writeString(ac_hdir);
        dest.writeString(ac_mark);
        dest.writeString(temp);
        dest.writeString(ac_mode);
        dest.writeString(ac_pwr);
        dest.writeString(filter_check);
        dest.writeString(if_filterdirty);
        dest.writeString(warm_prompt);
        dest.writeString(savemode);
        dest.writeString(save_temp);
        dest.writeString(save_state);
        dest.writeString(save_beg_t);
        dest.writeString(sava_stp_t);
        dest.writeString(save_last_mode);
        dest.writeString(save_last_temp);
    }
}
