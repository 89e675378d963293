/*
 * Bundles account, password and verification code for BLAccount.retrievePassword, which fills them
 * through the three-argument constructor; the empty constructor leaves all three null.
 */
package cn.com.broadlink.account.params;

public final class RetrievePasswordParam {

	public String account;
	public String password;
	public String verifyCode;

	public RetrievePasswordParam() {
	}

	public RetrievePasswordParam(String account, String password,
			String verifyCode) {
		this.account = account;
		this.password = password;
		this.verifyCode = verifyCode;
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

	private String getVerifyCode() {
		return verifyCode;
	}

	private void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

}
