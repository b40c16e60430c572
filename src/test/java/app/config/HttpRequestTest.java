/*
 * Runs HttpRequest against an in-process JDK HttpServer on a loopback port, and the server echoes
 * back the request method and body. Each listener callback is recorded as a string in heard.
 * awaitAnswer polls heard while pumping the Robolectric main looper, because the callbacks are
 * expected on the main thread. The success test checks that through the main or worker suffix.
 */
package app.config;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.ixvimex.itavli.VirtualCurrency.vcAvailFeatures;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private final List<String> heard = new ArrayList<>();
    private final ConnectionListener listener = new ConnectionListener() {
        @Override
        public void connectionFinished(int code, String response) {
            // Appends main or worker by comparing the calling thread's looper with the main
            // looper, so the assertion shows which thread delivered the answer.
            heard.add(code + " " + response + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " worker"));
        }

        @Override
        public void connectionFailed(int code) {
            heard.add("failed " + code);
        }
    };
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port; server() reads it back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The echo has the form METHOD:body, so a request with no body comes back as GET: with
            // nothing after the colon.
            byte[] answer = (exchange.getRequestMethod() + ":" + body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private URL server() throws Exception {
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/V50/saveSettings50.php");
    }

    private void awaitAnswer() throws InterruptedException {
        // Gives up after ten seconds; the caller's assertEquals then fails showing an empty list.
        long end = System.currentTimeMillis() + 10000;
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Runs anything posted to the main looper, where the listener calls are expected to
            // land.
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void postReachesTheListenerWithTheServersAnswerOnTheMainThread() throws Exception {
        // The byte-array argument makes this a POST, as the echoed method in the expected answer
        // shows.
        new HttpRequest(server(), "Data={\"Name\":\"Nikos\"}".getBytes(), listener);
        awaitAnswer();
        assertEquals(Collections.singletonList("200 POST:Data={\"Name\":\"Nikos\"} main"), heard);
    }

    @Test
    public void requestToAClosedPortEndsInConnectionFailed() throws Exception {
        // Binds a socket and closes it at once, which yields a loopback port that nothing is
        // listening on.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = socket.getLocalPort();
        socket.close();
        new HttpRequest(new URL("http://127.0.0.1:" + port + "/"), listener);
        awaitAnswer();
        // A connection that cannot be made is reported through connectionFailed with code -1.
        assertEquals(Collections.singletonList("failed -1"), heard);
    }

    /** VirtualCurrencyManager tells its answers apart by the tag it sets after starting a request. */
    @Test
    public void aTaggedRequestReportsItsTagInPlaceOfTheStatus() throws Exception {
        HttpRequest request = new HttpRequest(server(), listener);
        // The tag is set after the constructor has already started the request. The 2 expected
        // below is this tag's value, reported in place of the 200 status.
        request.setTag(vcAvailFeatures.RequestType.vcOffer.getValue());
        awaitAnswer();
        assertEquals(Collections.singletonList("2 GET: main"), heard);
    }
}
