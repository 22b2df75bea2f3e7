/*
 * Holds visible and enabled flags plus a name and mode, all as raw Objects. The flag getters
 * convert through SignUtil.asBoolean and the text getters through SignUtil.asString each time they
 * are read.
 */
package n;

import util.SignUtil;

public class Options {

	private Object visible, enabled, name, mode;

	public boolean isEnabled() {
		return SignUtil.asBoolean(enabled);
	}

	public void setEnabled(Object enabled) {
		this.enabled = enabled;
	}

	public String getName() {
		return SignUtil.asString(name);
	}

	public void setName(Object name) {
		this.name = name;
	}

	public String getMode() {
		return SignUtil.asString(mode);
	}

	public void setMode(Object mode) {
		this.mode = mode;
	}

	public boolean isVisible() {
		return SignUtil.asBoolean(visible);
	}

	public void setVisible(Object visible) {
		this.visible = visible;
	}

}
