/*
 * Each public method wraps its arguments in a Request, or in a MultipartRequest for downloads, and
 * adds it to one LinkedBlockingQueue. The constructor starts config.dispatcherCount
 * RequestDispatcher threads that all take from that queue and share one HttpNetwork, Cache and
 * ResponseDelivery. Calls return at once, and results arrive later through the callback passed in.
 */
package app.network;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import api.ApiCallback;

/**
 * The SDK's transport: requests wait in one queue, RequestDispatcher threads run them through
 * HttpNetwork and HttpStack, and ResponseDelivery hands each result to its callback on the main
 * thread.
 */
public class HttpClient {
    private final HttpClientConfig config;
    private final LinkedBlockingQueue<Request> queue = new LinkedBlockingQueue<Request>();
    private final RequestDispatcher[] dispatchers;

    public HttpClient(HttpClientConfig config) {
        this.config = config;
        HttpNetwork network = new HttpNetwork(new HttpStack(config));
        Cache cache = new Cache();
        ResponseDelivery delivery = new ResponseDelivery();
        // The thread count comes straight from the config; applyDefaults sets 2, and with 0 no
        // thread takes from the queue.
        dispatchers = new RequestDispatcher[config.dispatcherCount];
        for (int i = 0; i < dispatchers.length; i++) {
            dispatchers[i] = new RequestDispatcher(queue, network, cache, delivery);
            dispatchers[i].setName("servicesdk-" + (i + 1));
            // Daemon threads do not keep the JVM running at exit.
            dispatchers[i].setDaemon(true);
            dispatchers[i].start();
        }
    }

    public void get(String url, ApiCallback cb) {
        queue.add(new Request("GET", url, null, null, cb));
    }

    public void postForm(String url, RequestParams params, ApiCallback cb) {
        // The form fields are URL-encoded and sent as UTF-8 bytes.
        queue.add(new Request("POST", url, params.toFormString().getBytes(StandardCharsets.UTF_8),
                "application/x-www-form-urlencoded; charset=UTF-8", cb));
    }

    public void postJson(String url, RequestParams params, ApiCallback cb) {
        String json = params.toJsonString();
        // Params with no JSON body set send a POST with no body bytes, since HttpStack writes
        // nothing for a null body.
        queue.add(new Request("POST", url, json == null ? null : json.getBytes(StandardCharsets.UTF_8),
                "application/json; charset=UTF-8", cb));
    }

    public void download(String url, String key, String type, FileCallback cb) {
        // The file name is the key, with a dot and the type added only for a non-empty type; for
        // example, key abc and type png give abc.png in config.downloadDir.
        String name = type == null || type.isEmpty() ? key : key + "." + type;
        queue.add(new MultipartRequest(url, new File(config.downloadDir, name), cb));
    }

    /** Stops the dispatchers and cancels every request still waiting. */
    public void shutdown() {
        for (RequestDispatcher d : dispatchers) {
            d.quit();
        }
        // Requests a dispatcher has already taken are no longer in the queue, so they are not
        // canceled here.
        List<Request> left = new ArrayList<Request>();
        queue.drainTo(left);
        for (Request r : left) {
            r.cancel();
        }
    }
}
