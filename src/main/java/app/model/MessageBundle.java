/*
 * Bundle model extending BaseModel that adds a wildcard list of items; the nested Item type holds
 * a name, value and weight as raw Objects.
 */
package app.model;

import java.util.List;

public class MessageBundle extends BaseModel {

	public static class Item {

		private Object name;
		private Object value;
		private Object weight;

		public Item() {
		}

		public Object getName() {
			return name;
		}

		public void setName(Object name) {
			this.name = name;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}

		public void setWeight(Object weight) {
			this.weight = weight;
		}

	}

	/**
	 * The element type is not enforced, so callers must cast entries to the type they stored.
	 */
	private List<?> items;

	public MessageBundle() {

	}

	public List<?> getItems() {
		return items;
	}

	public void setItems(List<?> items) {
		this.items = items;
	}

}
