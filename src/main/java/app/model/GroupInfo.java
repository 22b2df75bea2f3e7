/*
 * Group description whose scalar fields are stored as raw Objects and converted when read: member
 * count through SignUtil.asInt, and name, avatar and description through SignUtil.asString. The
 * members list is stored and returned by reference.
 */
package app.model;

import java.util.List;

import util.SignUtil;

public class GroupInfo {

	private Object name; // 名称
	/**
	 * Held apart from members, so it is neither derived from nor checked against the list size.
	 */
	private Object memberCount; // 成员数量
	private List<?> members; // 成员
	private Object avatar; // 头像
	private Object description; // 描述

	public GroupInfo() {

	}

	public int getMemberCount() {
		return SignUtil.asInt(memberCount);
	}

	public void setMemberCount(Object memberCount) {
		this.memberCount = memberCount;
	}

	public void setMembers(List<?> members) {
		this.members = members;
	}

	public String getName() {
		return SignUtil.asString(name);
	}

	public void setName(Object name) {
		this.name = name;
	}

	public String getAvatar() {
		return SignUtil.asString(avatar);
	}

	public void setAvatar(Object avatar) {
		this.avatar = avatar;
	}

	public String getDescription() {
		return SignUtil.asString(description);
	}

	public void setDescription(Object description) {
		this.description = description;
	}

	public List<?> getMembers() {
		return members;
	}

}
