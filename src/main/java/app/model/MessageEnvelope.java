/*
 * Message envelope extending BaseModel, so it also carries BaseModel's key and value. Most fields
 * are raw Objects converted on read: title, status, retry, delivered and owner name through
 * SignUtil.asString, and order through SignUtil.asInt, while extra is returned as stored. It links
 * to a SessionRecord as its header and a ContactInfo as its contact, both kept by reference.
 */
package app.model;

import util.SignUtil;

public class MessageEnvelope extends BaseModel {

	private Object title; // 标题
	/**
	 * Kept by reference; getHeader returns the same SessionRecord, so edits made through it show
	 * up here.
	 */
	private SessionRecord header; // 对话信息
	private Object type; // 类型
	private Object note; // 备注
	private Object body; // 正文
	private Object subtype; // 子类型
	/**
	 * Read back as a String, not a boolean, through SignUtil.asString.
	 */
	private Object delivered; // 已接收
	private Object priority; // 优先级
	private Object status; // 状态
	private Object retry; // 重试
	private Object createdAt; // 创建日期
	private Object read; // 已阅
	private Object replyTo; // 回复
	private Object group; // 分组
	private Object order;
	/**
	 * Separate from the key inherited from BaseModel; setting one does not change the other.
	 */
	private Object id;
	private Object ownerName; // 拥有者名称
	private Object extra; // 额外
	private Object tag; // 标签
	private Object mark; // 标记
	private ContactInfo contact; // 联系人

	public MessageEnvelope() {

	}

	public String getTitle() {
		return SignUtil.asString(title);
	}

	public void setId(Object id) {
		this.id = id;
	}

	public void setHeader(SessionRecord header) {
		this.header = header;
	}

	public void setContact(ContactInfo contact) {
		this.contact = contact;
	}

	public String getStatus() {
		return SignUtil.asString(status);
	}

	public void setTitle(Object title) {
		this.title = title;
	}

	public String getRetry() {
		return SignUtil.asString(retry);
	}

	public void setBody(Object body) {
		this.body = body;
	}

	public String getDelivered() {
		return SignUtil.asString(delivered);
	}

	public void setCreatedAt(Object createdAt) {
		this.createdAt = createdAt;
	}

	public String getOwnerName() {
		return SignUtil.asString(ownerName);
	}

	/**
	 * Converted with SignUtil.asInt on each call, while the setter keeps whatever Object it is
	 * given.
	 */
	public int getOrder() {
		return SignUtil.asInt(order);
	}

	public void setType(Object type) {
		this.type = type;
	}

	public Object getExtra() {
		return extra;
	}

	public void setSubtype(Object subtype) {
		this.subtype = subtype;
	}

	public SessionRecord getHeader() {
		return header;
	}

	public void setPriority(Object priority) {
		this.priority = priority;
	}

	public ContactInfo getContact() {
		return contact;
	}

	public void setStatus(Object status) {
		this.status = status;
	}

	public void setRetry(Object retry) {
		this.retry = retry;
	}

	public void setDelivered(Object delivered) {
		this.delivered = delivered;
	}

	public void setRead(Object read) {
		this.read = read;
	}

	public void setReplyTo(Object replyTo) {
		this.replyTo = replyTo;
	}

	public void setGroup(Object group) {
		this.group = group;
	}

	public void setOwnerName(Object ownerName) {
		this.ownerName = ownerName;
	}

	public void setOrder(Object order) {
		this.order = order;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	public void setNote(Object note) {
		this.note = note;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setMark(Object mark) {
		this.mark = mark;
	}

}
