/*
 * Parcelable bundle of seventeen int settings. Callers fill the fields through setters,
 * writeToParcel flattens them as ints in declaration order, and the Parcel constructor reads them
 * back in that same order through CREATOR. Apart from the freq default of 38, every field starts
 * at 0 until set.
 */
package cn.com.broadlink.sdk.param.controller;

import android.os.Parcel;
import android.os.Parcelable;

public class BLQueryIRCodeParams implements Parcelable {

    /**
     * No range checks anywhere in this class: each setter stores any int as given, including
     * negatives.
     */
    private int state;
    private int mode;
    private int speed;
    private int direct;
    private int temperature;
    private int key;
    /**
     * Only field with a nonzero default; objects from the no-arg constructor carry 38 unless
     * setFreq changes it, while unparceled objects take whatever value was written.
     */
    private int freq = 38;
    /**
     * Getters and setters keep the underscore spelling, such as getLeft_right_direct, so callers
     * must use those exact names.
     */
    private int left_right_direct;
    private int anion;
    private int sleep;
    private int quick_cool;
    private int quick_heat;
    private int assist_heat;
    private int mute;
    private int child_lock;
    private int eco;
    private int screen;

    public BLQueryIRCodeParams() {
        // super() here reaches Object, so the constructor only leaves the field initializers in
        // place: freq 38, everything else 0.
        super();
    }

    /**
     * Reads seventeen ints by position; the Parcel holds no field names, so adding or moving a
     * field needs the same change in writeToParcel at the same position, or every later value
     * lands in the wrong field.
     */
    protected BLQueryIRCodeParams(Parcel in) {
        this.state = in.readInt();
        this.mode = in.readInt();
        this.speed = in.readInt();
        this.direct = in.readInt();
        this.temperature = in.readInt();
        this.key = in.readInt();
        // Overwrites the 38 default with the parceled value, so a sender's freq of 0 arrives as 0.
        this.freq = in.readInt();
        this.left_right_direct = in.readInt();
        this.anion = in.readInt();
        this.sleep = in.readInt();
        this.quick_cool = in.readInt();
        this.quick_heat = in.readInt();
        this.assist_heat = in.readInt();
        this.mute = in.readInt();
        this.child_lock = in.readInt();
        this.eco = in.readInt();
        this.screen = in.readInt();
    }

    public int getState() {
        
        return state;
    }

    public void setState(int state) {
        
        this.state = state;
    }

    public int getMode() {
        
        return mode;
    }

    public void setMode(int mode) {
        
        this.mode = mode;
    }

    public int getSpeed() {
        
        return speed;
    }

    public void setSpeed(int speed) {
        
        this.speed = speed;
    }

    public int getDirect() {
        
        return direct;
    }

    public void setDirect(int direct) {
        
        this.direct = direct;
    }

    public int getTemperature() {
        
        return temperature;
    }

    public void setTemperature(int temperature) {
        
        this.temperature = temperature;
    }

    public int getKey() {
        
        return key;
    }

    public void setKey(int key) {
        
        this.key = key;
    }

    public int getFreq() {
        
        return freq;
    }

    public void setFreq(int freq) {
        
        this.freq = freq;
    }

    public int getLeft_right_direct() {
        
        return left_right_direct;
    }

    public void setLeft_right_direct(int left_right_direct) {
        
        this.left_right_direct = left_right_direct;
    }

    public int getAnion() {
        
        return anion;
    }

    public void setAnion(int anion) {
        
        this.anion = anion;
    }

    public int getSleep() {
        
        return sleep;
    }

    public void setSleep(int sleep) {
        
        this.sleep = sleep;
    }

    public int getQuick_cool() {
        
        return quick_cool;
    }

    public void setQuick_cool(int quick_cool) {
        
        this.quick_cool = quick_cool;
    }

    public int getQuick_heat() {
        
        return quick_heat;
    }

    public void setQuick_heat(int quick_heat) {
        
        this.quick_heat = quick_heat;
    }

    public int getAssist_heat() {
        
        return assist_heat;
    }

    public void setAssist_heat(int assist_heat) {
        
        this.assist_heat = assist_heat;
    }

    public int getMute() {
        
        return mute;
    }

    public void setMute(int mute) {
        
        this.mute = mute;
    }

    public int getChild_lock() {
        
        return child_lock;
    }

    public void setChild_lock(int child_lock) {
        
        this.child_lock = child_lock;
    }

    public int getEco() {
        
        return eco;
    }

    public void setEco(int eco) {
        
        this.eco = eco;
    }

    public int getScreen() {
        
        return screen;
    }

    public void setScreen(int screen) {
        
        this.screen = screen;
    }

    /**
     * Returns 0 because only plain ints are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        
        return 0;
    }

    /**
     * flags is ignored; every field is written unconditionally as one int, giving a fixed 68-byte
     * payload of seventeen four-byte values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
        dest.writeInt(this.state);
        dest.writeInt(this.mode);
        dest.writeInt(this.speed);
        dest.writeInt(this.direct);
        dest.writeInt(this.temperature);
        dest.writeInt(this.key);
        dest.writeInt(this.freq);
        dest.writeInt(this.left_right_direct);
        dest.writeInt(this.anion);
        dest.writeInt(this.sleep);
        dest.writeInt(this.quick_cool);
        dest.writeInt(this.quick_heat);
        dest.writeInt(this.assist_heat);
        dest.writeInt(this.mute);
        dest.writeInt(this.child_lock);
        dest.writeInt(this.eco);
        dest.writeInt(this.screen);
    }

    /**
     * Parcel readers use this CREATOR; createFromParcel delegates to the protected constructor so
     * the reading logic stays in one place.
     */
    public static final Creator<BLQueryIRCodeParams> CREATOR = new Creator<BLQueryIRCodeParams>() {
        @Override
        public BLQueryIRCodeParams createFromParcel(Parcel source) {
            
            return new BLQueryIRCodeParams(source);
        }

        @Override
        public BLQueryIRCodeParams[] newArray(int size) {
            
            return new BLQueryIRCodeParams[size];
        }
    };
}
