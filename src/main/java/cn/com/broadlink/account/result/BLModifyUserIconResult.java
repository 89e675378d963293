/*
 * Adds an icon string to the base result and carries both through a Parcel. The base fields are
 * written first and icon last, and the protected constructor, called through CREATOR, reads them
 * back in that order.
 */
package cn.com.broadlink.account.result;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

public class BLModifyUserIconResult extends BLBaseResult {
    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public BLModifyUserIconResult() {}
    
    /**
     * Reads icon only after super(in), because writeToParcel writes the base fields before icon.
     */
    protected BLModifyUserIconResult(Parcel in) {
        super(in);
        icon = in.readString();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Parcelable.Creator<BLModifyUserIconResult> CREATOR = new Parcelable.Creator<BLModifyUserIconResult>() {
        @Override
        public BLModifyUserIconResult createFromParcel(Parcel in) {
            return new BLModifyUserIconResult(in);
        }

        @Override
        public BLModifyUserIconResult[] newArray(int size) {
            return new BLModifyUserIconResult[size];
        }
    };
    
}
