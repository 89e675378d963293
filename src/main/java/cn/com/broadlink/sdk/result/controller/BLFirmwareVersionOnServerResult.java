package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

/**
 * 设备固件更新检测结果封装类
 */
public class BLFirmwareVersionOnServerResult extends BLBaseResult implements Parcelable {


    /**
     * 服务器云端设备更新包信息
     */
    public ServerVersionBean serverVersion;

    public static class ServerVersionBean implements Parcelable {
        /**
         * 升级包下载地址
         */
        public String url;
        /**
         * 设备类型
         */
        public String devtype;
        /**
         * 升级包版本
         */
        public String version;
        /**
         * 升级包更新日志
         */
        public String changeLog;

        public ServerVersionBean() {
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.devtype);
            dest.writeString(this.version);
            dest.writeString(this.changeLog);
        }

        /**
         * Field order must match ServerVersionBean.writeToParcel: url, devtype, version,
         * changeLog.
         */
        protected ServerVersionBean(Parcel in) {
            this.url = in.readString();
            this.devtype = in.readString();
            this.version = in.readString();
            this.changeLog = in.readString();
        }

        public static final Parcelable.Creator<ServerVersionBean> CREATOR = new BLFirmwareVersionOnServerResultServerVersionBeanCreator();
    }


    public BLFirmwareVersionOnServerResult() {
        // Status starts at 0 here, whereas the Parcel constructor reads it from the parcel.
        setStatus(0);
    }

    /**
     * The base result fields come back through the parent, then serverVersion, version and
     * mcuVersion.
     */
    protected BLFirmwareVersionOnServerResult(Parcel in) {
        super(in);
        this.serverVersion = in.readParcelable(ServerVersionBean.class.getClassLoader());
        this.version = in.readString();
        this.mcuVersion = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, matching the constructor. serverVersion may be null and is written
        // as a nested Parcelable.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.serverVersion, flags);
        dest.writeString(this.version);
        dest.writeString(this.mcuVersion);
    }

    public static final Parcelable.Creator<BLFirmwareVersionOnServerResult> CREATOR = new BLFirmwareVersionOnServerResultCreator();



    /**
     * wifi模块当前固件版本
     */
    public String version;
    /**
     * mcu当前固件版本，默认为null，支持升级则返回版本
     */
    public String mcuVersion;
}
