/*
 * Reply model extending BaseModel. Index and size are read as ints through SignUtil.asInt, label
 * and payload are returned raw, and the Worker source and the wildcard tags list are stored and
 * returned by reference.
 */
package app.model;

import java.util.List;

import util.SignUtil;

public class ReplyInfo extends BaseModel {

	/**
	 * Converted with SignUtil.asInt on each getSize call; setSize keeps the raw Object as given.
	 */
	private Object size; // 尺寸
	private Object label; // 标签
	private Object index; // 索引
	private Object payload; // 有效载荷
	private Worker source; // 源
	private List<?> tags; // 标签
	private Object ownerId; // 拥有者ID

	public ReplyInfo() {

	}

	public int getIndex() {
		return SignUtil.asInt(index);
	}

	public void setSource(Worker source) {
		this.source = source;
	}

	public void setOwnerId(Object ownerId) {
		this.ownerId = ownerId;
	}

	public void setTags(List<?> tags) {
		this.tags = tags;
	}

	public int getSize() {
		return SignUtil.asInt(size);
	}

	public void setIndex(Object index) {
		this.index = index;
	}

	public Object getLabel() {
		return label;
	}

	public void setSize(Object size) {
		this.size = size;
	}

	public Object getPayload() {
		return payload;
	}

	public Worker getSource() {
		return source;
	}

	public List<?> getTags() {
		return tags;
	}

	public void setLabel(Object label) {
		this.label = label;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

}
