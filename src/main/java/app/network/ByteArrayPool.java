/*
 * Recycles byte arrays through one shared instance. Each returned buffer sits in two lists at
 * once: bySize, sorted ascending for best-fit lookup, and byLastUse, in the order buffers were
 * returned, for eviction. size is the total bytes held, and every method locks the instance.
 */
package app.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/** A shared pool of byte buffers, capped at 64 KiB in total. */
public class ByteArrayPool {
    private static final int CAP = 64 * 1024;
    private static final ByteArrayPool INSTANCE = new ByteArrayPool();
    private static final Comparator<byte[]> BY_SIZE = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] a, byte[] b) {
            return a.length - b.length;
        }
    };

    private final List<byte[]> byLastUse = new LinkedList<byte[]>();
    private final List<byte[]> bySize = new ArrayList<byte[]>();
    private int size;

    public static ByteArrayPool getInstance() {
        return INSTANCE;
    }

    public synchronized byte[] getBuf(int len) {
        // Because bySize is ascending, the first fit is the smallest buffer of at least len bytes,
        // so the caller may get a longer array than it asked for.
        for (int i = 0; i < bySize.size(); i++) {
            byte[] b = bySize.get(i);
            if (b.length >= len) {
                size -= b.length;
                bySize.remove(i);
                byLastUse.remove(b);
                return b;
            }
        }
        return new byte[len];
    }

    public synchronized void returnBuf(byte[] buf) {
        // A buffer larger than 64 KiB is never kept.
        if (buf == null || buf.length > CAP) {
            return;
        }
        byLastUse.add(buf);
        int pos = Collections.binarySearch(bySize, buf, BY_SIZE);
        bySize.add(pos < 0 ? -pos - 1 : pos, buf);
        size += buf.length;
        // Evicts from the front of byLastUse, the earliest returned buffer, until the total fits.
        // For example, with 60 KiB held, returning an 8 KiB buffer makes 68 KiB, and the oldest
        // buffers are dropped until at most 64 KiB remain.
        while (size > CAP) {
            byte[] oldest = byLastUse.remove(0);
            bySize.remove(oldest);
            size -= oldest.length;
        }
    }
}
