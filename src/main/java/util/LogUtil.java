/*
 * Forwards to android.util.Log at four levels. Before that it replaces a null tag with "LogUtil"
 * and a null message with the text "null", because the platform logger rejects a null message.
 */
package util;

import android.util.Log;

/** Log lines with null-safe tag and message. */
public class LogUtil {

    private static String safeTag(String tag) {
        return tag == null ? "LogUtil" : tag;
    }

    private static String safeMessage(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void d(String tag, String msg) {
        Log.d(safeTag(tag), safeMessage(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(safeTag(tag), safeMessage(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(safeTag(tag), safeMessage(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(safeTag(tag), safeMessage(msg));
    }
}
