/*
 * Wraps a caller's ApiCallback. Each raw reply or transport error is logged when Constants.debug
 * is on; then a reply is parsed as JSON and routed by its code field. Subclasses only add a
 * constructor, which decides whether log lines are labelled with a URL or with the class name.
 */
package api;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

/**
 * Shared reply handling of the SDK's callbacks: a reply with code 1000 passes its text on,
 * any other code passes its message on as an error.
 */
abstract class ReplyCallback implements ApiCallback {
    private final ServiceApi api;
    private final ApiCallback callback;
    private final String url;

    ReplyCallback(ServiceApi api, ApiCallback callback, String url) {
        this.api = api;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onSuccess(String body) {
        log(body);
        // A null callback still gets the log line, and nothing else happens.
        if (callback == null) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (Exception e) {
            callback.onError("Invalid response");
            return;
        }
        // optInt returns 0 for a missing or non-numeric code, so such replies fail. On success,
        // the original text is passed on, not the parsed object.
        if (json.optInt("code") == 1000) {
            callback.onSuccess(body);
        } else {
            String message = json.optString("message");
            // An empty or absent message falls back to "Request failed".
            callback.onError(TextUtils.isEmpty(message) ? "Request failed" : message);
        }
    }

    @Override
    public void onError(String message) {
        log(message);
        if (callback != null) {
            callback.onError(message);
        }
    }

    private void log(String text) {
        if (Constants.debug) {
            Log.i("servicesdk", (url != null ? url : getClass().getSimpleName()) + " -> " + text);
        }
    }
}
