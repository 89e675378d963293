/*
 * Holds the account and password that BLAccount.login sends to AccountImpl.login; the empty
 * constructor leaves both public fields null.
 */
package cn.com.broadlink.account.params;

public final class LoginParam {

    public String account;
    public String password;

    public LoginParam() {
    }

    public LoginParam(String account, String password) {
        this.account = account;
        this.password = password;
    }

    private String getAccount() {
        return account;
    }

    private void setAccount(String account) {
        this.account = account;
    }

    private String getPassword() {
        return password;
    }

    private void setPassword(String password) {
        this.password = password;
    }

}
