/*
 * Stand-in for the ad-tracking server, on loopback: GET track/gettime answers its clock, and
 * every other POST is printed with its JSON, kept for the caller to read, and answered
 * {"code":0}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TrackingServer {
    private final HttpServer mServer;
    private final List<String[]> mPosts = new ArrayList<>();

    /** port 0 chooses a free one. */
    public TrackingServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The JSON bodies posted to api so far, oldest first. */
    public synchronized List<String> posts(String api) {
        List<String> bodies = new ArrayList<>();
        for (String[] post : mPosts) {
            if (post[0].equals(api))
                bodies.add(post[1]);
        }
        return bodies;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String api = exchange.getRequestURI().getPath().substring(1);
        String reply;
        if (api.equals("track/gettime")) {
            reply = "{\"data\":\"{\\\"ts\\\":" + System.currentTimeMillis() + "}\"}";
        } else {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("tracking post " + api + " " + body);
            synchronized (this) {
                mPosts.add(new String[]{api, body});
            }
            reply = "{\"code\":0}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
