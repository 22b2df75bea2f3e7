/*
 * A public class with no members other than its default constructor.
 */
package app.entity;

public class Item {
}
