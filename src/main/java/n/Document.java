/*
 * Gathers the parts of one record: config, layout, invoice, form, item list, status, options and
 * settings objects, plus code, label and notes kept as raw Objects. The nested objects are held by
 * reference, so edits made through a getter's result change this record too. code and label are
 * read back as Strings through SignUtil.asString, and inherited state comes from BaseModel.
 */
package n;

import util.SignUtil;
import app.model.BaseModel;
import java.util.List;

public class Document extends BaseModel {

	private Config config;
	private Layout layout;
	private Invoice invoice;
	private Form form;
	private List<Item> items;
	private Object code;
	private Status status;
	private Options options;
	private Object label;
	private Settings settings;
	private Object notes;

	public Config getConfig() { return config; }
	public void setConfig(Config config) {
		this.config = config;
	}
	public Layout getLayout() { return layout; }
	public void setLayout(Layout layout) { this.layout = layout; }
	public Invoice getInvoice() {
		return invoice;
	}
	public void setInvoice(Invoice invoice) {
		this.invoice = invoice;
	}
	public Form getForm() { return form; }
	public void setForm(Form form) { this.form = form; }
	public List<Item> getItems() { return items; }
	/**
	 * Stores the given list itself, not a copy, so later changes by the caller show through
	 * getItems.
	 */
	public void setItems(List<Item> items) {
		this.items = items;
	}
	public String getCode() {
		return SignUtil.asString(code);
	}
	public void setCode(Object code) {
		this.code = code;
	}
	public Status getStatus() { return status; }
	public void setStatus(Status status) { this.status = status; }
	public Options getOptions() {
		return options;
	}
	public void setOptions(Options options) {
		this.options = options;
	}
	public String getLabel() {
		return SignUtil.asString(label);
	}
	public void setLabel(Object label) {
		this.label = label;
	}
	public void setSettings(Settings settings) {
		this.settings = settings;
	}
	public void setNotes(Object notes) {
		this.notes = notes;
	}

	
}
