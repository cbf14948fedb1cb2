/** Replaces the outside services on https (server list, status lookup, Modrinth) with data files, on 127.0.0.1. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves fixed JSON over HTTPS on the loopback address, picking a handler by the Host header and
 * path, with the server list, status table and Modrinth projects all read from data files into
 * fields once, at construction.
 */
public final class OutsideServices {
    private final HttpsServer https;
    public final JsonArray servers = ApiServer.json("standin/data/servers.json").getAsJsonArray();
    private final JsonObject status = ApiServer.json("standin/data/status.json").getAsJsonObject();
    private final JsonArray projects = ApiServer.json("standin/data/modrinth.json").getAsJsonArray();

    private OutsideServices(int port, Path keyStore) throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.start();
    }

    public static OutsideServices start(int port, Path keyStore) throws Exception {
        return new OutsideServices(port, keyStore);
    }

    public void stop() {
        https.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = ApiServer.query(ex.getRequestURI().getRawQuery());
        try {
            if (host.equals("minecraft-java-servers.com") && path.equals("/api/v1/servers")) {
                ApiServer.sendJson(ex, 200, page(q));
            } else if (host.equals("api.mcsrvstat.us") && path.startsWith("/3/")) {
                ApiServer.sendJson(ex, 200, status(path.substring(3)));
            } else if (host.equals("api.modrinth.com") && path.equals("/v2/search")) {
                ApiServer.sendJson(ex, 200, search(q));
            } else if (host.equals("api.modrinth.com") && path.matches("/v2/project/[^/]+/version")) {
                JsonArray out = versions(path.split("/")[3], q);
                ApiServer.sendJson(ex, out == null ? 404 : 200, out == null ? new JsonObject() : out);
            } else if (host.equals("cdn.modrinth.com") && path.startsWith("/files/") && version(path.substring(7)) != null) {
                ApiServer.send(ex, 200, "application/java-archive", jar(path.substring(7)));
            } else {
                ApiServer.sendJson(ex, 404, new JsonObject());
            }
        } catch (RuntimeException e) {
            ApiServer.sendJson(ex, 400, new JsonObject());
        }
    }

    /** One page of the public server list: {data:[...], meta:{current_page, per_page, total, total_pages}}. */
    private JsonObject page(Map<String, String> q) {
        int per = Integer.parseInt(q.getOrDefault("per_page", "40"));
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * per; i >= 0 && i < page * per && i < servers.size(); i++) data.add(servers.get(i));
        JsonObject meta = new JsonObject();
        meta.addProperty("current_page", page);
        meta.addProperty("per_page", per);
        meta.addProperty("total", servers.size());
        meta.addProperty("total_pages", (servers.size() + per - 1) / per);
        JsonObject out = new JsonObject();
        out.add("data", data);
        out.add("meta", meta);
        return out;
    }

    /** The status of a known address (online), else {online:false}. */
    private JsonObject status(String address) {
        String key = address.toLowerCase(Locale.ROOT);
        JsonObject out = status.has(key) ? status.getAsJsonObject(key).deepCopy() : new JsonObject();
        out.addProperty("online", status.has(key));
        return out;
    }

    /** Search by text and the facets [[a:b, ...], ...]: every inner list needs one match. */
    private JsonObject search(Map<String, String> q) {
        String text = q.getOrDefault("query", "").toLowerCase(Locale.ROOT);
        JsonArray facets = JsonParser.parseString(q.getOrDefault("facets", "[]")).getAsJsonArray();
        // Any offset parameter is ignored, so results always start at the first match, unlike
        // Modrinth's search, which pages with offset.
        int limit = Integer.parseInt(q.getOrDefault("limit", "10"));
        JsonArray hits = new JsonArray();
        for (JsonElement el : projects) {
            JsonObject p = el.getAsJsonObject();
            String words = (ApiServer.str(p, "slug") + " " + ApiServer.str(p, "title") + " " + ApiServer.str(p, "description")).toLowerCase(Locale.ROOT);
            JsonArray gameVersions = new JsonArray(), categories = p.getAsJsonArray("categories").deepCopy();
            for (JsonElement v : p.getAsJsonArray("versions")) {
                for (JsonElement g : v.getAsJsonObject().getAsJsonArray("game_versions")) if (!gameVersions.contains(g)) gameVersions.add(g);
                for (JsonElement l : v.getAsJsonObject().getAsJsonArray("loaders")) if (!categories.contains(l)) categories.add(l);
            }
            // A project matches only if the query is a plain lowercase substring of its slug,
            // title and description, unlike Modrinth's ranked full-text search.
            boolean match = words.contains(text);
            for (JsonElement any : facets) {
                boolean one = false;
                for (JsonElement facet : any.getAsJsonArray()) {
                    String[] kv = facet.getAsString().split(":", 2);
                    JsonElement value = new JsonPrimitive(kv[1]);
                    one |= switch (kv[0]) {
                        case "project_type" -> p.get("project_type").equals(value);
                        case "versions" -> gameVersions.contains(value);
                        case "categories" -> categories.contains(value);
                        default -> false;
                    };
                }
                match &= one;
            }
            if (!match || hits.size() >= limit) continue;
            JsonObject hit = new JsonObject();
            hit.add("project_id", p.get("id"));
            for (String key : new String[] {"slug", "title", "description", "project_type"}) hit.add(key, p.get(key));
            hit.add("categories", categories);
            hit.add("versions", gameVersions);
            hits.add(hit);
        }
        JsonObject out = new JsonObject();
        out.add("hits", hits);
        out.addProperty("limit", limit);
        // Only returned hits are counted here, so total_hits never exceeds limit, unlike Modrinth,
        // where it counts every match.
        out.addProperty("total_hits", hits.size());
        return out;
    }

    /** A project's versions (by id or slug), filtered by the optional loaders/game_versions lists; null if unknown. */
    private JsonArray versions(String id, Map<String, String> q) {
        for (JsonElement el : projects) {
            JsonObject p = el.getAsJsonObject();
            if (!id.equals(ApiServer.str(p, "id")) && !id.equals(ApiServer.str(p, "slug"))) continue;
            JsonArray out = new JsonArray();
            for (JsonElement v : p.getAsJsonArray("versions")) {
                JsonObject o = v.getAsJsonObject();
                if (!wanted(q.get("loaders"), o.getAsJsonArray("loaders")) || !wanted(q.get("game_versions"), o.getAsJsonArray("game_versions"))) continue;
                String name = ApiServer.str(o, "file");
                byte[] data = jar(name);
                // With corruptHash set, the hashes come from other bytes than the jar that is
                // served, so they never match the download, while size still comes from the real
                // jar. Modrinth's hashes always describe the file.
                if (o.has("corruptHash") && o.get("corruptHash").getAsBoolean()) data = (name + " corrupt").getBytes(StandardCharsets.UTF_8);
                JsonObject hashes = new JsonObject();
                hashes.addProperty("sha512", hex("SHA-512", data));
                hashes.addProperty("sha1", hex("SHA-1", data));
                JsonObject file = new JsonObject();
                file.addProperty("url", "https://cdn.modrinth.com/files/" + name);
                file.addProperty("filename", name);
                file.addProperty("primary", true);
                file.addProperty("size", jar(name).length);
                file.add("hashes", hashes);
                JsonArray files = new JsonArray();
                files.add(file);
                JsonObject version = new JsonObject();
                version.add("project_id", p.get("id"));
                // A version carries only these keys plus project_id and files, fewer than
                // Modrinth's version objects, which also hold fields such as name and
                // date_published.
                for (String key : new String[] {"id", "version_number", "game_versions", "loaders"}) version.add(key, o.get(key));
                version.add("files", files);
                out.add(version);
            }
            return out;
        }
        return null;
    }

    private static boolean wanted(String filter, JsonArray values) {
        if (filter == null) return true;
        for (JsonElement want : JsonParser.parseString(filter).getAsJsonArray()) if (values.contains(want)) return true;
        return false;
    }

    private JsonObject version(String fileName) {
        for (JsonElement p : projects)
            for (JsonElement v : p.getAsJsonObject().getAsJsonArray("versions"))
                if (fileName.equals(ApiServer.str(v.getAsJsonObject(), "file"))) return v.getAsJsonObject();
        return null;
    }

    /** A small jar made from the file name alone, so its bytes (and hashes) are the same on every call. */
    private static byte[] jar(String name) {
        // Served files are generated jars holding only a fabric.mod.json, not uploaded files. The
        // fixed entry time keeps the bytes the same on every call, so the listed hashes match
        // later downloads.
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream(); ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("fabric.mod.json");
            entry.setTime(1577836800000L);
            zip.putNextEntry(entry);
            // The mod id is the name up to its first hyphen, or the name without ".jar":
            // "sodium-0.5.jar" gives "sodium".
            String id = name.replaceAll("-.*|\\.jar$", "");
            zip.write(("{\"schemaVersion\":1,\"id\":\"" + id + "\",\"version\":\"1.0.0\",\"name\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.finish();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(String algorithm, byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
