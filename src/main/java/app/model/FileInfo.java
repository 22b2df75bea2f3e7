/*
 * File description with size, path and name kept as raw Objects. Size is read as an int and name
 * as a String through SignUtil, while path is returned unconverted.
 */
package app.model;

import util.SignUtil;

public class FileInfo {

	private Object size; // 尺寸
	private Object path; // 路径
	private Object name; // 名称

	public FileInfo() {

	}

	public int getSize() {
		return SignUtil.asInt(size);
	}

	public void setSize(Object size) {
		this.size = size;
	}

	public Object getPath() {
		return path;
	}

	public void setPath(Object path) {
		this.path = path;
	}

	public String getName() {
		return SignUtil.asString(name);
	}

	public void setName(Object name) {
		this.name = name;
	}

}
