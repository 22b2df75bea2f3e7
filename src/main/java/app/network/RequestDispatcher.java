package app.network;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Build;

import java.util.concurrent.BlockingQueue;

/**
 * 请求分配
 */
public class RequestDispatcher extends Thread {
    /** The queue of requests to service. */
    private final BlockingQueue queue;
    /** The network interface for processing requests. */
    private final HttpNetwork network;
    /** The cache to write to. */
    private final Cache cache;
    /** For posting responses and errors. */
    private final ResponseDelivery delivery;

    /** Used for telling us to die. */
    private volatile boolean quitRequested = false;



    /**
     * Creates a new network dispatcher thread.  You must call {@link #quit()}
     * in order to stop this thread cleanly.
     *
     * @param queue The queue of incoming requests
     * @param network The target for processing requests
     * @param cache The target for writing cache entries
     * @param delivery The target for post response or errors
     */
    public RequestDispatcher(BlockingQueue queue, HttpNetwork network,
            Cache cache, ResponseDelivery delivery) {
        this.queue = queue;
        this.network = network;
        this.cache = cache;
        this.delivery = delivery;
    }



    /**
     * Applies the trafficstatstag of 'request', using its default tag if none
     * was set.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void applyTrafficTag(Request request) {
        // Tag the request (if API >= 14)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            TrafficStats.setThreadStatsTag(request.getTrafficStatsTag());
        }
    }



    /**
     * Lets the request rewrite the network error before it is posted.
     */
    private void deliverError(Request request, RequestError error) {
        error = request.parseNetworkError(error);
        delivery.postError(request, error);
    }



    /** Forces this dispatcher to quit immediately. */
    public void quit() {
        // Sets the flag that run() checks after take() is interrupted; the interrupt is what wakes
        // a thread blocked in take().
        quitRequested = true;
        interrupt();
    }



    @Override
    public void run() {
        // Background priority keeps network work from competing with the UI thread.
        android.os.Process.setThreadPriority(
                android.os.Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {
            Request request;
            // take() blocks until a request is available.
            try {
                // Take a request from the queue.
                request = (Request) queue.take();
            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                if (quitRequested) {
                    return;
                }
                // An interrupt without quit() is ignored and the loop waits for the next request.
                continue;

            }

            try {
                // If the request was cancelled already, do not perform the
                // network request.
                if (request.isCanceled()) {
                    // Canceled requests are marked finished and skipped without any network call.
                    request.addMarker("finish");
                    continue;
                }

                // Tag the request (if API >= 14)
                applyTrafficTag(request);

                // Perform the network request.
                HttpResponse networkResponse = network.performRequest(request);

                // If the server returned 304 AND we delivered a response
                // already,
                // we're done -- don't deliver a second identical response.
                if (networkResponse.notModified && request.hasNotModifiedBypass()) {
                    // A 304 is not delivered again when the request reports it can bypass
                    // not-modified responses.
                    request.addMarker("finish");
                    continue;
                }

                // Parse the response here on the worker thread.
                Response response = request.parseNetworkResponse(networkResponse);

                // Write to cache if applicable.
                if (request.shouldCache() && response.cacheEntry != null) {
                    // Cached only when the request opts in and parsing produced an entry, and
                    // always before delivery.
                    cache.put(request.getCacheKey(), response.cacheEntry);
                }

                // Post the response back.
                request.markDelivered();
                // The request is marked delivered before the response is posted.
                delivery.postResponse(request, response);
            } catch (RequestError requestError) {
                // A RequestError goes through the request's own error parsing first.
                deliverError(request, requestError);
                continue;
            } catch (Exception e) {
                // Any other Exception is wrapped and posted directly, so one failing request does
                // not end the loop.
                delivery.postError(request, new RequestError(e));
            }
        }
    }
}
