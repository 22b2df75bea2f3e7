/*
 * Contact record that stores its key, phone, email and address as raw Objects, so the setters
 * accept any type; the phone, email and address getters convert on each read through
 * SignUtil.asString.
 */
package app.model;

import util.SignUtil;

public class ContactInfo {

	private Object key; // 关键字
	private Object phone; // 电话
	private Object email; // 电子邮箱
	private Object address; // 地址

	public ContactInfo() {

	}

	public String getPhone() {
		return SignUtil.asString(phone);
	}

	public void setKey(Object key) {
		this.key = key;
	}

	public String getEmail() {
		return SignUtil.asString(email);
	}

	public void setPhone(Object phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return SignUtil.asString(address);
	}

	public void setEmail(Object email) {
		this.email = email;
	}

	public void setAddress(Object address) {
		this.address = address;
	}

}
