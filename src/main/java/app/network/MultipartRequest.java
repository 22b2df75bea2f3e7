/*
 * Reuses Request's GET handling but replaces body parsing. A 2xx body is streamed to the target
 * file, creating missing parent folders, and the bytes returned are the file's absolute path in
 * UTF-8. The text that reaches the FileCallback is therefore a path on success, and the server's
 * own body for any other status. The input stream is closed whether copying succeeds or throws.
 */
package app.network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The download request: a GET that saves a 2xx body to its target file and answers the path.
 */
public class MultipartRequest extends Request {
    private final File target;

    public MultipartRequest(String url, File target, FileCallback cb) {
        super("GET", url, null, null, cb);
        this.target = target;
    }

    public byte[] parseBody(HttpStackResponse response) throws IOException {
        InputStream in = response.getContent();
        try {
            if (response.getStatusCode() >= 200 && response.getStatusCode() <= 299) {
                File parent = target.getParentFile();
                if (parent != null) {
                    // The mkdirs result is not checked; if the folder is still missing, the
                    // FileOutputStream constructor throws FileNotFoundException.
                    parent.mkdirs();
                }
                // An existing file with the same name is overwritten.
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(in, out);
                } finally {
                    out.close();
                }
                return target.getAbsolutePath().getBytes(StandardCharsets.UTF_8);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Copies in 8 KiB chunks until read returns -1; it neither closes nor flushes either stream.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
    }
}
