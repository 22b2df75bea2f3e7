/*
 * A MessageInfo carrying a message and an urgent flag. urgent can be set only through the
 * two-argument constructor and stays false otherwise, while message also has a setter.
 */
package n;

import app.model.MessageInfo;

public class Notice extends MessageInfo {

	private boolean urgent;
	private String message;

	public Notice() {
	}

	public Notice(boolean urgent, String message) {
		super();
		this.urgent = urgent;
		this.message = message;
	}

	public boolean isUrgent() {
		return urgent;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
