/*
 * Serializable line item with title, description, code, active and note strings. The active flag
 * is kept as text and turned into a boolean by SignUtil.asBoolean on each isActive call.
 */
package n;

import util.SignUtil;
import java.io.Serializable;

public class Item implements Serializable {
	String title, description, code, active, note;
	public boolean isActive() {
		return SignUtil.asBoolean(active);
	}
	public void setActive(String active) {
		this.active = active;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

}
