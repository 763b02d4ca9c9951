package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend (every HostType host): a small HTTP server on a free loopback
 * port, in the same JVM as the app, with its state in memory ({@link Store}) and its seed data in
 * backend/seed.json. It serves the paths of src/main/res/values/urls.xml and the literal
 * /api/v1/... paths of the code; each area registers its own routes (see the list in the
 * constructor). Replies carry "status" (0 = success) as the app's CommonResponseModel reads it.
 */
public final class BackendServer {

    /** A route's work: reads the call, changes the store, returns the reply. */
    public interface Handler {
        /**
         * @return a JsonElement (sent as JSON), a String (sent as text) or a {@link Store.Upload}
         *         (sent as its bytes)
         */
        Object handle(Call call) throws ApiError;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.segments = split(path);
            this.handler = handler;
        }

        /** Matches the path, filling {name} segments into vars; null when it doesn't match. */
        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || path.length != segments.length) {
                return null;
            }
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < segments.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    vars.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService executor;
    private final String url;

    private BackendServer(Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        store.setBaseUrl(url);

        // One line per area; each registers the routes of its jobs.
        AccountRoutes.register(this);
        StartupRoutes.register(this);
        DiscoveryRoutes.register(this);
        ChatRoutes.register(this);
        ReadingRoutes.register(this);
        AfterworkRoutes.register(this);
        ProfileRoutes.register(this);
        DailyTestRoutes.register(this);

        http.createContext("/", this::serve);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
    }

    /** Starts a server with the seed data of backend/seed.json on a free loopback port. */
    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer(Store.fromSeed());
        server.http.start();
        server.store.log("listening on " + server.url);
        return server;
    }

    /** The server's address, e.g. http://127.0.0.1:40123 (no trailing slash). */
    public String url() {
        return url;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public void get(String path, Handler handler) {
        routes.add(new Route("GET", path, handler));
    }

    public void post(String path, Handler handler) {
        routes.add(new Route("POST", path, handler));
    }

    public void put(String path, Handler handler) {
        routes.add(new Route("PUT", path, handler));
    }

    public void delete(String path, Handler handler) {
        routes.add(new Route("DELETE", path, handler));
    }

    private static String[] split(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = exchange.getRequestURI().getRawPath();
        String[] segments = split(path);
        for (int i = 0; i < segments.length; i++) {
            segments[i] = URLDecoder.decode(segments[i], "UTF-8");
        }
        try {
            Route found = null;
            Map<String, String> vars = null;
            for (Route route : routes) {
                vars = route.match(method, segments);
                if (vars != null) {
                    found = route;
                    break;
                }
            }
            if (found == null) {
                store.log(method + " " + path + " -> 404 (no route)");
                send(exchange, 404, "text/plain; charset=utf-8", ("no route: " + method + " " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call call = new Call(store, exchange, method, path, vars, readAll(exchange.getRequestBody()));
            Object reply;
            // One request at a time works on the state.
            synchronized (store) {
                try {
                    reply = found.handler.handle(call);
                } catch (ApiError e) {
                    reply = e.toJson();
                }
            }
            if (reply instanceof JsonElement) {
                JsonElement json = (JsonElement) reply;
                String status = json.isJsonObject() && ((JsonObject) json).has("status") ? ((JsonObject) json).get("status").getAsString() : "-";
                store.log(method + " " + path + " -> status " + status);
                send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof Store.Upload) {
                Store.Upload file = (Store.Upload) reply;
                store.log(method + " " + path + " -> " + file.bytes.length + " bytes");
                send(exchange, 200, file.contentType, file.bytes);
            } else {
                store.log(method + " " + path + " -> text");
                send(exchange, 200, "text/html; charset=utf-8", String.valueOf(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            store.log(method + " " + path + " -> 500 " + e);
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
