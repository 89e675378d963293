/*
 * Holds one private string; the only public constructor leaves it null.
 */
package cn.com.broadlink.account.params;

public final class ValueParam {
	
	private String value;
	
	public ValueParam() {
	}
	
	private ValueParam(String value) {
		this.value = value;
	}

	private String getValue() {
		return value;
	}

	private void setValue(String value) {
		this.value = value;
	}
	
}
