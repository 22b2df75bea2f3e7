package util;

import org.json.JSONArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/** Emptiness test for the values the screens check. */
public class CollectionUtil {

    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        if (o.getClass().isArray()) {
            return Array.getLength(o) == 0;
        }
        if (o instanceof JSONArray) {
            return ((JSONArray) o).length() == 0;
        }
        return false;
    }
}
