// Stand-in for the app's catalogue backend, which can't be had here: see the class comment below.
package catalog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's catalogue backend (the host named in data/api/RestApi.kt), which can't be
 * had here: a small HTTP server on this machine (JDK HttpServer and Gson). Its catalogue comes from
 * stubs/server/catalog.json, the asset's rows plus a few newer ones; every row gets the next stamp
 * as it is stored. It issues tokens, answers v5/check and the nine list calls from the stamps sent,
 * and keeps users, their marks and the replies it gets in memory. Errors are JSON {code, message}.
 *
 * Run: java -cp <gson jar> stubs/server/catalog/CatalogServer.java [port] [catalogue file]
 */
public class CatalogServer {
    /** Table, list call, its stamp in the check request, its flag in the check answer. */
    private static final String[][] TABLES = {
            {"tags", "/v1/taglist", "tag_timestamp", "tag_update"},
            {"anime", "/v1/animelist", "anime_timestamp", "anime_update"},
            {"authors", "/v1/authors", "authors_timestamp", "authors_update"},
            {"studious", "/v1/studious", "studious_timestamp", "studious_update"},
            {"anime_extra", "/v2/anime-extra", "extra_timestamp", "anime_extra_update"},
            {"seasons", "/v1/seasons", "seasons_timestamp", "seasons_update"},
            {"replaces", "/v1/replaces", "replaces_timestamp", "replaces_update"},
            {"anime_seasons", "/v1/anime-seasons", "anime_seasons_timestamp", "anime_seasons_update"},
            {"franchise", "/v1/franchise", "franchise_timestamp", "franchise_update"}};
    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final String catalogFile;
    private JsonObject login;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private long clock;
    private final Set<String> tokens = new HashSet<>();
    /** By user id: the profile fields, and the marks under user_anime / user_season by item id. */
    private final Map<String, JsonObject> users = new HashMap<>();
    /** The bodies send-reply got, in order. */
    public final List<JsonObject> replies = Collections.synchronizedList(new ArrayList<>());
    /** One line a call: method, path, request body, then "->", the status and the answer. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());

    public CatalogServer(int port, String catalogFile) throws IOException {
        this.catalogFile = catalogFile;
        reset();
        // Each answer goes out at once (no Nagle wait): the splash allows its list calls 10 s in all.
        System.setProperty("sun.net.httpserver.nodelay", "true");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        CatalogServer server = new CatalogServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/server/catalog.json");
        System.out.println("Catalogue server at " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Reloads the catalogue file and forgets tokens, users, marks, replies and the log. */
    public synchronized void reset() throws IOException {
        JsonObject file = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(catalogFile)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        login = file.getAsJsonObject("login");
        clock = 0;
        for (String[] table : TABLES) {
            tables.put(table[0], new ArrayList<>());
            for (JsonElement row : file.getAsJsonArray(table[0])) put(table[0], row.getAsJsonObject());
        }
        tokens.clear();
        users.clear();
        replies.clear();
        log.clear();
    }

    /** Adds the row, or replaces the one with its id, and stamps it newer than every other. */
    public synchronized void put(String table, JsonObject row) {
        String key = table.equals("anime_seasons") ? "anime_id" : "_id";
        tables.get(table).removeIf(r -> r.get(key).getAsString().equals(row.get(key).getAsString()));
        row.addProperty("timestamp", String.valueOf(++clock));
        tables.get(table).add(row);
    }

    /** A copy of the row with this id (anime id for anime_seasons), or null. */
    public synchronized JsonObject row(String table, int id) {
        String key = table.equals("anime_seasons") ? "anime_id" : "_id";
        for (JsonObject r : tables.get(table)) {
            if (r.get(key).getAsInt() == id) return r.deepCopy();
        }
        return null;
    }

    /** The user as get-profile answers: profile fields and complete mark lists; null if unknown. */
    public synchronized JsonObject profile(String userId) {
        if (!users.containsKey(userId)) return null;
        JsonObject profile = users.get(userId).deepCopy();
        for (String list : new String[]{"user_anime", "user_season"}) {
            JsonArray marks = new JsonArray();
            for (Map.Entry<String, JsonElement> mark : profile.getAsJsonObject(list).entrySet()) {
                marks.add(mark.getValue());
            }
            profile.add(list, marks);
        }
        return profile;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        JsonElement answer;
        byte[] out;
        synchronized (this) {
            try {
                JsonObject in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                answer = answer(call, in, exchange.getRequestHeaders().getFirst("Authorization"));
            } catch (Failure e) {
                code = e.code;
                answer = status(code, e.getMessage());
            } catch (RuntimeException e) {
                code = 400;
                answer = status(code, "bad request: " + e.getMessage());
            }
            out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            log.add(call + " " + body + " -> " + code + " " + new String(out, StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private JsonElement answer(String call, JsonObject in, String auth) {
        if (call.equals("POST /v1/get-token")) {
            if (!login.equals(in)) throw new Failure(401, "wrong username or password");
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            JsonObject answer = new JsonObject();
            answer.addProperty("token", token);
            return answer;
        }
        if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
            throw new Failure(401, "no valid token");
        }
        for (String[] table : TABLES) {
            if (call.equals("POST " + table[1])) {
                long since = stamp(in.get("timestamp"));
                JsonArray rows = new JsonArray();
                for (JsonObject row : tables.get(table[0])) {
                    if (stamp(row.get("timestamp")) > since) rows.add(row);
                }
                return rows;
            }
        }
        String userId = in.has("user_id") ? in.get("user_id").getAsString() : "";
        switch (call) {
            case "POST /v5/check":
                JsonObject flags = new JsonObject();
                for (String[] table : TABLES) {
                    List<JsonObject> rows = tables.get(table[0]);
                    flags.addProperty(table[3], !rows.isEmpty()
                            && stamp(rows.get(rows.size() - 1).get("timestamp")) > stamp(in.get(table[2])));
                }
                return flags;
            case "PUT /v1/register":
                if (users.containsKey(userId)) throw new Failure(409, "user exists");
                // fall through: a new user is stored as update stores it
            case "PATCH /v1/update":
                JsonObject profile = user(userId);
                for (Map.Entry<String, JsonElement> field : in.entrySet()) profile.add(field.getKey(), field.getValue());
                return status(200, "ok");
            case "POST /v1/get-profile":
                user(userId);
                return profile(userId);
            case "PUT /v1/put-anime":
                mark(user(userId), "user_anime", in);
                return status(200, "ok");
            case "PUT /v1/put-season":
                mark(user(userId), "user_season", in);
                return status(200, "ok");
            case "PUT /v1/put-anime-list":
            case "PUT /v1/put-season-list":
                String list = call.endsWith("anime-list") ? "user_anime" : "user_season";
                JsonObject user = user(userId);
                if (in.has(list)) {
                    for (JsonElement item : in.getAsJsonArray(list)) mark(user, list, item.getAsJsonObject());
                }
                return status(200, "ok");
            case "POST /v1/send-reply":
                replies.add(in);
                return status(200, "ok");
            default:
                throw new Failure(404, "no such call: " + call);
        }
    }

    /** The stored user, created on first sight. */
    private JsonObject user(String userId) {
        if (userId.isEmpty()) throw new Failure(400, "user_id missing");
        return users.computeIfAbsent(userId, id -> {
            JsonObject user = new JsonObject();
            user.addProperty("user_id", id);
            user.add("user_anime", new JsonObject());
            user.add("user_season", new JsonObject());
            return user;
        });
    }

    /** Stores the fields the item carries on the user's mark; a new mark has the others at 0. */
    private static void mark(JsonObject user, String list, JsonObject item) {
        boolean anime = list.equals("user_anime");
        String idKey = anime ? "anime_id" : "season_id";
        String id = item.get(idKey).getAsString();
        JsonObject mark = user.getAsJsonObject(list).getAsJsonObject(id);
        if (mark == null) {
            mark = new JsonObject();
            for (String field : anime ? new String[]{"anime_status", "anime_score", "anime_favorite"}
                    : new String[]{"season_status", "season_last_num"}) {
                mark.addProperty(field, 0);
            }
            user.getAsJsonObject(list).add(id, mark);
        }
        for (Map.Entry<String, JsonElement> field : item.entrySet()) mark.add(field.getKey(), field.getValue());
        mark.add("user_id", user.get("user_id"));
        mark.addProperty(idKey, id);
    }

    /** A stamp sent or stored: digits are the stamp, anything else (such as a date) is 0. */
    private static long stamp(JsonElement value) {
        String s = value == null || value.isJsonNull() ? "" : value.getAsString();
        return s.matches("\\d+") ? Long.parseLong(s) : 0;
    }

    private static JsonObject status(int code, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("message", message);
        return status;
    }

    private static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
