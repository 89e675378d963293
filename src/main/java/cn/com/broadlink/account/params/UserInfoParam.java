/*
 * Carries the field names requested by BLAccount.getUserInfo; the list constructor keeps the
 * caller's list itself, and the empty one starts a new ArrayList.
 */
package cn.com.broadlink.account.params;

import java.util.ArrayList;
import java.util.List;

public final class UserInfoParam {
	
	public List<String> fields;

	public UserInfoParam() {
		fields = new ArrayList<String>();
	}

	public UserInfoParam(List<String> fields) {
		this.fields = fields;
	}
	
	/**
	 * Appends to whichever list is held and returns this for chaining.
	 */
	private UserInfoParam addField(String fied) {
        fields.add(fied);
        return this;
    }

	private List<String> getFields() {
		return fields;
	}

	private void setFields(List<String> fields) {
		this.fields = fields;
	}
	
}
