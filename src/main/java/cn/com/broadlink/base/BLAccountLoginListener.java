/*
 * Declares a one-method callback that is given a BLLoginResult.
 */
package cn.com.broadlink.base;

public interface BLAccountLoginListener {
    public void onLogin(BLLoginResult result);
}
