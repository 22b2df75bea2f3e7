/*
 * Stand-in for xUtils' org.xutils.ex.DbException (the xUtils library is not served here). Only what
 * the app calls: a checked exception wrapping the cause of a failed cache-list database write.
 */
package org.xutils.ex;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
