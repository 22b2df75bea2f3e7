/*
 * Session record whose fields are raw Objects converted when read: session id, label and note
 * through SignUtil.asString, and count through SignUtil.asInt. It holds a ConversationInfo by
 * reference and is itself held by MessageEnvelope as its header, which links an envelope to its
 * conversation.
 */
package app.model;

import util.SignUtil;

public class SessionRecord {

	private Object title; // 标题
	private Object sessionId;
	private Object created; // 创建日期
	private Object updated; // 更新日期
	private Object owner; // 拥有者
	private Object flag; // 标志
	/**
	 * Typed, unlike the other fields, so setConversation accepts only a ConversationInfo;
	 * getConversation returns the same instance, or null until one is set.
	 */
	private ConversationInfo conversation; // 对话信息
	private Object count; // 数量
	private Object extra; // 附加
	private Object label; // 标签
	private Object note; // 备注
	private Object version; // 版本

	public SessionRecord() {

	}

	public String getSessionId() {
		return SignUtil.asString(sessionId);
	}

	public void setSessionId(Object sessionId) {
		this.sessionId = sessionId;
	}

	public void setConversation(ConversationInfo conversation) {
		this.conversation = conversation;
	}

	public ConversationInfo getConversation() {
		return conversation;
	}

	public void setTitle(Object title) {
		this.title = title;
	}

	/**
	 * The raw count is converted by SignUtil.asInt when read; setCount stores whatever it is
	 * given.
	 */
	public int getCount() {
		return SignUtil.asInt(count);
	}

	public void setCreated(Object created) {
		this.created = created;
	}

	public String getLabel() {
		return SignUtil.asString(label);
	}

	public void setUpdated(Object updated) {
		this.updated = updated;
	}

	public String getNote() {
		return SignUtil.asString(note);
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}

	public void setFlag(Object flag) {
		this.flag = flag;
	}

	public void setCount(Object count) {
		this.count = count;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	public void setLabel(Object label) {
		this.label = label;
	}

	public void setNote(Object note) {
		this.note = note;
	}

	public void setVersion(Object version) {
		this.version = version;
	}
}
