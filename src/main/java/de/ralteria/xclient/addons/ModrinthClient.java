/*
 * Uses the Modrinth v2 HTTP API through HttpIo to search for mods and to download a matching
 * version file into the game directory's mods folder. It also lists and deletes files in the mods
 * and screenshots folders. install picks the first version whose game versions and loaders both
 * match, checks the download against the published hash before writing, and reports every outcome
 * as a German status string instead of throwing. Directory listings swallow IO errors and return
 * whatever was collected, or an empty list if the folder is missing.
 */
package de.ralteria.xclient.addons;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.ralteria.xclient.net.HttpIo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.class_310;

/** Modrinth-Suche & Installation, Verwaltung von mods/ und Screenshots. */
public final class ModrinthClient {
    private ModrinthClient() {}

    /**
     * Fields default to empty strings, and str also returns "" for missing keys, so a Hit never
     * holds null.
     */
    public static final class Hit { public String projectId = "", slug = "", title = "", description = ""; }

    /** @return Treffer; leer bei Fehler oder ohne Treffer. */
    public static List<Hit> search(String query, String version, String loader) {
        List<Hit> out = new ArrayList<>();
        String q = query == null ? "" : query.trim();
        // A null or blank query is replaced with a fixed default term, so the request always
        // carries a query.
        if (q.isEmpty()) q = "sodium";
        // With version 1.21 and loader fabric this is
        // [["project_type:mod"],["versions:1.21"],["categories:fabric"]]. version and loader are
        // inserted unescaped, and the whole string is URL-encoded once below.
        String facets = "[[\"project_type:mod\"],[\"versions:" + version + "\"],[\"categories:" + loader + "\"]]";
        String url = "https://api.modrinth.com/v2/search?limit=16&index=relevance&query=" + HttpIo.enc(q)
                + "&facets=" + HttpIo.enc(facets);
        Optional<JsonObject> json = HttpIo.get(url).flatMap(HttpIo::parseObject);
        // A failed request, unparsable JSON or a missing hits key all return the empty list, which
        // looks the same as a search with no matches.
        if (json.isEmpty() || !json.get().has("hits")) return out;
        for (JsonElement el : json.get().getAsJsonArray("hits")) {
            if (!el.isJsonObject()) continue;
            JsonObject o = el.getAsJsonObject();
            Hit h = new Hit();
            h.projectId = str(o, "project_id");
            h.slug = str(o, "slug");
            h.title = str(o, "title");
            h.description = str(o, "description");
            out.add(h);
        }
        return out;
    }

    public static String install(String projectId, String version, String loader) {
        String url = "https://api.modrinth.com/v2/project/" + HttpIo.enc(projectId) + "/version";
        Optional<JsonElement> parsed = HttpIo.get(url).flatMap(HttpIo::parse);
        // The version endpoint is expected to return a JSON array; anything else or a failed
        // request gives this message.
        if (parsed.isEmpty() || !parsed.get().isJsonArray()) return "Modrinth: keine Versionen";
        JsonArray versions = parsed.get().getAsJsonArray();
        JsonObject match = null;
        // The first version in response order whose arrays both contain the values wins; contains
        // compares ignoring case.
        for (JsonElement el : versions) {
            if (!el.isJsonObject()) continue;
            JsonObject v = el.getAsJsonObject();
            if (contains(v.getAsJsonArray("game_versions"), version) && contains(v.getAsJsonArray("loaders"), loader)) {
                match = v; break;
            }
        }
        if (match == null) return "Keine Datei für " + version + " / " + loader;
        // Only the first entry of the matched version's files array is downloaded.
        JsonObject file = match.getAsJsonArray("files").get(0).getAsJsonObject();
        String fileUrl = str(file, "url");
        String fileName = safeName(str(file, "filename"));
        Optional<byte[]> bytes = HttpIo.getBytes(fileUrl);
        if (bytes.isEmpty()) return "Download fehlgeschlagen";
        // The data is written only if a published hash exists and equals the digest; a version
        // without hashes is rejected.
        if (!hashMatches(file, bytes.get())) return "Prüfsumme stimmt nicht";
        Path dest = modsDir().resolve(fileName);
        try {
            // Creates a missing mods folder. Files.write with default options replaces an existing
            // file of the same name.
            Files.createDirectories(dest.getParent());
            Files.write(dest, bytes.get());
        } catch (Exception e) {
            return "Schreiben fehlgeschlagen";
        }
        return "Installiert: " + fileName + " — Minecraft neu starten";
    }

    /** JARs in mods/, nach Namen sortiert. */
    public static List<Path> installed() {
        List<Path> out = new ArrayList<>();
        Path dir = modsDir();
        if (!Files.isDirectory(dir)) return out;
        try (Stream<Path> stream = Files.list(dir)) {
            // Matches .jar regardless of case and sorts by the Path's natural order.
            stream.filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".jar"))
                    .sorted()
                    .forEach(out::add);
        } catch (Exception ignored) {}
        return out;
    }

    public static String delete(Path jar) {
        String name = jar.getFileName().toString().toLowerCase(Locale.ROOT);
        // Refuses names starting with xclient in any case, for example "XClient-1.0.jar".
        if (name.startsWith("xclient")) return "XClient-Mod bleibt installiert";
        // deleteIfExists does not fail on a missing file, so that case still reports the file as
        // removed.
        try { Files.deleteIfExists(jar); } catch (Exception e) { return "Löschen fehlgeschlagen"; }
        return "Entfernt: " + jar.getFileName() + " — neu starten";
    }

    public static Path modsDir() {
        // Both folders resolve under field_1697 of the client instance, so this needs that
        // instance to exist.
        return class_310.method_1551().field_1697.toPath().resolve("mods");
    }

    public static Path screenshotsDir() {
        return class_310.method_1551().field_1697.toPath().resolve("screenshots");
    }

    /** Newest first. */
    public static List<Path> screenshots() {
        List<Path> out = new ArrayList<>();
        Path dir = screenshotsDir();
        if (!Files.isDirectory(dir)) return out;
        try (Stream<Path> stream = Files.list(dir)) {
            stream.filter(p -> {
                        String n = p.getFileName().toString().toLowerCase(Locale.ROOT);
                        return n.endsWith(".png") || n.endsWith(".jpg");
                    })
                    .sorted((a, b) -> {
                        try {
                            return Files.getLastModifiedTime(b).compareTo(Files.getLastModifiedTime(a));
                        } catch (Exception e) {
                            return b.getFileName().toString().compareTo(a.getFileName().toString());
                        }
                    })
                    .forEach(out::add);
        } catch (Exception ignored) {}
        return out;
    }

    public static String deleteShot(Path file) {
        try { Files.deleteIfExists(file); } catch (Exception e) { return "Löschen fehlgeschlagen"; }
        return "Gelöscht: " + file.getFileName();
    }

    /**
     * A null array, which getAsJsonArray gives for a missing key, counts as no match.
     * Non-primitive elements are skipped.
     */
    private static boolean contains(JsonArray arr, String value) {
        if (arr == null) return false;
        for (JsonElement el : arr) if (el.isJsonPrimitive() && value.equalsIgnoreCase(el.getAsString())) return true;
        return false;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    /**
     * Prefers sha512 over sha1. A hex string that cannot be parsed, or an unknown algorithm, ends
     * in the catch and returns false. isEqual returns false when the lengths differ.
     */
    private static boolean hashMatches(JsonObject file, byte[] data) {
        if (!file.has("hashes") || !file.get("hashes").isJsonObject()) return false;
        JsonObject hashes = file.getAsJsonObject("hashes");
        String algo;
        String expected;
        if (!str(hashes, "sha512").isEmpty()) { algo = "SHA-512"; expected = str(hashes, "sha512"); }
        else if (!str(hashes, "sha1").isEmpty()) { algo = "SHA-1"; expected = str(hashes, "sha1"); }
        else return false;
        try {
            byte[] digest = MessageDigest.getInstance(algo).digest(data);
            return MessageDigest.isEqual(digest, HexFormat.of().parseHex(expected.trim()));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Separators and ".." are replaced so the name stays inside the mods folder. For example
     * "a/../b.jar" becomes "a_.._b.jar" and then "a___b.jar". A blank result falls back to
     * "mod.jar".
     */
    private static String safeName(String name) {
        String cleaned = name.replace('\\', '_').replace('/', '_').replace("..", "_");
        return cleaned.isBlank() ? "mod.jar" : cleaned;
    }
}
