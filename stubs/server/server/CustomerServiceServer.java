/*
 * Replacement for the customer-service SDK's server (not available here): a JDK HTTP server on
 * 127.0.0.1 that answers every path api.ServiceApi calls. It checks the signature and sign values
 * the SDK computes, keeps customers, queue, sessions, messages, replies and votes in memory while
 * it runs, and answers {"code","message",...} from that state (code 1000 = success).
 */
package server;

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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CustomerServiceServer {

    /** A refused request, answered as {"code": code, "message": message}. */
    static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Route {
        JsonObject handle(Req r) throws Exception;
    }

    /** One request: its query pairs, all its fields (query, form and top-level JSON values) and JSON body. */
    static class Req {
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> fields = new LinkedHashMap<>();
        JsonObject json = new JsonObject();

        String get(String k) {
            String v = fields.get(k);
            return v == null ? "" : v;
        }

        int getInt(String k) {
            try {
                return Integer.parseInt(get(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private final String key;
    /** The app id the app ships; requests carry it as app_id, which is stored but not checked. */
    private final String appId;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> paths = new HashMap<>();
    private int next = 100;

    // seed data
    private final JsonArray articles = rows("[{id:1,subject:'Reset your password',content:'Open Settings and choose Reset password.'},"
            + "{id:2,subject:'Download courses',content:'Cached chapters play offline.'},"
            + "{id:3,subject:'Refunds',content:'A refund reaches your account within 7 days.'}]");
    private final JsonArray agents = rows("[{agent_id:'11',nick_name:'Anna',group_id:'1',jid:'anna@cs',online:true},"
            + "{agent_id:'12',nick_name:'Ben',group_id:'2',jid:'ben@cs',online:false}]");
    private final JsonArray options = rows("[{id:'1',text:'Satisfied'},{id:'2',text:'Neutral'},{id:'3',text:'Unsatisfied'}]");
    private final JsonArray faq = rows("[{question_id:1,question:'How do I reset my password',answer:'Use Settings > Reset password.'},"
            + "{question_id:2,question:'How do I download a course',answer:'Tap the download icon of a chapter.'},"
            + "{question_id:3,question:'When do I get a refund',answer:'Within 7 days.'}]");

    // state
    private final List<JsonObject> customers = new ArrayList<>();
    private final List<String> queue = new ArrayList<>();
    private final Map<String, JsonObject> presessions = new HashMap<>();
    private final Map<String, JsonObject> subSessions = new HashMap<>();
    private final Map<String, String> votes = new HashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> queueMessages = new ArrayList<>();
    private final List<JsonObject> imReplies = new ArrayList<>();
    private final Map<String, JsonArray> ticketReplies = new HashMap<>();
    private final Map<String, JsonObject> robotSessions = new HashMap<>();

    public CustomerServiceServer(int port, String appKey, String appId) throws IOException {
        this.key = appKey;
        this.appId = appId;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        register();
    }

    public CustomerServiceServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private void route(String method, String path, Route r) {
        routes.put(method + " " + path, r);
        paths.put(path, true);
    }

    private void register() {
        route("POST", "/sdk/customers/init", r -> {
            sig(r);
            JsonObject c = r.json.getAsJsonObject("customer");
            String pk = str(c, "primary_key");
            String id = str(c, pk);
            if (id.isEmpty()) {
                throw new Refusal(1001, "missing customer." + pk);
            }
            JsonObject stored = null;
            for (JsonObject s : customers) {
                if (id.equals(str(s, pk))) {
                    stored = s;
                }
            }
            JsonObject a = answer(stored == null ? "customer created" : "customer updated");
            if (stored == null) {
                stored = new JsonObject();
                stored.addProperty("id", next++);
                customers.add(stored);
            }
            for (Map.Entry<String, JsonElement> e : c.entrySet()) {
                stored.add(e.getKey(), e.getValue());
            }
            stored.add("device", r.json.get("device"));
            stored.addProperty("app_id", r.get("app_id"));
            a.add("customer", stored);
            return a;
        });
        route("POST", "/sdk/customers/push", r -> {
            JsonObject c = cust(r);
            c.addProperty("status", r.get("status"));
            c.addProperty("device_token", r.get("device_token"));
            return answer("ok", "status", r.get("status"), "device_token", r.get("device_token"));
        });
        route("GET", "/sdk/articles.json", r -> {
            signQ(r);
            JsonArray list = new JsonArray();
            for (JsonElement e : articles) {
                list.add(pick(e.getAsJsonObject(), "id", "subject"));
            }
            return answer("ok", "articles", list);
        });
        route("GET", "/sdk/articles/{id}.json", r -> {
            signQ(r);
            JsonObject a = find(articles, "id", r.get("id"));
            if (a == null) {
                throw new Refusal(1004, "article not found");
            }
            return answer("ok", "article", a);
        });
        route("GET", "/sdk/articles/search.json", r -> {
            String q = r.get("q");
            String signed = "q=" + q + (r.query.containsKey("app_id") ? "&app_id=" + r.get("app_id") : "") + "&" + key;
            if (!signString(signed).equals(r.get("sign"))) {
                throw new Refusal(1002, "bad sign");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : articles) {
                JsonObject a = e.getAsJsonObject();
                if ((str(a, "subject") + "\n" + str(a, "content")).toLowerCase().contains(q.toLowerCase())) {
                    list.add(pick(a, "id", "subject"));
                }
            }
            return answer("ok", "articles", list);
        });
        route("POST", "/sdk/presessions", r -> {
            cust(r);
            String id = String.valueOf(next++);
            presessions.put(id, pick(r, "sdk_token", "agent_id", "group_id", "redirect"));
            return answer("ok", "pre_session_id", id);
        });
        route("POST", "/sdk/agents/assign", r -> {
            JsonObject c = cust(r);
            if (r.fields.containsKey("pre_session_log")) {
                c.addProperty("pre_session_log", r.get("pre_session_log").replace("%26", "&"));
            }
            JsonObject agent = find(agents, "agent_id", r.get("agent_id"));
            for (JsonElement e : agents) {
                JsonObject a = e.getAsJsonObject();
                if (agent == null && a.get("online").getAsBoolean() && str(a, "group_id").equals(r.get("group_id"))) {
                    agent = a;
                }
            }
            agent = agent != null ? agent : find(agents, "online", "true");
            if (agent != null && agent.get("online").getAsBoolean()) {
                String sub = String.valueOf(next++);
                JsonObject session = pick(agent, "agent_id");
                session.addProperty("sdk_token", r.get("sdk_token"));
                subSessions.put(sub, session);
                return answer("ok", "status", "chatting", "agent", pick(agent, "agent_id", "nick_name", "jid", "group_id"),
                        "im_sub_session_id", sub);
            }
            if (!queue.contains(r.get("sdk_token"))) {
                queue.add(r.get("sdk_token"));
            }
            return answer("ok", "status", "queueing", "queue_position", queue.indexOf(r.get("sdk_token")) + 1);
        });
        route("POST", "/sdk/queue/quit", r -> {
            cust(r);
            boolean removed = queue.remove(r.get("sdk_token"));
            return answer("ok", "mode", r.get("mode"), "removed", removed, "queue_size", queue.size());
        });
        route("POST", "/sdk/im/status", r -> {
            cust(r);
            JsonObject a = find(agents, "jid", r.get("jid"));
            return answer("ok", "status", a != null && a.get("online").getAsBoolean() ? "online" : "offline");
        });
        route("POST", "/sdk/messages/save", r -> {
            need(r, "url", "customer_id");
            messages.add(r.json);
            int seq = 0;
            for (JsonObject m : messages) {
                seq += str(m, "customer_id").equals(r.get("customer_id")) ? 1 : 0;
            }
            return answer("ok", "message_id", r.get("message_id"), "seq", seq);
        });
        route("POST", "/sdk/queue/messages", r -> {
            need(r, "nonce", "echostr");
            queueMessages.add(r.json);
            return answer("ok", "count", queueMessages.size());
        });
        route("POST", "/sdk/messages/offline", r -> {
            cust(r);
            JsonArray list = new JsonArray();
            boolean after = r.get("more_marking").isEmpty();
            for (JsonObject m : messages) {
                if (after && str(m, "sdk_token").equals(r.get("sdk_token"))) {
                    list.add(pick(m, "message_id", "message_type", "body"));
                }
                after |= str(m, "message_id").equals(r.get("more_marking"));
            }
            String last = list.size() == 0 ? "" : str(list.get(list.size() - 1).getAsJsonObject(), "message_id");
            return answer("ok", "messages", list, "more_marking", last);
        });
        route("POST", "/sdk/im/replies", r -> {
            cust(r);
            JsonObject reply = pick(r, "sdk_token", "content", "message_id", "msg_type");
            reply.addProperty("reply_id", next++);
            imReplies.add(reply);
            return answer("ok", "reply_id", reply.get("reply_id"));
        });
        route("GET", "/sdk/tickets/replies", r -> {
            signQ(r);
            cust(r);
            JsonArray all = ticketReplies.computeIfAbsent(r.get("sdk_token"), k -> new JsonArray());
            int page = r.getInt("page") > 0 ? r.getInt("page") : 1;
            int per = r.getInt("per_page") > 0 ? r.getInt("per_page") : 20;
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * per; i < Math.min(all.size(), page * per); i++) {
                list.add(all.get(i));
            }
            return answer("ok", "replies", list, "page", page, "total", all.size());
        });
        route("POST", "/sdk/tickets/replies", r -> {
            cust(r);
            JsonArray all = ticketReplies.computeIfAbsent(r.get("sdk_token"), k -> new JsonArray());
            JsonObject reply = pick(r, "message_id", "content", "platform");
            reply.addProperty("id", next++);
            all.add(reply);
            return answer("ok", "reply_id", reply.get("id"), "total", all.size());
        });
        route("POST", "/sdk/survey/has", r -> {
            cust(r);
            String sub = r.get("im_sub_session_id");
            return answer("ok", "has_survey", subSessions.containsKey(sub) && !votes.containsKey(sub));
        });
        route("POST", "/sdk/survey/options", r -> {
            cust(r);
            return answer("ok", "options", options, "voted", votes.containsKey(r.get("im_sub_session_id")));
        });
        route("POST", "/sdk/survey/vote", r -> {
            cust(r);
            if (find(options, "id", r.get("option_id")) == null) {
                throw new Refusal(1004, "unknown option");
            }
            votes.put(r.get("im_sub_session_id"), r.get("option_id"));
            return answer("ok", "im_sub_session_id", r.get("im_sub_session_id"), "option_id", r.get("option_id"));
        });
        route("GET", "/sdk/upload/info", r -> {
            signQ(r);
            cust(r);
            String k = r.get("key").isEmpty() ? "sdk/" + r.get("sdk_token") + "/" + r.get("timestamp") : r.get("key");
            return answer("ok", "key", k, "oss_marking", r.get("oss_marking"));
        });
        route("POST", "/robot/init", r -> {
            sig(r);
            String id = String.valueOf(next++);
            JsonObject s = pick(r, "customer_id");
            s.add("customer", r.json.get("customer"));
            s.add("messages", new JsonArray());
            s.addProperty("steps", 0);
            robotSessions.put(id, s);
            return answer("ok", "session_id", Integer.parseInt(id));
        });
        route("POST", "/robot/message", r -> {
            sess(r).getAsJsonArray("messages").add(r.json.get("message"));
            return answer("ok", "session_id", r.getInt("session_id"), "log_id", next++);
        });
        route("POST", "/robot/tips", r -> {
            sess(r);
            String content = str(r.json.getAsJsonObject("message"), "content").toLowerCase();
            JsonArray tips = new JsonArray();
            for (JsonElement e : faq) {
                if (str(e.getAsJsonObject(), "question").toLowerCase().contains(content)) {
                    tips.add(pick(e.getAsJsonObject(), "question_id", "question"));
                }
            }
            return answer("ok", "tips", tips);
        });
        route("POST", "/robot/hit", r -> {
            sess(r);
            JsonObject hit = null;
            for (JsonElement e : faq) {
                JsonObject f = e.getAsJsonObject();
                boolean match = r.getInt("question_id") > 0 ? str(f, "question_id").equals(r.get("question_id"))
                        : str(f, "question").toLowerCase().contains(r.get("question").toLowerCase());
                hit = hit == null && match ? f : hit;
            }
            if (hit == null) {
                throw new Refusal(1004, "no answer");
            }
            return answer("ok", "question_id", hit.get("question_id"), "answer", hit.get("answer"));
        });
        route("POST", "/robot/flow", r -> {
            JsonObject s = sess(r);
            s.addProperty("steps", s.get("steps").getAsInt() + 1);
            return answer("ok", "flow_id", r.getInt("flow_id"), "steps", s.get("steps"));
        });
        route("POST", "/robot/survey/has", r -> answer("ok", "has_survey", !sess(r).has("vote")));
        route("POST", "/robot/survey", r -> {
            sess(r).addProperty("vote", r.get("option_id"));
            return answer("ok", "session_id", r.getInt("session_id"), "option_id", r.getInt("option_id"));
        });
    }

    // checks

    /** SIG: signature == sign(KEY, sdk_token, timestamp, nonce). */
    private void sig(Req r) throws Refusal {
        try {
            String want = signString(key + "+" + r.get("sdk_token") + "+" + Long.parseLong(r.get("timestamp"))
                    + "+" + Long.parseLong(r.get("nonce")));
            if (want.equals(r.get("signature"))) {
                return;
            }
        } catch (NumberFormatException e) {
            // not a number: refused below
        }
        throw new Refusal(1002, "bad signature");
    }

    /** SIGN: sign == signString(sorted non-empty query pairs + KEY). */
    private void signQ(Req r) throws Refusal, IOException {
        StringBuilder q = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(r.query).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getValue().isEmpty()) {
                q.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
            }
        }
        if (!signString(q + key).equals(r.query.get("sign"))) {
            throw new Refusal(1002, "bad sign");
        }
    }

    /** SIG, then CUST: the customer stored for the request's sdk_token. */
    private JsonObject cust(Req r) throws Refusal {
        sig(r);
        for (JsonObject c : customers) {
            if (str(c, "sdk_token").equals(r.get("sdk_token"))) {
                return c;
            }
        }
        throw new Refusal(1003, "unknown customer");
    }

    /** SIG, then SESS: the stored robot session. */
    private JsonObject sess(Req r) throws Refusal {
        sig(r);
        JsonObject s = robotSessions.get(r.get("session_id"));
        if (s == null) {
            throw new Refusal(1003, "unknown session");
        }
        return s;
    }

    private static void need(Req r, String... names) throws Refusal {
        for (String n : names) {
            if (r.get(n).isEmpty()) {
                throw new Refusal(1001, "missing " + n);
            }
        }
    }

    static String signString(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // JSON helpers

    private static JsonArray rows(String json) {
        return JsonParser.parseString(json).getAsJsonArray();
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null || k == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject find(JsonArray rows, String field, String value) {
        for (JsonElement e : rows) {
            if (!value.isEmpty() && str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject pick(JsonObject from, String... names) {
        JsonObject o = new JsonObject();
        for (String n : names) {
            if (from.has(n)) {
                o.add(n, from.get(n));
            }
        }
        return o;
    }

    private static JsonObject pick(Req r, String... names) {
        JsonObject o = new JsonObject();
        for (String n : names) {
            if (r.fields.containsKey(n)) {
                o.addProperty(n, r.get(n));
            }
        }
        return o;
    }

    /** The success envelope plus name/value pairs. */
    private static JsonObject answer(String message, Object... pairs) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1000);
        o.addProperty("message", message);
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) pairs[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) pairs[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) pairs[i], (Boolean) v);
            } else {
                o.addProperty((String) pairs[i], String.valueOf(v));
            }
        }
        return o;
    }

    // HTTP

    private synchronized void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String out;
        try {
            Req r = new Req();
            parse(ex.getRequestURI().getRawQuery(), r.query);
            r.fields.putAll(r.query);
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json")) {
                r.json = JsonParser.parseString(body).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        r.fields.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } else {
                parse(body, r.fields);
            }
            String path = ex.getRequestURI().getPath();
            if (!paths.containsKey(path) && path.matches("/sdk/articles/\\d+\\.json")) {
                r.fields.put("id", path.substring(14, path.length() - 5));
                path = "/sdk/articles/{id}.json";
            }
            Route route = routes.get(ex.getRequestMethod() + " " + path);
            if (!paths.containsKey(path) || route == null) {
                status = paths.containsKey(path) ? 405 : 404;
                out = status == 404 ? "not found" : "method not allowed";
            } else {
                JsonObject a;
                try {
                    a = route.handle(r);
                } catch (Refusal f) {
                    a = new JsonObject();
                    a.addProperty("code", f.code);
                    a.addProperty("message", f.getMessage());
                }
                out = a.toString();
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e);
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=UTF-8" : "text/plain");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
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

    /** Runs the server until the process is stopped: {@code CustomerServiceServer [port [appKey [appId]]]}. */
    public static void main(String[] args) throws IOException {
        CustomerServiceServer s = new CustomerServiceServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                args.length > 1 ? args[1] : "cs-stub-key", args.length > 2 ? args[2] : "cs-stub-app").start();
        System.out.println("customer-service server on http://127.0.0.1:" + s.port());
    }
}
