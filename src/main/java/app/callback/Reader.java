/*
 * A public interface that declares no methods or constants at all.
 */
package app.callback;

public interface Reader {
}
