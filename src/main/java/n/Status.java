/*
 * Pairs a status text, read through SignUtil.asString, with an enabled flag read through
 * SignUtil.asBoolean.
 */
package n;

import util.SignUtil;

public class Status {

	private Object text, enabled;

	public String getText() { return SignUtil.asString(text); }
	public void setText(Object text) {
		this.text = text;
	}
	public boolean isEnabled() {
		return SignUtil.asBoolean(enabled);
	}
	public void setEnabled(Object enabled) {
		this.enabled = enabled;
	}
	
}
