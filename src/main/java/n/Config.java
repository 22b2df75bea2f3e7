/*
 * Keeps a key, name, value and timeout as raw Objects, and the getters convert them through
 * SignUtil on every read, so the setters accept any type.
 */
package n;

import util.SignUtil;

public class Config {

	/**
	 * timeout starts as the boxed Integer 5222 and keeps that value until setTimeout replaces it,
	 * and getTimeout passes it to SignUtil.asInt.
	 */
	private Object key, name, value, timeout = 5222;
	public String getKey() { return SignUtil.asString(key); }
	public void setKey(Object key) {
		this.key = key;
	}
	public String getName() { return SignUtil.asString(name); }
	public void setName(Object name) {
		this.name = name;
	}
	public String getValue() { return SignUtil.asString(value); }
	public void setValue(Object value) {
		this.value = value;
	}
	public int getTimeout() { return SignUtil.asInt(timeout); }
	public void setTimeout(Object timeout) {
		this.timeout = timeout;
	}

}
