/* Stands in for the app's property-management server (pmcs), which can't be had: a small HTTP server on 127.0.0.1. */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Started in-process by tests and the start command: {@link #start()} serves on a free port and points
 * the JVM's http proxy properties at it, so the app's absolute URLs (server.example, api.example, fixed
 * IPs, ...) reach it. JSON posts to .../ctrl.json are dispatched by head.action, other requests by the
 * last segment of their path. Answers carry head.resultcode (0 = ok) and head.errormsg.
 */
public final class Backend {

    /** A ctrl.json action: gets body.data and the whole body, returns the answer body ({"data":..} or {"list":..}). */
    public interface Action {
        JsonObject handle(JsonObject data, JsonObject body) throws Fail;
    }

    /** Any other path: answers the exchange itself. */
    public interface PathHandler {
        void handle(HttpExchange exchange, byte[] request) throws IOException;
    }

    /** An error answer: head.resultcode = code, head.errormsg = message. */
    public static final class Fail extends Exception {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final Map<String, Action> ACTIONS = new HashMap<String, Action>();
    static final Map<String, PathHandler> PATHS = new HashMap<String, PathHandler>();
    private static HttpServer server;
    private static ExecutorService threads;

    static {
        Accounts.register();
        Uploads.register();
        Repairs.register();
        PropertyFees.register();
        Notices.register();
        StaffTools.register();
        Updates.register();
        Home.register();
        Owners.register();
        Circle.register();
        Businesses.register();
        Shop.register();
        Doors.register();
        SmartDevices.register();
        Points.register(); // after Shop and PropertyFees: passes their payment actions on
        Chat.register();
    }

    private Backend() {
    }

    /** Loads the seed afresh, serves on a free port of 127.0.0.1, sets http.proxyHost/Port to it; returns the port. */
    public static synchronized int start() {
        stop();
        Store.load();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in can't listen", e);
        }
        server.createContext("/", Backend::serve);
        threads = Executors.newCachedThreadPool();
        server.setExecutor(threads);
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            threads.shutdownNow();
            server = null;
            // still a local, closed port: nothing the app sends may leave this machine
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "1");
        }
    }

    /** The last SMS code "sent" to this phone, or null. */
    public static String lastSmsCode(String phone) {
        synchronized (Store.class) {
            return Store.codes.get(phone);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            byte[] request = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            String last = path.substring(path.lastIndexOf('/') + 1);
            PathHandler handler = PATHS.get(last);
            if (last.equals("ctrl.json")) {
                String text = new String(request, StandardCharsets.UTF_8);
                if (text.startsWith("json=")) { // a form post (the statistics uploads) carries the request in field json
                    text = java.net.URLDecoder.decode(text.substring(5).split("&")[0], "UTF-8");
                }
                reply(exchange, 200, "application/json", bytes(control(text)));
            } else if (handler != null) {
                handler.handle(exchange, request);
            } else {
                reply(exchange, 404, "text/plain", bytes("no such path: " + path));
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, "text/plain", bytes(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    /** {"head":{"action":a},"body":{"data":{..},"datastatic":{..}}} -> {"head":{action,resultcode,errormsg},"body":..} */
    static String control(String text) {
        JsonObject request = JsonParser.parseString(text).getAsJsonObject();
        String action = request.getAsJsonObject("head").get("action").getAsString();
        JsonObject body = request.has("body") ? request.getAsJsonObject("body") : new JsonObject();
        JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : new JsonObject();
        JsonObject head = new JsonObject();
        head.addProperty("action", action);
        JsonObject answer = new JsonObject();
        answer.add("head", head);
        Action handler = ACTIONS.get(action);
        try {
            if (handler == null) {
                throw new Fail(1, "未知操作: " + action);
            }
            JsonObject out;
            synchronized (Store.class) {
                out = handler.handle(data, body);
            }
            head.addProperty("resultcode", 0);
            head.addProperty("errormsg", "OK!");
            answer.add("body", out);
        } catch (Fail f) {
            head.addProperty("resultcode", f.code);
            head.addProperty("errormsg", f.getMessage());
            answer.add("body", new JsonObject());
        }
        return answer.toString();
    }

    // helpers shared by the handlers

    static JsonObject data(JsonElement value) {
        JsonObject body = new JsonObject();
        body.add("data", value);
        return body;
    }

    static JsonObject list(JsonArray value) {
        JsonObject body = new JsonObject();
        body.add("list", value);
        return body;
    }

    /** The field as text, "" when absent or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String required(JsonObject o, String key, String message) throws Fail {
        String value = str(o, key).trim();
        if (value.isEmpty()) {
            throw new Fail(1, message);
        }
        return value;
    }

    static void reply(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        OutputStream out = exchange.getResponseBody();
        out.write(content);
        out.close();
    }

    static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** The pairs of a query string or form body, decoded; none when text is null. */
    static Map<String, String> form(String text) throws UnsupportedEncodingException {
        Map<String, String> out = new HashMap<String, String>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }

    static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** What a paySign.json answer signs: {orderId, amount, appid, partner, seller_id, notify_url} of a payable order. */
    interface Payee {
        String[] of() throws Fail;
    }

    /** paySign.json: Alipay's sign (code 0) or WeChat's prepay (retcode 0) of the payee's order, or the failure */
    static void paySign(HttpExchange exchange, boolean wechat, Payee payee) throws IOException {
        JsonObject out = new JsonObject();
        synchronized (Store.class) {
            try {
                String[] p = payee.of();
                String sign = Accounts.md5(p[0] + "|" + p[1] + "|" + str(Store.db, "signSalt"));
                out.addProperty(wechat ? "retcode" : "code", "0");
                if (wechat) {
                    out.addProperty("appid", p[2]);
                    out.addProperty("partnerid", p[3]);
                    out.addProperty("prepayid", "wx" + p[0]);
                    out.addProperty("noncestr", sign.substring(0, 16));
                    out.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    out.addProperty("package", "Sign=WXPay");
                    out.addProperty("sign", sign);
                } else {
                    out.addProperty("resultSign", sign);
                    out.addProperty("partner", p[3]);
                    out.addProperty("seller_id", p[4]);
                    out.addProperty("notify_url", p[5]);
                }
            } catch (Fail f) {
                out.addProperty(wechat ? "retcode" : "code", String.valueOf(f.code));
                out.addProperty(wechat ? "retmsg" : "msg", f.getMessage());
            }
        }
        reply(exchange, 200, "application/json", bytes(out.toString()));
    }

    /** {tn}: the UnionPay trade number of the order, prefix telling whose order it is */
    static JsonObject tn(String prefix, String orderId) {
        JsonObject out = new JsonObject();
        out.addProperty("tn", Accounts.md5(prefix + "|" + orderId + "|" + str(Store.db, "signSalt")).substring(0, 21));
        return data(out);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
