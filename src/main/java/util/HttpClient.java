/*
 * Sends form POSTs through one Volley queue that is created on first use and tied to the
 * application object. post copies the parameters when it is called, so later changes to the
 * caller's map do not reach the request. The raw body, read as UTF-8, or the error goes to the
 * given listeners.
 */
package util;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.prisavan.App;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Form-encoded POST requests over Volley; callbacks run on the main thread. */
public class HttpClient {

    private static RequestQueue queue;

    /**
     * Synchronized so that two first calls on different threads cannot create two queues.
     */
    private static synchronized RequestQueue queue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(App.getInstance());
        }
        return queue;
    }

    public static void post(String url, Map<String, String> params, Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        final Map<String, String> form = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Entries with a null key or null value are dropped instead of reaching Volley's
                // form encoding.
                if (e.getKey() != null && e.getValue() != null) {
                    form.put(e.getKey(), e.getValue());
                }
            }
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }

            @Override
            protected String getParamsEncoding() {
                return "UTF-8";
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Decodes the body as UTF-8 whatever charset the response headers name.
                return Response.success(new String(response.data, StandardCharsets.UTF_8),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // A 10-second timeout with zero retries means a POST is sent at most once.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        request.setShouldCache(false);
        queue().add(request);
    }
}
