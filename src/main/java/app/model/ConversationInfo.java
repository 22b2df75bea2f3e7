/*
 * Conversation summary whose fields are stored as raw Objects and converted only when read.
 * Subject, preview, status and display name go through SignUtil.asString, and unread count and
 * priority go through SignUtil.asInt. Members, last time and extra are returned exactly as stored.
 * SessionRecord holds one of these as its conversation.
 */
package app.model;

import java.util.List;

import util.SignUtil;

public class ConversationInfo {

	private Object subject; // 主题
	/**
	 * Wildcard list stored by reference; getMembers returns the same list, so changes a caller
	 * makes to it are seen here.
	 */
	private List<?> members; // 成员
	private Object lastTime; // 上一时间
	private Object owner; // 拥有者
	private Object unreadCount; // 未读数量
	private Object preview; // 概览
	private Object extra; // 附加
	private Object priority; // 优先级
	private Object status; // 状态
	private Object displayName; // 显示名称

	public ConversationInfo() {

	}

	public String getSubject() {
		return SignUtil.asString(subject);
	}

	public void setSubject(Object subject) {
		this.subject = subject;
	}

	public void setMembers(List<?> members) {
		this.members = members;
	}

	/**
	 * Returned raw, unlike most getters here, so the caller must know the stored type.
	 */
	public Object getLastTime() {
		return lastTime;
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}

	public int getUnreadCount() {
		return SignUtil.asInt(unreadCount);
	}

	public void setLastTime(Object lastTime) {
		this.lastTime = lastTime;
	}

	public String getPreview() {
		return SignUtil.asString(preview);
	}

	public void setUnreadCount(Object unreadCount) {
		this.unreadCount = unreadCount;
	}

	public List<?> getMembers() {
		return members;
	}

	public void setPreview(Object preview) {
		this.preview = preview;
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	public int getPriority() {
		return SignUtil.asInt(priority);
	}

	public void setPriority(Object priority) {
		this.priority = priority;
	}

	public String getStatus() {
		return SignUtil.asString(status);
	}

	public void setStatus(Object status) {
		this.status = status;
	}

	public String getDisplayName() {
		return SignUtil.asString(displayName);
	}

	public void setDisplayName(Object displayName) {
		this.displayName = displayName;
	}

}
