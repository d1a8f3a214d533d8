/*
 * Starts a local HttpServer whose handler echoes the request path as the body, waiting 4 seconds
 * first for /slow, and posts to it with HttpPoster. The fast call must return its own path. The
 * slow call that follows must return an empty string, not the fast call's body.
 */
package app.device;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class HttpPosterTest {

    /** A call that outlasts the wait answers "", not an earlier call's body. */
    @Test
    public void aCallThatTimesOutAnswersNothing() throws Exception {
        // Port 0 asks the system for a free port; the real port is read back from the server's
        // address when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/slow")) {
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            byte[] body = exchange.getRequestURI().getPath().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // A cached pool lets the sleeping /slow handler run without blocking other exchanges.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpPoster poster = new HttpPoster();
        try {
            assertEquals("/fast", poster.post(host + "/fast", "{}", "sign"));
            assertEquals("", poster.post(host + "/slow", "{}", "sign"));
        } finally {
            server.stop(0);
        }
    }
}
