package app.network;

/** A failed request; response is set when the server answered with a non-2xx status. */
public class RequestError extends Exception {
    public final HttpResponse response;

    public RequestError() {
        response = null;
    }

    public RequestError(String message) {
        super(message);
        response = null;
    }

    public RequestError(Throwable cause) {
        super(cause);
        response = null;
    }

    public RequestError(String message, Throwable cause) {
        super(message, cause);
        response = null;
    }

    public RequestError(String message, HttpResponse response) {
        super(message);
        this.response = response;
    }
}
