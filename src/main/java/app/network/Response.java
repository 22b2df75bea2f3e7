package app.network;

/** A parsed response: the body text and its cache entry, if any. */
public class Response {
    public final String result;
    public final Cache.Entry cacheEntry;

    public Response(String result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
    }
}
