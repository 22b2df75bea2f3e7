/*
 * Holds open and archived flags, owner, title and count as raw Objects converted through SignUtil
 * on each read. owner is the one value returned exactly as stored, with no conversion.
 */
package n;

import util.SignUtil;

public class Summary {

	private Object open, owner, title, count, archived;

	public boolean isOpen() {
		return SignUtil.asBoolean(open);
	}

	public void setOpen(Object open) {
		this.open = open;
	}

	public Object getOwner() {
		return owner;
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}

	public String getTitle() {
		return SignUtil.asString(title);
	}

	public void setTitle(Object title) {
		this.title = title;
	}

	public int getCount() {
		return SignUtil.asInt(count);
	}

	public void setCount(Object count) {
		this.count = count;
	}

	public boolean isArchived() {
		return SignUtil.asBoolean(archived);
	}

	public void setArchived(Object archived) {
		this.archived = archived;
	}

}
