package util;

import android.util.Log;

/** Log lines with null-safe tag and message. */
public class LogUtil {

    private static String t(String tag) {
        return tag == null ? "LogUtil" : tag;
    }

    private static String m(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void d(String tag, String msg) {
        Log.d(t(tag), m(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(t(tag), m(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(t(tag), m(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(t(tag), m(msg));
    }
}
