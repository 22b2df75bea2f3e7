package app.network;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Response entries by cache key (no SDK request is cached, see Request.shouldCache). */
public class Cache {
    private final Map<String, Entry> entries = Collections.synchronizedMap(new HashMap<String, Entry>());

    public void put(String key, Entry e) {
        entries.put(key, e);
    }

    public static class Entry {
        public byte[] data;
        public byte[] etag;
    }
}
