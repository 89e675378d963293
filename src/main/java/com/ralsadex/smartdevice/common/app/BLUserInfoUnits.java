/*
 * Keeps the logged-in user's profile in one process-wide object and mirrors each field into a
 * SecuritySharedPreference file named "SecureUserInfo". init loads the saved values into memory.
 * login and updateUserInfo overwrite the fields and commit the same keys, and loginOut blanks
 * them. The getters only read the in-memory copies. init has to run before any of the writing
 * methods, because they all edit the preference object it creates.
 */
package com.ralsadex.smartdevice.common.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.common.SecuritySharedPreference;

/**
 * 功能说明: 用户登录信息
 */

public class BLUserInfoUnits {

    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static BLUserInfoUnits mBlUserInfoUnits;

    /**
     * Backing store for the fields. It stays null until init runs, so calling login, loginOut or
     * updateUserInfo before init throws a NullPointerException.
     */
    private SecuritySharedPreference mSecuritySharedPreference;

    private String userid;

    private String account;

    private String loginsession;

    private String nickname;

    private String iconpath;

    private String phone;

    private String countrycode;

    private boolean remember;

    private BLUserInfoUnits() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static BLUserInfoUnits getInstance() {
        if (mBlUserInfoUnits == null) {
            synchronized (BLUserInfoUnits.class) {
                if (mBlUserInfoUnits == null) {
                    mBlUserInfoUnits = new BLUserInfoUnits();
                }
            }
        }
        return mBlUserInfoUnits;
    }

    public void init(Context context) {
        // The preference object is rebuilt here, so calling init again reloads every field from
        // storage and replaces any in-memory values.
        mSecuritySharedPreference = new SecuritySharedPreference(context, "SecureUserInfo", Context.MODE_PRIVATE);
        userid = mSecuritySharedPreference.getString("userid", "");
        loginsession = mSecuritySharedPreference.getString("loginsession", "");
        account = mSecuritySharedPreference.getString("account", "");
        nickname = mSecuritySharedPreference.getString("nickname", "");
        iconpath = mSecuritySharedPreference.getString("iconpath", "");
        phone = mSecuritySharedPreference.getString("phone", "");
        countrycode = mSecuritySharedPreference.getString("countrycode", "");
        // Missing keys fall back to an empty string, or to false for remember.
        remember = mSecuritySharedPreference.getBoolean("remember",false);
    }

    public void login(String userid, String account, String loginsession, String nickname, String iconpath, String phone, String countrycode, boolean remember) {
        this.userid = userid;
        this.account = account;
        this.loginsession = loginsession;
        this.nickname = nickname;
        this.iconpath = iconpath;
        this.phone = phone;
        this.countrycode = countrycode;
        this.remember = remember;
        // The fields are set first, then the same eight keys are written through one editor so the
        // saved copy matches memory. commit writes synchronously and its result is ignored.
        SharedPreferences.Editor editor = mSecuritySharedPreference.edit();//获取编辑器
        editor.putString("userid", userid);
        editor.putString("account", account);
        editor.putString("loginsession", loginsession);
        editor.putString("nickname", nickname);
        editor.putString("iconpath", iconpath);
        editor.putString("phone", phone);
        editor.putString("countrycode", countrycode);
        editor.putBoolean("remember", remember);
        editor.commit();//提交修改
    }

    /**
     * account is cleared neither in memory nor in storage, so getAccount keeps returning the last
     * account after logout while the other fields become empty or false.
     */
    public void loginOut() {
        this.userid = "";
        this.loginsession = "";
        this.nickname = "";
        this.iconpath = "";
        this.phone = "";
        this.countrycode = "";
        this.remember = false;
        SharedPreferences.Editor editor = mSecuritySharedPreference.edit();//获取编辑器
        editor.putString("userid", "");
        editor.putString("loginsession", "");
        editor.putString("nickname", "");
        editor.putString("iconpath", "");
        editor.putString("phone", "");
        editor.putString("countrycode", "");
        editor.putBoolean("remember", false);
        editor.commit();//提交修改
    }

    public void updateUserInfo(String nickname,String headIconpath){
        this.nickname = nickname;
        this.iconpath = headIconpath;
        SharedPreferences.Editor editor = mSecuritySharedPreference.edit();//获取编辑器
        editor.putString("nickname", nickname);
        // This reads the field assigned just above, so it saves headIconpath; the assignment must
        // stay before this line.
        editor.putString("iconpath", iconpath);
        editor.commit();//提交修改
    }

    public String getUserid() {
        return userid;
    }

    public String getAccount() {
        return account;
    }

    public String getLoginsession() {
        return loginsession;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIconpath() {
        // Any stored value containing "http" counts as a full URL and is returned unchanged.
        // Otherwise it is treated as a path and appended after the https scheme,
        // AirApplication.ChannelID and the fixed service host, so "/a.png" becomes that host's URL
        // ending in "/a.png".
        if(iconpath.contains("http")){
            return iconpath;
        }else{
            return "https://"+AirApplication.ChannelID+"appservice.ibroadlink.com"+iconpath;
        }
    }

    public String getPhone() {
        return phone;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public boolean isRemember() {
        return remember;
    }
}
