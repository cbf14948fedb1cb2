/*
 * Builds a deduplicated list of public Minecraft servers for display. ensure seeds the list with a
 * featured entry and queues loadAll, which pages through the minecraft-java-servers API on a
 * background thread. lookupAddress adds a single address queried from the mcsrvstat.us API. Every
 * entry goes through put, keyed by the normalized address, and listed and search return snapshot
 * copies. loading and status are volatile so other threads can poll progress, and toInfo turns an
 * entry into a server entry without a ping.
 */
package de.ralteria.xclient.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.minecraft.class_2561;
import net.minecraft.class_642;

/**
 * Öffentliche Serverliste über die minecraft-java-servers API laden,
 * ohne jeden Server einzeln anzupingen.
 */
public final class PublicServerIndex {

    /**
     * The %d placeholder is the 1-based page number; each page asks for 40 servers.
     */
    private static final String API =
            "https://minecraft-java-servers.com/api/v1/servers?page=%d&per_page=40";

    /**
     * One daemon thread runs the page load and the address lookups one after another, in
     * submission order, and does not keep the JVM alive.
     */
    private static final Executor IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "xclient-server-list");
        t.setDaemon(true);
        return t;
    });

    /**
     * Keys come from FavoriteServers.key. Every access goes through the synchronized put, size and
     * listed.
     */
    private static final Map<String, RemoteServer> BY_KEY = new LinkedHashMap<>();
    private static volatile boolean loading;
    private static volatile boolean started;
    private static volatile String status = "Lade Serverliste…";
    /**
     * -1 means the API has not reported a total yet; the status text shows the total only when it
     * is above zero.
     */
    private static volatile int total = -1;

    private PublicServerIndex() {
    }

    public static final class RemoteServer {
        public String name = "";
        public String host = "";
        public int port = 25565;
        public int online;
        public int max;
        public String version = "";
        public boolean onlineStatus = true;

        public String address() {
            // Port 25566 gives "host:25566", while 25565, 0 or a negative port give just the host.
            return port == 25565 || port <= 0 ? host : host + ":" + port;
        }

        public class_642 toInfo() {
            final class_642 info = new class_642(
                    name.isBlank() ? host : name,
                    address(),
                    class_642.class_8678.field_45611
            );
            info.field_3757 = class_2561.method_43470(
                    version == null || version.isBlank() ? "Öffentliche Liste" : version);
            // The maximum is raised to at least the online count, so 12 online with max 0 shows
            // "12/12".
            info.field_3753 = class_2561.method_43470(online + "/" + Math.max(online, max));
            // kein Ping hier
            info.field_3758 = 0L;
            info.method_55824(class_642.class_9083.field_47884);
            return info;
        }
    }

    /** Startet das Laden einmalig; der empfohlene Server steht sofort in der Liste. */
    public static void ensure() {
        // The first call adds the featured entry and queues loadAll; once started is set, later
        // calls return at once.
        if (started) {
            return;
        }
        started = true;
        put(featured());
        IO.execute(PublicServerIndex::loadAll);
    }

    public static boolean loading() {
        return loading;
    }

    public static String status() {
        return status;
    }

    public static synchronized List<RemoteServer> listed() {
        return new ArrayList<>(BY_KEY.values());
    }

    public static synchronized List<RemoteServer> search(final String query) {
        // Matching is a case-insensitive substring test on name, host and version. A null or blank
        // query returns every listed server.
        final String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        final List<RemoteServer> all = listed();
        if (q.isEmpty()) {
            return all;
        }
        final List<RemoteServer> hits = new ArrayList<>();
        for (final RemoteServer s : all) {
            if (s.name.toLowerCase(Locale.ROOT).contains(q)
                    || s.host.toLowerCase(Locale.ROOT).contains(q)
                    || s.version.toLowerCase(Locale.ROOT).contains(q)) {
                hits.add(s);
            }
        }
        return hits;
    }

    /** Manuelle IP/Domain — einmal anfragen und in die Liste aufnehmen. */
    public static void lookupAddress(final String query, final Runnable onDone) {
        final String raw = query == null ? "" : query.trim();
        // Input without a dot, such as "localhost", is ignored, and onDone is not called.
        if (raw.isEmpty() || raw.indexOf('.') < 0) {
            return;
        }
        IO.execute(() -> {
            try {
                final String url = "https://api.mcsrvstat.us/3/" + HttpIo.enc(raw);
                final JsonObject json = HttpIo.get(url).flatMap(HttpIo::parseObject).orElse(null);
                if (json != null) {
                    final RemoteServer s = fromStatus(raw, json);
                    if (s != null) {
                        put(s);
                    }
                }
            } catch (final Exception ignored) {
            }
            // onDone runs on the IO thread, even when the request failed or found nothing.
            if (onDone != null) {
                onDone.run();
            }
        });
    }

    private static void loadAll() {
        loading = true;
        status = "Lade Serverliste…";
        int page = 1;
        int pages = 1;
        boolean any = false;
        try {
            // At most 20 pages are read, so at most 800 servers come from the index. pages starts
            // at 1 and is replaced by meta.total_pages after each response.
            while (page <= pages && page <= 20) {
                final JsonObject json = HttpIo.get(API.formatted(page))
                        .flatMap(HttpIo::parseObject)
                        .orElse(null);
                if (json == null) {
                    // A failed page after earlier successes keeps the servers and the progress
                    // status already set.
                    if (!any) {
                        status = "Liste gerade nicht erreichbar";
                    }
                    break;
                }
                final JsonArray data = json.has("data") && json.get("data").isJsonArray()
                        ? json.getAsJsonArray("data")
                        : null;
                if (data != null) {
                    for (final JsonElement el : data) {
                        if (!el.isJsonObject()) {
                            continue;
                        }
                        final RemoteServer s = fromApi(el.getAsJsonObject());
                        if (s != null) {
                            put(s);
                            any = true;
                        }
                    }
                }
                if (json.has("meta") && json.get("meta").isJsonObject()) {
                    final JsonObject meta = json.getAsJsonObject("meta");
                    if (meta.has("total_pages")) {
                        pages = Math.max(1, meta.get("total_pages").getAsInt());
                    }
                    if (meta.has("total")) {
                        total = meta.get("total").getAsInt();
                    }
                }
                // With the featured entry plus one full page of new addresses and a total of 1234,
                // this gives "Liste  ·  41/1234 Server".
                status = "Liste  ·  " + size() + (total > 0 ? "/" + total : "") + " Server";
                page++;
                if (page <= pages) {
                    // Waits 280 ms between page requests, but not after the last one.
                    Thread.sleep(280);
                }
            }
            if (any) {
                status = size() + " Server  ·  ohne Ping";
            }
        } catch (final InterruptedException ignored) {
            // Restores the interrupt flag; the status keeps its last progress text.
            Thread.currentThread().interrupt();
        } catch (final Exception ignored) {
            if (!any) {
                status = "Liste gerade nicht erreichbar";
            }
        }
        // Reached after any caught exception as well, so loading() turns false once the worker
        // stops.
        loading = false;
    }

    private static RemoteServer featured() {
        final RemoteServer s = new RemoteServer();
        s.name = "GameNet";
        s.host = "gamenet.example";
        s.max = 500;
        s.version = "Empfohlen";
        return s;
    }

    /**
     * Returns null when neither host nor ip is present. The name falls back to the host, and only
     * a status of "offline", in any letter case, marks the server offline.
     */
    private static RemoteServer fromApi(final JsonObject json) {
        String host = str(json, "host");
        if (host.isEmpty()) {
            host = str(json, "ip");
        }
        if (host.isEmpty()) {
            return null;
        }
        final RemoteServer s = new RemoteServer();
        s.name = str(json, "name");
        if (s.name.isEmpty()) {
            s.name = host;
        }
        s.host = host;
        s.port = json.has("port") && json.get("port").isJsonPrimitive()
                ? json.get("port").getAsInt() : 25565;
        s.online = num(json, "players_online");
        s.max = num(json, "players_total");
        s.version = str(json, "version");
        s.onlineStatus = !"offline".equalsIgnoreCase(str(json, "status"));
        return s;
    }

    /**
     * Never returns null: the host falls back from hostname to ip to the typed query. The server
     * counts as online only when "online" is present and true.
     */
    private static RemoteServer fromStatus(final String query, final JsonObject json) {
        final RemoteServer s = new RemoteServer();
        s.host = str(json, "hostname");
        if (s.host.isEmpty()) {
            s.host = str(json, "ip");
        }
        if (s.host.isEmpty()) {
            s.host = query;
        }
        s.name = s.host;
        s.port = json.has("port") && json.get("port").isJsonPrimitive()
                ? json.get("port").getAsInt() : 25565;
        s.onlineStatus = json.has("online") && json.get("online").getAsBoolean();
        if (json.has("players") && json.get("players").isJsonObject()) {
            final JsonObject players = json.getAsJsonObject("players");
            s.online = num(players, "online");
            s.max = num(players, "max");
        }
        s.version = str(json, "version");
        return s;
    }

    private static synchronized void put(final RemoteServer server) {
        final String key = FavoriteServers.key(server.address());
        if (key.isEmpty()) {
            return;
        }
        // The first entry for an address wins, so the featured server keeps its place, and a later
        // "Host.Example:25565" is dropped when "host.example" is already listed.
        BY_KEY.putIfAbsent(key, server);
    }

    private static synchronized int size() {
        return BY_KEY.size();
    }

    /**
     * Returns "" for a missing key, JSON null, or a value getAsString rejects, such as an object.
     */
    private static String str(final JsonObject json, final String key) {
        if (!json.has(key) || json.get(key).isJsonNull()) {
            return "";
        }
        try {
            return json.get(key).getAsString();
        } catch (final Exception ignored) {
            return "";
        }
    }

    /**
     * Returns 0 for a missing key, a non-primitive value, or one that cannot be read as an int.
     */
    private static int num(final JsonObject json, final String key) {
        if (!json.has(key) || !json.get(key).isJsonPrimitive()) {
            return 0;
        }
        try {
            return json.get(key).getAsInt();
        } catch (final Exception ignored) {
            return 0;
        }
    }
}
