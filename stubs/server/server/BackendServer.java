/*
 * Replacement for the app's backend server (not available here): a JDK HTTP server on this
 * machine that answers the endpoints the app calls. It loads one seed-data file,
 * stubs/server/server/seed.json, keeps its state in memory while it runs, and computes each
 * answer from that state and the request. The routes of each area live in their own class
 * (CoreRoutes, ...), registered in the constructor.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    public static final int DEFAULT_PORT = 8080;
    public static final String SEED = "stubs/server/server/seed.json";

    /** One request: its path, method and parameters (query and form fields together). */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Call(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        /** The parameter, or "" when missing. */
        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** A route answers a JsonObject (errcode/errmsg added when missing), a String (HTML) or a byte[] (file). */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** A route's refusal: answered as {"errcode": code, "errmsg": message}. */
    public static class Failure extends Exception {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public final JsonObject data;
    /** sessionid -> uid of every open session. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final Gson gson = new Gson();

    public BackendServer(int port) throws IOException {
        try (Reader in = Files.newBufferedReader(new File(SEED).toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        // each area registers its routes here: XxxRoutes.register(this);
        QbankRoutes.register(this);
        CoreRoutes.register(this);
        ShopRoutes.register(this);
        AccountRoutes.register(this);
        OfflineRoutes.register(this);
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
    }

    public BackendServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's settings point at. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A seed table (created empty when the seed has none). */
    public synchronized JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first row of a table whose field equals the value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    public String openSession(String uid) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, uid);
        return id;
    }

    /** The uid of the call's session; an unknown session is refused with 40006. */
    public String uid(Call call) throws Failure {
        String uid = sessions.get(call.get("sessionid"));
        if (uid == null) {
            throw new Failure(40006, "登录已失效");
        }
        return uid;
    }

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", 0);
        o.addProperty("errmsg", "ok");
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=UTF-8";
        int status = 200;
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            String path = ex.getRequestURI().getPath();
            Route route = routes.get(path);
            if (route == null) {
                status = 404;
                out = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else {
                Object answer;
                try {
                    answer = route.handle(new Call(ex.getRequestMethod(), path, params));
                } catch (Failure f) {
                    JsonObject o = new JsonObject();
                    o.addProperty("errcode", f.code);
                    o.addProperty("errmsg", f.getMessage());
                    answer = o;
                }
                if (answer instanceof byte[]) {
                    out = (byte[]) answer;
                    type = "application/octet-stream";
                } else if (answer instanceof String) {
                    out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=UTF-8";
                } else {
                    JsonObject o = (JsonObject) answer;
                    if (!o.has("errcode")) {
                        o.addProperty("errcode", 0);
                    }
                    if (!o.has("errmsg")) {
                        o.addProperty("errmsg", "ok");
                    }
                    out = gson.toJson(o).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server until the process is stopped: {@code BackendServer [port]}. */
    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT).start();
        System.out.println("backend on " + s.url());
    }
}
