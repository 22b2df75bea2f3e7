package app.network;

import java.io.InputStream;
import java.util.Map;

/** What HttpStack got back: status, first value of each header, the body stream and its length. */
public class HttpStackResponse {
    private final int status;
    private final Map<String, String> headers;
    private final InputStream content;
    private final long length;

    public HttpStackResponse(int status, Map<String, String> headers, InputStream content, long length) {
        this.status = status;
        this.headers = headers;
        this.content = content;
        this.length = length;
    }

    public int getStatusCode() {
        return status;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public long getContentLength() {
        return length;
    }

    public InputStream getContent() {
        return content;
    }
}
