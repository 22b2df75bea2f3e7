/*
 * Adds title, subtitle, author and date strings to MessageInfo and exposes them through getters
 * only.
 */
package n;

import app.model.MessageInfo;

public class Header extends MessageInfo {

	private String title, subtitle, author, date;

	public String getDate() {
		return date;
	}

	public String getAuthor() {
		return author;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

}
