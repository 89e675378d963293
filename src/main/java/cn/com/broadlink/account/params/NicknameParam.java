/*
 * Wraps one nickname string in a public field for BLAccount.modifyUserNickname.
 */
package cn.com.broadlink.account.params;

public final class NicknameParam {

	public String nickname;

	public NicknameParam() {
	}

	public NicknameParam(String nickname) {
		this.nickname = nickname;
	}

	private String getNickname() {
		return nickname;
	}

	private void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
