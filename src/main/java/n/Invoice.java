/*
 * Serializable invoice record that keeps issue date, customer, number, tax, currency, discount,
 * notes and item count as raw Objects. It also holds a list of Row lines and a primitive paid
 * flag. Getters convert the raw values through SignUtil on each read.
 */
package n;

import util.SignUtil;
import java.io.Serializable;
import java.util.List;

public class Invoice implements Serializable {
	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized invoices
	 * fail to load.
	 */
	private static final long serialVersionUID = 1l;
	private Object issueDate, customer, number, tax, currency, discount, notes, itemCount;
	/**
	 * Package-private, so classes in package n can reach rows directly as well as through the
	 * accessors.
	 */
	List<Row> rows;
	private boolean paid;

	public void setIssueDate(Object issueDate) {
		this.issueDate = issueDate;
	}

	public void setCustomer(Object customer) {
		this.customer = customer;
	}

	public String getNumber() {
		return SignUtil.asString(number);
	}

	public void setNumber(Object number) {
		this.number = number;
	}

	public void setTax(Object tax) {
		this.tax = tax;
	}

	public String getCurrency() {
		return SignUtil.asString(currency);
	}

	public void setCurrency(Object currency) {
		this.currency = currency;
	}

	public void setDiscount(Object discount) {
		this.discount = discount;
	}

	public String getNotes() {
		return SignUtil.asString(notes);
	}

	public void setNotes(Object notes) {
		this.notes = notes;
	}

	public int getItemCount() {
		return SignUtil.asInt(itemCount);
	}

	public void setItemCount(Object itemCount) {
		this.itemCount = itemCount;
	}
	public List<Row> getRows() {
		return rows;
	}

	public void setRows(List<Row> rows) {
		this.rows = rows;
	}

	public boolean isPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

}
