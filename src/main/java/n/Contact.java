/*
 * Plain holder for five contact strings, stored as given with no conversion or checks; email and
 * address can be read back through getters.
 */
package n;

public class Contact {

	private String name, nickname, email, phone, address;

	public void setName(String name) {
		this.name = name;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
