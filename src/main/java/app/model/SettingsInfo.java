/*
 * Settings entry with typed fields: an int level and six Strings. The Strings start as "", so
 * their getters return non-null on a new instance, but the setters store whatever they get, null
 * included.
 */
package app.model;

public class SettingsInfo {

	/**
	 * Defaults to 0 and accepts any int; nothing here limits its range.
	 */
	private int level; // 级别
	private String title = ""; // 标题
	private String summary = ""; // 描述
	private String url = ""; // 地址
	private String author = ""; // 作者
	private String source = ""; // 来源
	private String tag = ""; // 标记

	public SettingsInfo() {

	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return author;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

}
