/*
 * Stores nine placement slots, named for the corners, edges and center of a three-by-three area,
 * plus a margin, each as a raw Object passed in through its own setter. No conversion happens
 * here, and values are kept exactly as given.
 */
package n;

public class Grid {

	private Object topLeft, top, topRight, left, center, right, bottomLeft, bottom, bottomRight, margin;

	public void setTopLeft(Object topLeft) {
		this.topLeft = topLeft;
	}
	public void setTop(Object top) {
		this.top = top;
	}
	public void setTopRight(Object topRight) {
		this.topRight = topRight;
	}
	public void setLeft(Object left) {
		this.left = left;
	}
	public void setCenter(Object center) {
		this.center = center;
	}
	public void setRight(Object right) {
		this.right = right;
	}
	public void setBottomLeft(Object bottomLeft) {
		this.bottomLeft = bottomLeft;
	}
	public void setBottom(Object bottom) {
		this.bottom = bottom;
	}
	public void setBottomRight(Object bottomRight) {
		this.bottomRight = bottomRight;
	}
	public void setMargin(Object margin) {
		this.margin = margin;
	}

}
