/*
 * Named group of members extending BaseModel; the name is read as a String through
 * SignUtil.asString, and the members list is stored and returned by reference.
 */
package app.model;

import java.util.List;

import util.SignUtil;

public class MessageGroup extends BaseModel {

	private Object name;
	private List<?> members;

	public MessageGroup() {

	}

	public String getName() {
		return SignUtil.asString(name);
	}

	public void setName(Object name) {
		this.name = name;
	}

	public void setMembers(List<?> members) {
		this.members = members;
	}

	public List<?> getMembers() {
		return members;
	}

}
