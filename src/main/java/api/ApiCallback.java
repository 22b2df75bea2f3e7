package api;

/** Result of one SDK call: the reply's JSON text, or an error message. */
public interface ApiCallback {
    void onSuccess(String response);

    void onError(String message);
}
