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
    private final ApiCallback backcall;
    private final String url;

    ReplyCallback(ServiceApi api, ApiCallback backcall, String url) {
        this.api = api;
        this.backcall = backcall;
        this.url = url;
    }

    @Override
    public void onSuccess(String body) {
        log(body);
        if (backcall == null) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (Exception e) {
            backcall.onError("Invalid response");
            return;
        }
        if (json.optInt("code") == 1000) {
            backcall.onSuccess(body);
        } else {
            String message = json.optString("message");
            backcall.onError(TextUtils.isEmpty(message) ? "Request failed" : message);
        }
    }

    @Override
    public void onError(String message) {
        log(message);
        if (backcall != null) {
            backcall.onError(message);
        }
    }

    private void log(String text) {
        if (Constants.debug) {
            Log.i("servicesdk", (url != null ? url : getClass().getSimpleName()) + " -> " + text);
        }
    }
}
