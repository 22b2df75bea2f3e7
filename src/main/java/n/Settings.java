/*
 * Stores source, target and label as raw Objects through setters, with no conversion or checks.
 */
package n;

public class Settings {

	private Object source;
	private Object target;
	private Object label;

	public void setSource(Object source) {
		this.source = source;
	}
	public void setTarget(Object target) {
		this.target = target;
	}
	public void setLabel(Object label) {
		this.label = label;
	}

}
