/*
 * A public class with no members other than its default constructor.
 */
package app.model;

public class HttpGetUtil {
}
