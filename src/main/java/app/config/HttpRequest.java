/*
 * Runs one HTTP exchange on its own worker thread and hands the outcome back through a main-looper
 * handler. The constructor starts perform at once; perform builds the connection, writes any body,
 * reads a 2xx body and then calls report, which posts the listener call. setTag and cancelRetry
 * only change volatile fields that the posted runnable reads when it runs on the main thread, so
 * calls made there before it runs still take effect.
 */
package app.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.ixvimex.itavli.myApp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * One HTTP request, started by its constructor on a worker thread: a GET without a body, a POST
 * (form data) with one. The listener hears the answer on the main thread: connectionFinished with
 * the body for a 2xx answer, connectionFailed for any other status, an unreachable host or a null
 * URL.
 */
public class HttpRequest {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final URL url;
    private final byte[] body;
    private final ConnectionListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled = false;
    private volatile boolean tagged = false;
    private volatile int tag;

    public HttpRequest(URL url, ConnectionListener listener) {
        this(url, null, listener);
    }

    /**
     * A null body makes a GET, the connection's default method; any non-null body, even an empty
     * one, makes a POST.
     */
    public HttpRequest(URL url, byte[] body, ConnectionListener listener) {
        this.url = url;
        this.body = body;
        this.listener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                perform();
            }
        }).start();
    }

    /** The value the listener gets in place of the status code. */
    public void setTag(int tag) {
        this.tag = tag;
        this.tagged = true;
    }

    /** The listener hears nothing more from this request. */
    public void cancelRetry() {
        cancelled = true;
    }

    /**
     * False when there is no app context, no connectivity service or no connected active network.
     */
    public boolean isNetworkAvailable() {
        Context context = myApp.getAppContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void perform() {
        // -1 stays as the status when the request fails before a response code is read, such as
        // with a null url or an unreachable host.
        int status = -1;
        String response = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            if (connection instanceof HttpsURLConnection) {
                SSLContext context = myApp.getScontext();
                if (context != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
                }
            }
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Sends a Content-Length equal to body.length and streams the bytes without
                // buffering them first.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            status = connection.getResponseCode();
            // Only a 2xx body is read; for other codes response stays null, so a 404 reaches
            // connectionFailed(404).
            if (status >= 200 && status < 300) {
                response = read(connection.getInputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        report(status, response);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        in.close();
        // Decoded as UTF-8 whatever charset the answer declares.
        return bytes.toString("UTF-8");
    }

    private void report(final int status, final String response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked at delivery, so a cancelRetry made before the runnable runs silences the
                // request.
                if (cancelled || listener == null) {
                    return;
                }
                // tagged tells a set tag apart from the default 0: with setTag(7), a 500 answer
                // reaches connectionFailed(7).
                int code = tagged ? tag : status;
                if (response != null) {
                    listener.connectionFinished(code, response);
                } else {
                    listener.connectionFailed(code);
                }
            }
        });
    }
}
