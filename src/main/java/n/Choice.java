/*
 * Holds one selectable option: a plain selected flag, plus a label stored as any Object and
 * converted by SignUtil.asString on each read.
 */
package n;

import util.SignUtil;
import java.io.Serializable;

public class Choice implements Serializable {

	private Object label;
	private boolean selected;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getLabel() {
		return SignUtil.asString(label);
	}

	public void setLabel(Object label) {
		this.label = label;
	}

}
