package app.config;

import java.net.URL;

/**
 * Sends GET requests for a delegate; each sendRequest starts a new HttpRequest for the URL set
 * last, and the delegate gets comTag as the int of its callbacks.
 */
public class RequestHelper {

    private URL request;
    private int comTag;
    private ConnectionDelegate delegate;

    public void setRequest(URL request) {
        this.request = request;
    }

    public void setComTag(int comTag) {
        this.comTag = comTag;
    }

    public void setDelegate(ConnectionDelegate delegate) {
        this.delegate = delegate;
    }

    public void sendRequest() {
        HttpRequest httpRequest = new HttpRequest(request, delegate);
        httpRequest.setTag(comTag);
    }
}
