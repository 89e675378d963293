// Stand-in for the device SDK's login result (cn.com.broadlink SDK, not served by any registry).
package cn.com.broadlink.base;

/**
 * What a login answers: the user's id and session and the profile kept with the account.
 */
public class BLLoginResult extends BLBaseResult {
    private String userid;
    private String loginsession;
    private String nickname;
    private String iconpath;
    private String phone;
    private String email;
    private String countrycode;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLoginsession() {
        return loginsession;
    }

    public void setLoginsession(String loginsession) {
        this.loginsession = loginsession;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIconpath() {
        return iconpath;
    }

    public void setIconpath(String iconpath) {
        this.iconpath = iconpath;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }
}
