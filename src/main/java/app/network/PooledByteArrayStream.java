/*
 * Keeps ByteArrayOutputStream's count and buf fields, but takes each buffer from the pool and
 * hands outgrown ones back to it, so reads such as toByteArray work unchanged.
 */
package app.network;

import java.io.ByteArrayOutputStream;

/** A ByteArrayOutputStream whose buffers come from, and go back to, a ByteArrayPool. */
public class PooledByteArrayStream extends ByteArrayOutputStream {
    private final ByteArrayPool pool;

    public PooledByteArrayStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // At least 256 bytes are requested, and the pool may hand back a larger buffer.
        buf = pool.getBuf(Math.max(size, 256));
    }

    private void grow(int more) {
        if (count + more <= buf.length) {
            return;
        }
        // Doubles the needed size: with 300 bytes written and 100 more to write, a buffer of at
        // least 800 bytes is fetched, the 300 bytes are copied, and the old buffer goes back to
        // the pool.
        byte[] bigger = pool.getBuf((count + more) * 2);
        System.arraycopy(buf, 0, bigger, 0, count);
        pool.returnBuf(buf);
        buf = bigger;
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) {
        grow(len);
        super.write(b, off, len);
    }

    @Override
    public synchronized void write(int b) {
        grow(1);
        super.write(b);
    }

    @Override
    public void close() {
        pool.returnBuf(buf);
        // After close the buffer is empty, so a later write grows into a fresh pool buffer rather
        // than into the one just returned.
        buf = new byte[0];
    }
}
