/*
 * Collects form fields for HttpClient.postForm, or a raw JSON string for postJson. The two are
 * stored separately, and setting one never changes the other.
 */
package app.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Insertion-ordered form fields, or a JSON body, of one request.
 */
public class RequestParams {
    private final Map<String, String> fields = new LinkedHashMap<String, String>();
    private String jsonBody;

    public void put(String key, String value) {
        // A null value is skipped rather than stored, so that key is not sent.
        if (value != null) {
            fields.put(key, value);
        }
    }

    public void put(String key, int value) {
        fields.put(key, String.valueOf(value));
    }

    public void setJsonBody(String json) {
        jsonBody = json;
    }

    public String toFormString() {
        StringBuilder sb = new StringBuilder();
        try {
            // Fields keep insertion order; putting an existing key again replaces its value but
            // keeps its first position.
            for (Map.Entry<String, String> e : fields.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Encodes as application/x-www-form-urlencoded; for example, key q with value a
                // b&c gives q=a+b%26c.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public String toJsonString() {
        return jsonBody;
    }
}
