// Stand-in for the app's REST server (spec: notes/server.md), for tests and local runs. Data is kept
// in memory, per user, and every answer comes from what clients uploaded. Accounts are standard
// (unpaid); nothing here makes a user pro.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer implements HttpHandler {
    private static final ObjectMapper M = new ObjectMapper();
    /** Download kinds, in the order sync/many lists them. */
    private static final String[] KINDS = {"boxes", "contact_groups", "contacts", "contexts", "projects", "tags",
            "tasks", "task_comments", "notices", "goals", "subtasks"};
    private static final String[] SYSTEM_BOXES = {"inbox", "today", "next", "tomorrow", "scheduled", "someday",
            "waiting", "projects", "completed", "trash", "doitnow"};
    private static final Map<String, String> PATH_KINDS = Map.of("tags", "tags", "contexts", "contexts",
            "goals", "goals", "projects", "projects", "tasks", "tasks", "subtasks", "subtasks", "boxes", "boxes",
            "comments", "task_comments", "notices", "notices");
    private static final Map<String, String> NOTICE_KEYS = Map.of("uuid", "id", "senderId", "sender_id",
            "senderEmail", "sender_mail", "senderNickname", "sender_nickname", "noticeType", "notice_type",
            "forcePopup", "force_popup", "targetId", "target_id", "taskRepeatNo", "task_repeatno",
            "createdAt", "created");
    private static final List<String> STAMPS = List.of("updated", "completed", "trashed", "archived", "deleted");
    private static StandInServer sRunning;

    private final HttpServer mServer;
    private final Map<String, Account> mAccounts = new LinkedHashMap<>();
    private String mVersion = "0.0.0";
    private long mLastTick;
    private int mLastId;

    private static class Account {
        String password;
        ObjectNode user;
        final Map<String, Map<String, ObjectNode>> data = new HashMap<>();

        Map<String, ObjectNode> kind(String kind) {
            return data.computeIfAbsent(kind, k -> new LinkedHashMap<>());
        }
    }

    private record Reply(int code, String body) {
    }

    private StandInServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this);
        mServer.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        mServer.start();
    }

    /** Starts the server on port (0 = any free port), or returns the one already running. */
    public static synchronized StandInServer start(int port) {
        if (sRunning == null) {
            try {
                sRunning = new StandInServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return sRunning;
    }

    public void stop() {
        synchronized (StandInServer.class) {
            mServer.stop(0);
            if (sRunning == this) sRunning = null;
        }
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** The version versions/android and versions/android_intl answer. */
    public synchronized void setVersion(String version) {
        mVersion = version;
    }

    /** Forgets every account and the version set. */
    public synchronized void clear() {
        mAccounts.clear();
        mVersion = "0.0.0";
    }

    /** Registers as POST accounts does, with this JVM's offset. Returns null, or the error code. */
    public synchronized String register(String username, String account, String password) {
        ObjectNode b = M.createObjectNode().put("username", username).put("account", account).put("password", password)
                .put("offset", TimeZone.getDefault().getRawOffset() / 3600000.0);
        return register(b);
    }

    /** The stored user object (live), or null. */
    public synchronized ObjectNode user(String username) {
        Account a = mAccounts.get(username);
        return a == null ? null : a.user;
    }

    /** The stored items of a kind (a sync/many key, or "purchases" / "aes"), live, in upload order. */
    public synchronized List<ObjectNode> items(String username, String kind) {
        Account a = mAccounts.get(username);
        return a == null ? new ArrayList<>() : new ArrayList<>(a.kind(kind).values());
    }

    /** Stores an item in download format for a user, as if another client had made it. */
    public synchronized void put(String username, String kind, ObjectNode item) {
        Account a = mAccounts.get(username);
        if (a == null) throw new IllegalArgumentException("no user " + username);
        strip(item);
        item.put("updated", tick());
        a.kind(kind).put(key(kind, item.path(kind.equals("notices") ? "id" : "uuid").asText(),
                item.path("repeat_no").asText("")), item);
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Stand-in server on http://localhost:" + s.port() + "/");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), charset(ex.getRequestHeaders().getFirst("Content-Type")));
            Reply r;
            synchronized (this) {
                try {
                    r = route(ex.getRequestMethod(), ex.getRequestURI().getRawPath().replaceFirst("^/+", ""),
                            ex.getRequestURI().getRawQuery(), text, ex.getRequestHeaders().getFirst("Authorization"));
                } catch (RuntimeException e) {
                    r = error(400, "code", "E400", String.valueOf(e));
                }
            }
            byte[] out = r.body.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            if (r.code == 401) ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"doit\"");
            ex.sendResponseHeaders(r.code, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private Reply route(String method, String path, String rawQuery, String text, String auth) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) query.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        JsonNode body = null;
        try {
            if (!text.isBlank()) body = M.readTree(text);
        } catch (IOException e) {
            return error(400, "code", "E400", "bad json");
        }
        if (body != null && !body.isObject()) body = null;
        String[] p = path.split("/");
        if (method.equals("POST") && path.equals("accounts")) {
            String code = body == null ? "E10001" : register((ObjectNode) body);
            return code == null ? ok(M.createObjectNode()) : error(400, "code", code, "register failed");
        }
        if (method.equals("GET") && p.length == 2 && p[0].equals("versions")) {
            return ok(M.createObjectNode().put("version", mVersion));
        }
        Account a = authorize(auth);
        if (a == null) return error(401, "code", "E401", "unauthorized");
        switch (method + " " + path) {
            case "GET sync/many":
                return ok(dump(a, query.get("updated_after")));
            case "GET accounts/info":
                return ok(M.createObjectNode());
            case "PUT accounts/update":
                if (body != null) merge(a.user, ((ObjectNode) body).retain("week_start", "time_format", "date_format"));
                a.user.put("updated", tick());
                return ok(a.user);
            case "POST payment/android":
                if (body != null) a.kind("purchases").put(body.path("tno").asText("p" + a.kind("purchases").size()), (ObjectNode) body);
                return ok(M.createObjectNode());
            case "POST aes":
                if (body != null) a.kind("aes").put(String.valueOf(a.kind("aes").size()), (ObjectNode) body);
                return ok(M.createObjectNode());
            case "GET calendar/pull":
                if (a.user.path("google_token").asText("").isEmpty()) return error(400, "error", "E41201", "no google token");
                if (!isValidPro(a.user)) return error(402, "error", "E402", "just for pro");
                return ok(M.createObjectNode());
            default:
        }
        String kind = PATH_KINDS.get(p[0]);
        if (kind != null && method.equals("POST") && p.length == 1 && !kind.equals("boxes") && !kind.equals("notices")) {
            if (body == null || body.path("uuid").asText("").isEmpty()) return error(400, "code", "E400", "uuid required");
            return ok(upsert(a, kind, body.path("uuid").asText(), body.path("repeat_no").asText(""), (ObjectNode) body));
        }
        if (kind != null && method.equals("PUT") && p.length == 3) {
            String id = URLDecoder.decode(p[2], UTF_8);
            String repeatNo = query.containsKey("repeat_no") ? query.get("repeat_no") : body == null ? "" : body.path("repeat_no").asText("");
            if (p[1].equals("update")) {
                if (kind.equals("boxes") && !a.kind(kind).containsKey(id)) return ok(M.createObjectNode());
                return ok(upsert(a, kind, id, repeatNo, body == null ? M.createObjectNode() : (ObjectNode) body));
            }
            ObjectNode item = a.kind(kind).get(key(kind, id, repeatNo));
            if (List.of("trash", "untrash", "complete", "uncomplete", "clear", "delete", "archive", "read", "pass", "reject").contains(p[1])) {
                if (item != null) apply(item, p[1]);
                if (kind.equals("contexts") && p[1].equals("delete")) {
                    // The client clears its own tasks' context without logging them: so does the server.
                    for (ObjectNode t : a.kind("tasks").values()) {
                        if (id.equals(t.path("context_id").asText())) t.put("updated", tick()).remove("context_id");
                    }
                }
                return ok(item == null ? M.createObjectNode() : item);
            }
        }
        return error(404, "code", "E404", "not found");
    }

    private String register(ObjectNode b) {
        String username = b.path("username").asText("").trim();
        String password = b.path("password").asText("");
        String account = b.path("account").asText("").trim();
        if (username.isEmpty()) return "E10001";
        if (!username.contains("@")) return "E10003";
        if (password.isEmpty()) return "E10005";
        if (mAccounts.containsKey(username)) return "E10002";
        for (Account x : mAccounts.values()) {
            if (!account.isEmpty() && account.equals(x.user.path("account").asText())) return "E10004";
        }
        String id = "u" + (++mLastId);
        double offset = b.path("offset").asDouble(0);
        long minutes = Math.round(Math.abs(offset) * 60);
        Account a = new Account();
        a.password = password;
        a.user = M.createObjectNode().put("id", id).put("username", username).put("account", account)
                .put("nickname", account.isEmpty() ? username : account).put("language", b.path("language").asText("en"))
                .put("user_timezone", String.format(Locale.ROOT, "(GMT%s%02d:%02d)", offset < 0 ? "-" : "+", minutes / 60, minutes % 60))
                .put("week_start", b.path("week_start").asText("Sunday")).put("account_type", "standard")
                .put("pay_type", "free").put("birthday_year", 0).put("birthday_month", 0).put("birthday_day", 0)
                .put("updated", tick());
        for (int i = 0; i < SYSTEM_BOXES.length; i++) {
            String uuid = "box-" + SYSTEM_BOXES[i] + "-" + id;
            a.kind("boxes").put(uuid, M.createObjectNode().put("uuid", uuid).put("type", SYSTEM_BOXES[i])
                    .put("pos", i + 1).put("hidden", false).put("deleted", 0).put("updated", tick()));
        }
        mAccounts.put(username, a);
        return null;
    }

    private Account authorize(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int i = pair.indexOf(':');
        if (i < 0) return null;
        String name = pair.substring(0, i);
        Account a = mAccounts.get(name);
        if (a == null) {
            for (Account x : mAccounts.values()) {
                if (name.equals(x.user.path("account").asText())) a = x;
            }
        }
        return a != null && a.password.equals(pair.substring(i + 1)) ? a : null;
    }

    private static boolean isValidPro(ObjectNode user) {
        String type = user.path("account_type").asText(), today = LocalDate.now(ZoneOffset.UTC).toString();
        return (type.equals("pro") || type.equals("trypro"))
                && user.path("pay_start_at").asText("9").compareTo(today) <= 0
                && user.path("pay_end_at").asText("").compareTo(today) >= 0;
    }

    private ObjectNode dump(Account a, String updatedAfter) {
        long since = updatedAfter == null ? Long.MIN_VALUE : Long.parseLong(updatedAfter.trim());
        ObjectNode r = M.createObjectNode();
        r.put("server_time", tick());
        r.set("user", a.user);
        for (String kind : KINDS) {
            ArrayNode list = r.putArray(kind);
            for (ObjectNode item : a.kind(kind).values()) {
                if (item.path("updated").asLong() > since) list.add(item);
            }
        }
        return r;
    }

    /** Merges an uploaded body, renamed to the download format, into the item under (id, repeatNo). */
    private ObjectNode upsert(Account a, String kind, String id, String repeatNo, ObjectNode body) {
        String key = key(kind, id, repeatNo);
        ObjectNode old = a.kind(kind).get(key);
        ObjectNode item = old == null ? M.createObjectNode() : old;
        ObjectNode n = body.deepCopy();
        switch (kind) {
            case "contexts" -> n.retain("uuid", "name", "pos", "group_by");
            case "boxes" -> n.retain("group_by", "now_index");
            case "subtasks" -> {
                JsonNode done = n.remove("completed");
                if (done != null && done.isBoolean()) {
                    n.put("completed", !done.asBoolean() ? 0 : item.path("completed").asLong() > 0 ? item.path("completed").asLong() : tick());
                }
                n.remove(List.of("updated", "trashed", "archived", "deleted"));
                if (n.path("created").asLong() <= 0) n.remove("created");
            }
            case "task_comments" -> {
                if (n.has("createdAt")) n.set("created", n.remove("createdAt"));
                n.remove("updatedAt");
                if (n.path("created").asLong() <= 0) n.remove("created");
            }
            case "notices" -> {
                for (Map.Entry<String, String> e : NOTICE_KEYS.entrySet()) {
                    if (n.has(e.getKey())) n.set(e.getValue(), n.remove(e.getKey()));
                }
                n.remove(List.of("updatedAt", "deletedAt"));
            }
            default -> n.remove(STAMPS);
        }
        merge(item, n);
        if (kind.equals("notices")) item.put("id", id);
        else if (!kind.equals("boxes")) item.put("uuid", id);
        if (kind.equals("tasks")) {
            if (repeatNo.isEmpty()) item.remove("repeat_no");
            else item.put("repeat_no", repeatNo);
        }
        if ((kind.equals("subtasks") || kind.equals("task_comments")) && !item.has("created")) item.put("created", tick());
        if (kind.equals("task_comments") && !item.has("user_id")) item.set("user_id", a.user.get("id"));
        item.put("updated", tick());
        a.kind(kind).put(key, item);
        return item;
    }

    private void apply(ObjectNode item, String op) {
        long now = tick();
        switch (op) {
            case "complete" -> item.put("completed", now);
            case "uncomplete" -> item.put("completed", 0);
            case "trash" -> item.put("trashed", now);
            case "untrash" -> item.put("trashed", 0);
            case "archive" -> item.put("archived", now);
            case "read" -> item.put("read", true);
            case "pass" -> item.put("result", "ACCEPT");
            case "reject" -> item.put("result", "REJECT");
            default -> item.put("deleted", now);
        }
        item.put("updated", tick());
    }

    /** Top-level nulls remove a key; nested nulls are dropped, so downloads hold none. */
    private static void merge(ObjectNode item, ObjectNode changes) {
        List<String> names = new ArrayList<>();
        changes.fieldNames().forEachRemaining(names::add);
        for (String name : names) {
            JsonNode v = changes.get(name);
            if (v.isNull()) item.remove(name);
            else item.set(name, strip(v));
        }
    }

    private static JsonNode strip(JsonNode v) {
        if (v instanceof ObjectNode o) {
            List<String> nulls = new ArrayList<>();
            o.fields().forEachRemaining(e -> {
                if (e.getValue().isNull()) nulls.add(e.getKey());
                else strip(e.getValue());
            });
            o.remove(nulls);
        } else if (v instanceof ArrayNode list) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).isNull()) list.remove(i);
                else strip(list.get(i));
            }
        }
        return v;
    }

    /** The request's declared charset (Apache's StringEntity defaults to ISO-8859-1), else UTF-8. */
    private static Charset charset(String contentType) {
        int i = contentType == null ? -1 : contentType.toLowerCase(Locale.ROOT).indexOf("charset=");
        try {
            return i < 0 ? UTF_8 : Charset.forName(contentType.substring(i + 8).split(";")[0].replace("\"", "").trim());
        } catch (IllegalArgumentException e) {
            return UTF_8;
        }
    }

    private static String key(String kind, String id, String repeatNo) {
        return kind.equals("tasks") ? id + "|" + repeatNo : id;
    }

    /** Strictly increasing milliseconds, so an item written after a sync/many is newer than its server_time. */
    private long tick() {
        mLastTick = Math.max(System.currentTimeMillis(), mLastTick + 1);
        return mLastTick;
    }

    private static Reply ok(JsonNode body) throws IOException {
        return new Reply(200, M.writeValueAsString(body));
    }

    private static Reply error(int code, String key, String value, String message) throws IOException {
        return new Reply(code, M.writeValueAsString(M.createObjectNode().put(key, value).put("message", message)));
    }
}
