/*
 * Describes the display state of a form, all stored as raw Objects. Its flags are enabled, locked,
 * hidden, required, read-only, selected and checked, and its text values are title, hint, caption,
 * note, placeholder, tooltip and footer. Boolean getters run the stored value through
 * SignUtil.asBoolean and text getters through SignUtil.asString on every read, so nothing is
 * converted at set time. A nested Summary holds extra details and is returned as the same object
 * that was set.
 */
package n;

import util.SignUtil;

public class Form {

	/**
	 * Every field is an Object so callers may pass strings, booleans or numbers; the return type
	 * of each getter decides the conversion.
	 */
	private Object enabled, title, locked, hidden, required, label, readOnly, hint, selected, note, checked, caption,
			placeholder, tooltip, footer;
	private Summary details;

	public boolean isEnabled() {
		return SignUtil.asBoolean(enabled);
	}
	public void setEnabled(Object enabled) {
		this.enabled = enabled;
	}
	public String getTitle() {
		return SignUtil.asString(title);
	}
	public void setTitle(Object title) {
		this.title = title;
	}
	public boolean isLocked() {
		return SignUtil.asBoolean(locked);
	}
	public void setLocked(Object locked) {
		this.locked = locked;
	}
	public boolean isHidden() {
		return SignUtil.asBoolean(hidden);
	}
	public void setHidden(Object hidden) {
		this.hidden = hidden;
	}
	public boolean isRequired() {
		return SignUtil.asBoolean(required);
	}
	public void setRequired(Object required) {
		this.required = required;
	}
	public void setLabel(Object label) {
		this.label = label;
	}
	public boolean isReadOnly() {
		return SignUtil.asBoolean(readOnly);
	}
	public void setReadOnly(Object readOnly) {
		this.readOnly = readOnly;
	}
	public String getHint() {
		return SignUtil.asString(hint);
	}
	public void setHint(Object hint) {
		this.hint = hint;
	}
	public boolean isSelected() {
		return SignUtil.asBoolean(selected);
	}
	public void setSelected(Object selected) {
		this.selected = selected;
	}
	public String getCaption() {
		return SignUtil.asString(caption);
	}
	public void setCaption(Object caption) {
		this.caption = caption;
	}
	public String getNote() {
		return SignUtil.asString(note);
	}
	public void setNote(Object note) {
		this.note = note;
	}
	public boolean isChecked() {
		return SignUtil.asBoolean(checked);
	}
	public String getPlaceholder() {
		return SignUtil.asString(placeholder);
	}
	public void setPlaceholder(Object placeholder) {
		this.placeholder = placeholder;
	}
	public String getTooltip() {
		return SignUtil.asString(tooltip);
	}
	public void setTooltip(Object tooltip) {
		this.tooltip = tooltip;
	}
	public String getFooter() {
		return SignUtil.asString(footer);
	}
	public void setFooter(Object footer) {
		this.footer = footer;
	}
	/**
	 * Returns the stored Summary by reference, or null until setDetails is called.
	 */
	public Summary getDetails() {
		return details;
	}
	public void setDetails(Summary details) {
		this.details = details;
	}
}
