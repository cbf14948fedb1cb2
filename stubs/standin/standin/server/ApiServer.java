/** Stand-in for the XClient social API (xclient-api.php): accounts from a data file, all other state in memory. */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ApiServer {
    private static final long BEAT_MS = 120_000;

    private final HttpServer http;
    private final JsonArray accounts = json("standin/data/accounts.json").getAsJsonArray();
    private final JsonObject cosmetics = json("standin/data/cosmetics.json").getAsJsonObject();
    // Every map is used on the server's one dispatcher thread only, so none needs locking.
    /** "from>to" -> pending, accepted or blocked (blocked: from blocks to). */
    private final Map<String, String> links = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, JsonObject> presence = new HashMap<>();
    private final Map<String, List<String>> rooms = new HashMap<>();
    private final Map<String, Long> beats = new LinkedHashMap<>();

    private static final class Message {
        String from, to, body;
        boolean read;
    }

    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String why) {
            super(why);
            this.status = status;
        }
    }

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/xclient-api.php", this::handle);
        http.createContext("/cosmetics/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/cosmetics/".length());
            byte[] data = name.contains("/") ? null : bytes("standin/data/cosmetics/" + name);
            send(ex, data == null ? 404 : 200, name.endsWith(".png") ? "image/png" : "application/json",
                    data == null ? new byte[0] : data);
        });
        http.start();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public String url() {
        return base() + "/xclient-api.php";
    }

    public void stop() {
        http.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject reply;
        try {
            String action = query(ex.getRequestURI().getRawQuery()).getOrDefault("action", "");
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = raw.isBlank() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
            reply = "auth".equals(action) ? auth(body) : act(action, me(ex), body);
        } catch (Fail f) {
            status = f.status;
            reply = new JsonObject();
            reply.addProperty("error", f.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            reply = new JsonObject();
            reply.addProperty("error", "bad request");
        }
        sendJson(ex, status, reply);
    }

    private JsonObject auth(JsonObject body) {
        for (JsonElement a : accounts) {
            if (a.getAsJsonObject().get("accessToken").getAsString().equals(str(body, "accessToken"))) {
                JsonObject out = new JsonObject();
                out.addProperty("token", token(a.getAsJsonObject()));
                out.add("uuid", a.getAsJsonObject().get("uuid"));
                out.add("name", a.getAsJsonObject().get("name"));
                return out;
            }
        }
        throw new Fail(401, "unknown access token");
    }

    private JsonObject me(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        for (JsonElement a : accounts) {
            if (("Bearer " + token(a.getAsJsonObject())).equals(header)) return a.getAsJsonObject();
        }
        throw new Fail(401, "no session");
    }

    /** The account's social token: the same after a restart, as a stored session would be. */
    private static String token(JsonObject account) {
        return UUID.nameUUIDFromBytes(("session:" + str(account, "accessToken")).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private JsonObject act(String action, JsonObject me, JsonObject body) {
        String my = uuid(me);
        JsonObject out = new JsonObject();
        switch (action) {
            case "presence" -> presence.put(my, body);
            case "friends" -> out.add("friends", friends(my));
            case "request" -> {
                String to = uuid(find(str(body, "name").isEmpty() ? str(body, "uuid") : str(body, "name")));
                if (to.equals(my)) throw new Fail(400, "own account");
                if (!links.containsKey(my + ">" + to) && !links.containsKey(to + ">" + my)) links.put(my + ">" + to, "pending");
            }
            case "accept" -> {
                String from = uuid(find(str(body, "uuid")));
                if (!links.replace(from + ">" + my, "pending", "accepted")) throw new Fail(404, "no request");
            }
            case "block" -> {
                String other = uuid(find(str(body, "uuid")));
                links.remove(other + ">" + my);
                links.remove(my + ">" + other);
                links.put(my + ">" + other, "blocked");
            }
            case "chat_send" -> {
                Message m = new Message();
                m.from = my;
                m.to = uuid(find(str(body, "uuid")));
                m.body = str(body, "body").isEmpty() ? str(body, "text") : str(body, "body");
                if (m.body.isBlank()) throw new Fail(400, "empty message");
                messages.add(m);
            }
            case "chat_history" -> {
                String peer = uuid(find(str(body, "uuid")));
                JsonArray list = new JsonArray();
                for (Message m : messages) {
                    if (m.from.equals(my) && m.to.equals(peer) || m.from.equals(peer) && m.to.equals(my)) {
                        list.add(line(m.from, "body", m.body));
                        if (m.to.equals(my)) m.read = true;
                    }
                }
                out.add("messages", list);
            }
            case "chat_unread" -> {
                JsonArray list = new JsonArray();
                for (Message m : messages) {
                    if (m.to.equals(my) && !m.read) {
                        JsonObject o = line(m.from, "preview", m.body.length() > 60 ? m.body.substring(0, 60) : m.body);
                        o.add("name", find(m.from).get("name"));
                        list.add(o);
                    }
                }
                out.add("unread", list);
            }
            case "/v1/voice/token" -> {
                String server = str(body, "serverId");
                if (server.isBlank()) throw new Fail(400, "serverId missing");
                List<String> members = rooms.computeIfAbsent(server, s -> new ArrayList<>());
                if (!members.contains(my)) members.add(my);
                out.addProperty("room", "room-" + server.toLowerCase());
                out.addProperty("token", UUID.randomUUID().toString());
            }
            case "heartbeat" -> heartbeat(my, out);
            default -> throw new Fail(400, "unknown action");
        }
        if (out.size() == 0) out.addProperty("ok", true);
        return out;
    }

    private JsonArray friends(String my) {
        JsonArray list = new JsonArray();
        links.forEach((key, state) -> {
            String from = key.substring(0, key.indexOf('>')), to = key.substring(key.indexOf('>') + 1);
            if (state.equals("blocked") || !from.equals(my) && !to.equals(my)) return;
            String other = from.equals(my) ? to : from;
            JsonObject seen = presence.getOrDefault(other, new JsonObject());
            JsonObject f = new JsonObject();
            f.addProperty("uuid", other);
            f.add("name", find(other).get("name"));
            f.addProperty("presence", state.equals("accepted") && seen.has("status") ? str(seen, "status") : "offline");
            f.addProperty("status", state.equals("accepted") ? "accepted" : from.equals(my) ? "pending" : "incoming");
            f.addProperty("server", state.equals("accepted") ? str(seen, "server") : "");
            if (state.equals("accepted") && seen.has("ingame")) f.add("ingame", seen.get("ingame"));
            list.add(f);
        });
        return list;
    }

    private void heartbeat(String my, JsonObject out) {
        long now = System.currentTimeMillis();
        beats.put(my, now);
        JsonArray clients = new JsonArray();
        JsonObject worn = new JsonObject();
        beats.forEach((uuid, at) -> {
            if (now - at > BEAT_MS) return;
            clients.add(uuid);
            if (!cosmetics.has(uuid)) return;
            JsonArray items = cosmetics.getAsJsonArray(uuid).deepCopy();
            for (JsonElement item : items) {
                JsonObject o = item.getAsJsonObject();
                o.addProperty("model", base() + "/cosmetics/" + str(o, "model"));
                o.addProperty("texture", base() + "/cosmetics/" + str(o, "texture"));
            }
            worn.add(uuid, items);
        });
        out.add("clients", clients);
        out.add("cosmetics", worn);
    }

    /** The account with this name (any case) or uuid (with or without dashes); 404 if none. */
    private JsonObject find(String who) {
        String id = who.replace("-", "").toLowerCase();
        for (JsonElement a : accounts) {
            JsonObject o = a.getAsJsonObject();
            if (!who.isBlank() && (str(o, "name").equalsIgnoreCase(who) || uuid(o).replace("-", "").equals(id))) return o;
        }
        throw new Fail(404, "unknown player");
    }

    private static JsonObject line(String from, String key, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("fromUuid", from);
        o.addProperty(key, text);
        return o;
    }

    private static String uuid(JsonObject account) {
        return account.get("uuid").getAsString();
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) out.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    static byte[] bytes(String resource) {
        try (InputStream in = ApiServer.class.getClassLoader().getResourceAsStream(resource)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    static JsonElement json(String resource) {
        return JsonParser.parseString(new String(bytes(resource), StandardCharsets.UTF_8));
    }

    static void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, status, "application/json", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
        ex.close();
    }
}
