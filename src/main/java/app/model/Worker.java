/*
 * A Serializable class that declares no fields or methods of its own.
 */
package app.model;

import java.io.Serializable;

public class Worker implements Serializable {
}
