// Stand-in for the device SDK's base result (cn.com.broadlink SDK, not served by any registry).
package cn.com.broadlink.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Status code and message of an SDK or cloud call. The SDK reports one code, so getError and
 * getStatus return the same value; 0 means success.
 */
public class BLBaseResult implements Parcelable {
    private int status;
    private String msg;

    public BLBaseResult() {
    }

    protected BLBaseResult(Parcel in) {
        status = in.readInt();
        msg = in.readString();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getError() {
        return status;
    }

    public void setError(int error) {
        this.status = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean succeed() {
        return status == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(msg);
    }

    public static final Creator<BLBaseResult> CREATOR = new Creator<BLBaseResult>() {
        @Override
        public BLBaseResult createFromParcel(Parcel in) {
            return new BLBaseResult(in);
        }

        @Override
        public BLBaseResult[] newArray(int size) {
            return new BLBaseResult[size];
        }
    };
}
