/*
 * Holds width, height and color as raw Objects plus a Grid of placement slots; only color is read
 * back, as a String through SignUtil.asString.
 */
package n;

import util.SignUtil;

public class Layout {

	private Object width, height, color;
	private Grid grid;

	public void setWidth(Object width) {
		this.width = width;
	}
	public void setHeight(Object height) {
		this.height = height;
	}
	public String getColor() {
		return SignUtil.asString(color);
	}
	public void setColor(Object color) {
		this.color = color;
	}
	public void setGrid(Grid grid) {
		this.grid = grid;
	}

}
