/*
 * Holds one request's method, URL, body and content type for HttpStack, plus canceled and
 * delivered flags held in volatile fields. parseNetworkResponse decodes the raw bytes as UTF-8
 * text, and deliverResponse and deliverError pass results on to the ApiCallback, either as that
 * text or as a short error message. Caching is off and no cache entry is supplied.
 */
package app.network;

import android.net.Uri;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import api.ApiCallback;

/**
 * One queued HTTP request and the callback that receives its result.
 */
public class Request {
    private final String method;
    private final String url;
    private final byte[] body;
    private final String contentType;
    private final ApiCallback cb;
    /**
     * Volatile, so a cancel set from another thread, as in HttpClient.shutdown, is seen by
     * whichever thread checks it.
     */
    private volatile boolean canceled;
    private volatile boolean delivered;

    public Request(String method, String url, byte[] body, String contentType, ApiCallback cb) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.contentType = contentType;
        this.cb = cb;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getBody() {
        return body;
    }

    public String getBodyContentType() {
        return contentType;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void addMarker(String marker) {
        Log.v("servicesdk", marker + " " + url);
    }

    public void markDelivered() {
        delivered = true;
    }

    public boolean hasNotModifiedBypass() {
        // Reports whether markDelivered has been called.
        return delivered;
    }

    public int getTrafficStatsTag() {
        // The tag is the hash of the URL's host, or 0 when the URL is null or has no host.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? 0 : host.hashCode();
    }

    public boolean shouldCache() {
        // Caching is off for every request; MultipartRequest does not override this.
        return false;
    }

    public String getCacheKey() {
        return url;
    }

    public Cache.Entry getCacheEntry() {
        return null;
    }

    public Response parseNetworkResponse(HttpResponse response) {
        // Decodes the whole body as UTF-8; the response headers are not used.
        return new Response(new String(response.data, StandardCharsets.UTF_8), null);
    }

    public RequestError parseNetworkError(RequestError e) {
        return e;
    }

    public void deliverResponse(Response response) {
        if (cb != null) {
            cb.onSuccess(response.result);
        }
    }

    public void deliverError(RequestError e) {
        if (cb == null) {
            return;
        }
        String message = e.getMessage();
        // A server reply gives a message such as "HTTP 500". Otherwise the exception's message is
        // used, or "Network error" when that is null or blank.
        if (e.response != null) {
            cb.onError("HTTP " + e.response.statusCode);
        } else {
            cb.onError(message != null && !message.trim().isEmpty() ? message : "Network error");
        }
    }
}
