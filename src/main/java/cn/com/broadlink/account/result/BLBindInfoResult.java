/*
 * Makes a result that holds a list of BindInfo entries passable through an Android Parcel. Writing
 * puts the base result first and then the list, and the protected constructor reads them back in
 * the same order; CREATOR rebuilds the object through that constructor. Each BindInfo writes and
 * reads its three strings in the same fixed order.
 */
package cn.com.broadlink.account.result;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

import java.util.List;

public class BLBindInfoResult extends BLBaseResult implements Parcelable {

    private List<BindInfo> bindInfos;

    public List<BindInfo> getBindInfos() {
        return bindInfos;
    }

    public void setBindInfos(List<BindInfo> bindInfos) {
        this.bindInfos = bindInfos;
    }

    public BLBindInfoResult() {}

    /**
     * Reads the base result, then the list, matching writeToParcel; a null list written there
     * comes back as null here.
     */
    protected BLBindInfoResult(Parcel in) {
        super(in);
        bindInfos = in.createTypedArrayList(BindInfo.CREATOR);
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base result goes first, then the bind list, so any field added to this class must
        // be written here and read back in the constructor in the same order.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(bindInfos);
    }

    @Override
    public int describeContents() {
        // Zero means none of the written values are file descriptors, so no special marshalling
        // flags are reported.
        return 0;
    }
    
    /**
     * Android finds this public static CREATOR field by reflection when it rebuilds the object
     * from a parcel.
     */
    public static final Creator<BLBindInfoResult> CREATOR = new Creator<BLBindInfoResult>() {
        @Override
        public BLBindInfoResult createFromParcel(Parcel in) {
            return new BLBindInfoResult(in);
        }

        @Override
        public BLBindInfoResult[] newArray(int size) {
            // Returns an array of the given size holding only nulls.
            return new BLBindInfoResult[size];
        }
    };
    
    /**
     * Each entry is three nullable strings that keep their order inside the outer list.
     */
    public static class BindInfo implements Parcelable{
        
        private String thirdtype;
        private String thirdid;
        private String nickname;

        public String getThirdtype() {
            return thirdtype;
        }

        public void setThirdtype(String thirdtype) {
            this.thirdtype = thirdtype;
        }

        public String getThirdid() {
            return thirdid;
        }

        public void setThirdid(String thirdid) {
            this.thirdid = thirdid;
        }

        public BindInfo() {}

        /**
         * Reads thirdtype, thirdid and nickname in the order writeToParcel writes them, so
         * swapping either side would put values into the wrong fields.
         */
        protected BindInfo(Parcel in) {
            thirdtype = in.readString();
            thirdid = in.readString();
            nickname = in.readString();
        }

        /**
         * The outer constructor passes this creator to createTypedArrayList so that each list
         * element is rebuilt here.
         */
        public static final Creator<BindInfo> CREATOR = new Creator<BindInfo>() {
            @Override
            public BindInfo createFromParcel(Parcel in) {
                return new BindInfo(in);
            }

            @Override
            public BindInfo[] newArray(int size) {
                return new BindInfo[size];
            }
        };
        
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null string written here reads back as null, so unset fields survive the round
            // trip.
            dest.writeString(thirdtype);
            dest.writeString(thirdid);
            dest.writeString(nickname);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
