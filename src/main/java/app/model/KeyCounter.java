/*
 * Pairs a key with a count, both stored as raw Objects and converted on read: the key through
 * SignUtil.asString and the count through SignUtil.asInt.
 */
package app.model;

import util.SignUtil;

public class KeyCounter {

	private Object key;
	private Object count;

	public KeyCounter() {

	}

	public String getKey() {
		return SignUtil.asString(key);
	}

	public void setKey(Object key) {
		this.key = key;
	}

	public int getCount() {
		return SignUtil.asInt(count);
	}

	public void setCount(Object count) {
		this.count = count;
	}

}
