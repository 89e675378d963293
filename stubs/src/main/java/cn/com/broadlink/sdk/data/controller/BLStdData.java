// Stand-in for the device SDK's standard control data (cn.com.broadlink SDK, not served by any registry).
package cn.com.broadlink.sdk.data.controller;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameter names and, at the same index, the values of each parameter.
 */
public class BLStdData implements Parcelable {
    private List<String> params = new ArrayList<>();
    private List<List<Value>> vals = new ArrayList<>();

    public BLStdData() {
    }

    protected BLStdData(Parcel in) {
        params = in.createStringArrayList();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            vals.add(in.createTypedArrayList(Value.CREATOR));
        }
    }

    public List<String> getParams() {
        return params;
    }

    public void setParams(List<String> params) {
        this.params = params;
    }

    public List<List<Value>> getVals() {
        return vals;
    }

    public void setVals(List<List<Value>> vals) {
        this.vals = vals;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(params);
        dest.writeInt(vals.size());
        for (List<Value> list : vals) {
            dest.writeTypedList(list);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BLStdData> CREATOR = new Creator<BLStdData>() {
        @Override
        public BLStdData createFromParcel(Parcel in) {
            return new BLStdData(in);
        }

        @Override
        public BLStdData[] newArray(int size) {
            return new BLStdData[size];
        }
    };

    public static class Value implements Parcelable {
        private int idx;
        private Object val;

        public Value() {
        }

        protected Value(Parcel in) {
            idx = in.readInt();
            val = in.readString();
        }

        public int getIdx() {
            return idx;
        }

        public void setIdx(int idx) {
            this.idx = idx;
        }

        public Object getVal() {
            return val;
        }

        public void setVal(Object val) {
            this.val = val;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(idx);
            dest.writeString(val == null ? null : val.toString());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Value> CREATOR = new Creator<Value>() {
            @Override
            public Value createFromParcel(Parcel in) {
                return new Value(in);
            }

            @Override
            public Value[] newArray(int size) {
                return new Value[size];
            }
        };
    }
}
