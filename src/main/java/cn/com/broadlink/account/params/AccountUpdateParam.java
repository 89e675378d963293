/*
 * Carries account, email, password, verification code and phone in public fields for
 * account-update requests. The five-argument constructor fills them in that order, and the
 * four-argument one delegates to it with email null.
 */
package cn.com.broadlink.account.params;

public final class AccountUpdateParam {

	public String account;
	public String email;
	public String password;
	public String verifyCode;
	public String phone;

	/**
	 * Leaves every field null.
	 */
	public AccountUpdateParam() {
	}

	/**
	 * Trace: ("p", "pw", "123", "new") gives account "p", email null, password "pw", verifyCode
	 * "123" and phone "new".
	 */
	public AccountUpdateParam(String phone, String password,
			String verifyCode, String newPassword) {
		this(phone, null, password, verifyCode, newPassword);
	}

	public AccountUpdateParam(String account, String email, String password,
			String verifyCode, String phone) {
		this.account = account;
		this.email = email;
		this.password = password;
		this.verifyCode = verifyCode;
		this.phone = phone;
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

	private String getEmail() {
		return email;
	}

	private void setEmail(String email) {
		this.email = email;
	}

	private String getPhone() {
		return phone;
	}

	private void setPhone(String phone) {
		this.phone = phone;
	}

}
