/*
 * Holds a single text string exposed only through its getter.
 */
package n;

public class Label {

	private String text;
	public String getText() {
		return text;
	}

}
