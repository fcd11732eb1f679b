/*
 * Stand-in for the servers the app cannot reach here: its own REST server (the release config's
 * https://api.example:9999/ with routes under api/ng/mart, api/ng/sm, api/gin/agent,
 * api/gin/ngeretail) and Google's reverse geocoding and place text search
 * (https://maps.googleapis.com/maps/api/...). It answers from a folder of JSON files (stubs/data)
 * and from what the app posted before. stubs/hosts points both host names at 127.0.0.1 and the
 * build makes its TLS key (target/stub-tls/stub.jks) and the trust store the app's JVM uses.
 * Run in-process by the tests and the start, or alone:
 *   java stub.server.StubServer <port[,port...]> <dataDir>
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One action: returns what is sent back as JSON (null = empty body). */
    public interface Handler {
        Object handle(Call c) throws Exception;
    }

    /** An answer other than 200; its message is the body text. */
    public static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A page sent as HTML rather than JSON (terms of use, the card payment page). */
    static final class Page {
        final String html;

        Page(String html) {
            this.html = html;
        }
    }

    /** One request: its controller and action, query (case-insensitive keys), body and user. */
    public static final class Call {
        public final String method, controller, action, extra;
        public final Map<String, String> query;
        public final JsonElement body;
        public final Store.User user;

        Call(String method, String controller, String action, String extra, Map<String, String> query,
             JsonElement body, Store.User user) {
            this.method = method;
            this.controller = controller;
            this.action = action;
            this.extra = extra;
            this.query = query;
            this.body = body;
            this.user = user;
        }

        /** The query value, or "" when it is missing. */
        public String q(String key) {
            String v = query.get(key);
            return v == null ? "" : v;
        }

        public JsonObject obj() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        public JsonArray arr() {
            return body != null && body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
        }

        /** The signed-in user; a call that needs one and has none is answered 401. */
        public Store.User me() {
            if (user == null)
                throw new Fail(401, "Unauthorized: no valid token");
            return user;
        }
    }

    public final Store store;
    final Map<String, Handler> routes = new HashMap<>();
    private final List<HttpsServer> servers = new ArrayList<>();
    private ExecutorService pool;
    private int[] ports = {};

    public StubServer(File dataDir) throws Exception {
        store = new Store(dataDir);
        ShopRoutes.register(this);
        StaffRoutes.register(this);
    }

    /** Registers a handler under one or more "Controller/Action" keys (comma-separated). */
    void on(String keys, Handler h) {
        for (String k : keys.split(","))
            routes.put(k.trim().toLowerCase(), h);
    }

    /** Listens on 127.0.0.1 at each port, with the key store of -Dstub.keyStore. */
    public StubServer start(int... ports) throws Exception {
        this.ports = ports;
        char[] pass = System.getProperty("stub.keyStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keyStore", "target/stub-tls/stub.jks"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        for (int port : ports) {
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", this::serve);
            s.setExecutor(pool);
            s.start();
            servers.add(s);
        }
        return this;
    }

    /** Starts again after stop, on the ports of the last start, with the data it holds. */
    public StubServer restart() throws Exception {
        return start(ports);
    }

    public void stop() {
        for (HttpsServer s : servers)
            s.stop(0);
        servers.clear();
        if (pool != null)
            pool.shutdownNow();
    }

    private void serve(HttpExchange ex) {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonElement body = text.isEmpty() ? null : JsonParser.parseString(text);
            if (body instanceof JsonNull)
                body = null;
            String[] seg = path.replaceAll("^/+", "").split("/");
            Object answer;
            if (path.startsWith("/maps/api/")) {
                synchronized (store) {
                    answer = Maps.answer(store, path, q);
                }
            } else {
                if (seg.length < 5 || !seg[0].equalsIgnoreCase("api"))
                    throw new Fail(404, "Not found: " + path);
                String extra = seg.length > 5 ? String.join("/", List.of(seg).subList(5, seg.length)) : "";
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                Call c = new Call(ex.getRequestMethod(), seg[3], seg[4], extra, q, body, store.userByToken(auth));
                Handler h = routes.get((seg[3] + "/" + seg[4]).toLowerCase());
                if (h == null)
                    h = routes.get(seg[3].toLowerCase() + "/*");
                synchronized (store) {
                    answer = h != null ? h.handle(c) : Generic.answer(store, c);
                }
            }
            if (answer instanceof Page) {
                type = "text/html; charset=utf-8";
                out = ((Page) answer).html.getBytes(StandardCharsets.UTF_8);
            } else {
                out = answer == null ? new byte[0] : Store.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            type = "text/plain; charset=utf-8";
            out = f.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 500;
            type = "text/plain; charset=utf-8";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        if (Boolean.getBoolean("stub.log"))
            System.err.println("stub: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            if (out.length > 0)
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
        } catch (Exception ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (raw != null)
            for (String part : raw.split("&")) {
                if (part.isEmpty())
                    continue;
                int i = part.indexOf('=');
                String k = i < 0 ? part : part.substring(0, i);
                String v = i < 0 ? "" : part.substring(i + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        return q;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: StubServer <port[,port...]> <dataDir>");
            System.exit(2);
        }
        String[] p = args[0].split(",");
        int[] ports = new int[p.length];
        for (int i = 0; i < p.length; i++)
            ports[i] = Integer.parseInt(p[i].trim());
        new StubServer(new File(args[1])).start(ports);
        System.err.println("stub server on 127.0.0.1:" + args[0] + " with data " + args[1]);
        Thread.currentThread().join();
    }
}
