/*
 * Stand-in for the game's pay-sign server, on loopback: it answers ThirdPlatform.doSdkPay's form
 * POST with an MD5 sign of the order made with a key of its own, and the url that the payment is
 * to be notified at; an order with a field missing or an amount not above 0 gets {"ret":1}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class PaySignServer {
    private static final String[] FIELDS = {"channel", "amount", "accountId", "cpOrderId"};
    private final String mKey;
    private final HttpServer mServer;

    public PaySignServer(String key) throws IOException {
        mKey = key;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/sign", this::handle);
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/sign";
    }

    public String notifyUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/notify";
    }

    public void stop() {
        mServer.stop(0);
    }

    /** MD5 of the order's fields in name order, "name=value" joined by '&', then the key. */
    public String sign(Map<String, String> order) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(order).entrySet())
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        text.append(mKey);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new TreeMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        Map<String, String> order = new TreeMap<>();
        String reply = null;
        for (String field : FIELDS) {
            String value = form.get(field);
            if (value == null || value.isEmpty())
                reply = "{\"ret\":1}";
            order.put(field, value);
        }
        if (reply == null && !(Double.parseDouble(order.get("amount")) > 0))
            reply = "{\"ret\":1}";
        if (reply == null)
            reply = "{\"ret\":0,\"sign\":\"" + sign(order) + "\",\"notifyUrl\":\"" + notifyUrl() + "\"}";
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
