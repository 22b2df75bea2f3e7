/*
 * Serializable invoice line holding quantity, paid flag, description, unit and total as raw
 * Objects, plus a list of Choice charges. Each getter converts its value through SignUtil on read,
 * so quantity comes back as an int, paid as a boolean and the rest as Strings.
 */
package n;

import util.SignUtil;
import java.io.Serializable;
import java.util.List;

public class Row implements Serializable {

	private static final long serialVersionUID = 1l;
	private List<Choice> charges;
	private Object quantity, paid, description, unit, total;

	public Row() {
	}
	
	/**
	 * Sets the five raw values in one step; charges stays null until setCharges is called.
	 */
	public Row(Object quantity, Object paid, Object description, Object unit, Object total) {
		this.quantity = quantity;
		this.paid = paid;
		this.description = description;
		this.unit = unit;
		this.total = total;
	}

	public int getQuantity() {
		return SignUtil.asInt(quantity);
	}

	public void setQuantity(Object quantity) {
		this.quantity = quantity;
	}

	public boolean isPaid() {
		return SignUtil.asBoolean(paid);
	}

	public void setPaid(Object paid) {
		this.paid = paid;
	}

	public String getDescription() {
		return SignUtil.asString(description);
	}

	public void setDescription(Object description) {
		this.description = description;
	}

	public String getUnit() {
		return SignUtil.asString(unit);
	}

	public void setUnit(Object unit) {
		this.unit = unit;
	}

	public String getTotal() {
		return SignUtil.asString(total);
	}

	public void setTotal(Object total) {
		this.total = total;
	}

	public List<Choice> getCharges() {
		return charges;
	}

	public void setCharges(List<Choice> charges) {
		this.charges = charges;
	}

}
