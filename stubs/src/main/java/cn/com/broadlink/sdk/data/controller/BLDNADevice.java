// Stand-in for the device SDK's device record (cn.com.broadlink SDK, not served by any registry).
package cn.com.broadlink.sdk.data.controller;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One appliance as the SDK knows it: its ids, the key and terminal id that pairing gives, and its
 * address on the local network.
 */
public class BLDNADevice implements Parcelable {
    private String did;
    private String pid;
    private String mac;
    private String name;
    private String key;
    private int id;
    private int type;
    private boolean lock;
    private long password;
    private String lanaddr;
    private int state;
    private String extend;

    public BLDNADevice() {
    }

    protected BLDNADevice(Parcel in) {
        did = in.readString();
        pid = in.readString();
        mac = in.readString();
        name = in.readString();
        key = in.readString();
        id = in.readInt();
        type = in.readInt();
        lock = in.readInt() != 0;
        password = in.readLong();
        lanaddr = in.readString();
        state = in.readInt();
        extend = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(did);
        dest.writeString(pid);
        dest.writeString(mac);
        dest.writeString(name);
        dest.writeString(key);
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeInt(lock ? 1 : 0);
        dest.writeLong(password);
        dest.writeString(lanaddr);
        dest.writeInt(state);
        dest.writeString(extend);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BLDNADevice> CREATOR = new Creator<BLDNADevice>() {
        @Override
        public BLDNADevice createFromParcel(Parcel in) {
            return new BLDNADevice(in);
        }

        @Override
        public BLDNADevice[] newArray(int size) {
            return new BLDNADevice[size];
        }
    };

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public long getPassword() {
        return password;
    }

    public void setPassword(long password) {
        this.password = password;
    }

    public String getLanaddr() {
        return lanaddr;
    }

    public void setLanaddr(String lanaddr) {
        this.lanaddr = lanaddr;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
