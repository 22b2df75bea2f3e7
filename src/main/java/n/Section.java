/*
 * Holds the heading, body and footer text of a section plus an ordered list of key, value and note
 * lines, all as plain strings with no conversion. The nested Line class is static, so lines can be
 * created without a Section instance.
 */
package n;

import java.util.List;

public class Section {

	private String heading, body, footer;
	private List<Line> lines;

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public List<Line> getLines() {
		return lines;
	}

	public void setLines(List<Line> lines) {
		this.lines = lines;
	}

	public static class Line {

		private String key, value, note;

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getNote() {
			return note;
		}

		public void setNote(String note) {
			this.note = note;
		}

	}
}
