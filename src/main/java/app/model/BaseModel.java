/*
 * Base model holding an untyped key and value; the key is read back as an int through
 * SignUtil.asInt.
 */
package app.model;

import util.SignUtil;

/**
 * 数据基本模型
 */
public class BaseModel {

	private Object key;
	private Object value;

	public BaseModel() {

	}

	public void setKey(Object key) {
		this.key = key;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public int getKeyAsInt() {
		return SignUtil.asInt(key);
	}

}
