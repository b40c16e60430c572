package app.config;

/**
 * Receives the outcome of an HttpRequest on the main thread: the answer's text, or the failure.
 * The int is the request's tag when one was set with HttpRequest.setTag, otherwise the HTTP
 * status code (-1 when no answer came at all).
 */
public interface ConnectionListener {
    void connectionFinished(int code, String response);

    void connectionFailed(int code);
}
