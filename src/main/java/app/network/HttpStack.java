/*
 * Performs one blocking HTTP exchange on the calling thread. It opens a connection for the request
 * URL with the configured timeouts and caching off, writes the body for a POST, then reads the
 * status and headers. The body stream is left open in the returned HttpStackResponse for the
 * caller to read.
 */
package app.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends one request over HttpURLConnection and returns the status, headers and body stream.
 */
public class HttpStack {
    private final HttpClientConfig config;

    public HttpStack(HttpClientConfig config) {
        this.config = config;
    }

    public HttpStackResponse performRequest(Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        conn.setConnectTimeout(config.connectTimeoutMs);
        conn.setReadTimeout(config.readTimeoutMs);
        conn.setUseCaches(false);
        conn.setRequestMethod(request.getMethod());
        // Only POST sends a body and a Content-Type header; for any other method, getBody is
        // ignored.
        if ("POST".equals(request.getMethod())) {
            conn.setDoOutput(true);
            if (request.getBodyContentType() != null) {
                conn.setRequestProperty("Content-Type", request.getBodyContentType());
            }
            OutputStream out = conn.getOutputStream();
            try {
                if (request.getBody() != null) {
                    out.write(request.getBody());
                }
            } finally {
                out.close();
            }
        }
        // Blocks until the status line arrives; a connect or read timeout surfaces here as an
        // IOException.
        int status = conn.getResponseCode();
        Map<String, String> headers = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
            // A header with several values keeps only the first, and the status-line entry, whose
            // key is null, is skipped.
            if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty()) {
                headers.put(e.getKey(), e.getValue().get(0));
            }
        }
        // For a 4xx or 5xx status the error stream is used, and it can be null when the server
        // sent no body.
        InputStream content = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        // getContentLength returns -1 when the length is unknown.
        return new HttpStackResponse(status, headers, content, conn.getContentLength());
    }
}
