/*
 * Holds a phone or account string plus an optional country code for verification-code requests.
 * The one-argument constructor sets countryCode to null, which is how the BLAccount overloads
 * without a country code reach AccountImpl.
 */
package cn.com.broadlink.account.params;

public final class VCodeParam {

    public String phone;
    public String countryCode;

    public VCodeParam() {
    }

    public VCodeParam(String phone) {
        this(phone, null);
    }

    public VCodeParam(String phone, String countryCode) {
        this.phone = phone;
        this.countryCode = countryCode;
    }

    private String getCountryCode() {
        return countryCode;
    }

    private void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    private String getPhone() {
        return phone;
    }

    private void setPhone(String phone) {
        this.phone = phone;
    }

}
