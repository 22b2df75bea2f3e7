/*
 * Treats these as empty: null, text of length zero, empty collections and maps, empty arrays of
 * any element type, and empty JSONArrays. Every other object counts as not empty, for example the
 * number 0 or a JSONObject.
 */
package util;

import org.json.JSONArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/** Emptiness test for the values the screens check. */
public class CollectionUtil {

    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        // Reflection also covers primitive arrays such as int[].
        if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).length() == 0;
        }
        return false;
    }
}
