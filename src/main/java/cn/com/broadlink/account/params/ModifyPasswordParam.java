/*
 * Pairs the old and new password in public fields; BLAccount.modifyPassword fills them through the
 * two-argument constructor, and the empty constructor leaves both null.
 */
package cn.com.broadlink.account.params;

public final class ModifyPasswordParam {

	public String oldPassword;
	public String newPassword;

	public ModifyPasswordParam() {
	}

	public ModifyPasswordParam(String oldPassword, String newPassword) {
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	private String getOldPassword() {
		return oldPassword;
	}

	private void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	private String getNewPassword() {
		return newPassword;
	}

	private void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

}
