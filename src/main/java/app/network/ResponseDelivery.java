/*
 * Moves request outcomes onto the main thread: postResponse and postError each queue a task on the
 * main looper that, when it runs, either marks a canceled request or calls its deliver method.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

/** Hands results to the requests' callbacks on the main thread. */
public class ResponseDelivery {

    public void postResponse(final Request request, final Response response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Cancellation is checked when the task runs, not when it is posted, so a request
                // canceled in between gets only the marker.
                if (request.isCanceled()) {
                    request.addMarker("canceled-at-delivery");
                } else {
                    request.deliverResponse(response);
                }
            }
        });
    }

    public void postError(final Request request, final RequestError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    request.addMarker("canceled-at-delivery");
                } else {
                    request.deliverError(error);
                }
            }
        });
    }
}
