package api;

import java.util.Comparator;

/** Ascending key order for the signed query string. */
class KeyOrderComparator implements Comparator<String> {
    KeyOrderComparator(ServiceApi owner) {
    }

    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
