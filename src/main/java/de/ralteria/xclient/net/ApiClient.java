/*
 * Talks to the XClient HTTP API and keeps one session token in memory and on disk. ensureSession
 * looks for a token first in memory, then in social-session.json. Only after both fail does it
 * trade the accessToken from account.json for a token through the "auth" action, and it caches the
 * result. get and post call ensureSession first and then pass the token to HttpIo; responses come
 * back as a parsed JSON object or as empty. SessionStore reads and writes the token files under
 * APPDATA/XClient, or under the user home when APPDATA is not set.
 */
package de.ralteria.xclient.net;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.ralteria.xclient.XClientMod;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

/**
 * XClient-API: Session-Handling + GET/POST.
 */
public final class ApiClient {

    public static final String DEFAULT_API = "https://www.gamenet.example/xclient-api.php";

    private final Gson gson = new Gson();
    /**
     * An empty string means no session. setSessionToken maps null to empty, so the isBlank checks
     * never see null.
     */
    private String sessionToken = "";

    public void setSessionToken(final String token) {
        this.sessionToken = token == null ? "" : token;
    }

    public String token() {
        return sessionToken;
    }

    /** Stellt Social-Session sicher (gecachter Token oder Login mit account.json). */
    public boolean ensureSession() {
        if (!sessionToken.isBlank()) {
            return true;
        }
        sessionToken = SessionStore.loadSocialToken();
        if (!sessionToken.isBlank()) {
            return true;
        }
        final String access = SessionStore.loadAccessToken();
        if (access.isBlank()) {
            return false;
        }
        final JsonObject body = new JsonObject();
        body.addProperty("accessToken", access);
        // post skips ensureSession for "auth", so this call cannot recurse back into this method.
        final Optional<JsonObject> auth = post("auth", body);
        if (auth.isEmpty() || !auth.get().has("token")) {
            return false;
        }
        this.sessionToken = auth.get().get("token").getAsString();
        SessionStore.saveSocialToken(this.sessionToken);
        return true;
    }

    public Optional<JsonObject> get(final String action) {
        // The request is sent even if no session was obtained; in that case it carries an empty
        // token.
        this.ensureSession();
        final String url = base() + "?action=" + HttpIo.enc(action);
        return HttpIo.getAuth(url, this.sessionToken).flatMap(HttpIo::parseObject);
    }

    public Optional<JsonObject> post(final String action, final JsonObject body) {
        if (!"auth".equals(action)) {
            this.ensureSession();
        }
        final String url = base() + "?action=" + HttpIo.enc(action);
        final String json = body == null ? "{}" : this.gson.toJson(body);
        // The auth request carries no token; the access token travels in the body instead.
        final String tok = "auth".equals(action) ? "" : this.sessionToken;
        return HttpIo.postJson(url, json, tok).flatMap(HttpIo::parseObject);
    }

    private static String base() {
        final String url = XClientMod.CONFIG == null ? DEFAULT_API : XClientMod.CONFIG.apiUrl;
        if (url == null || url.isBlank()) {
            return DEFAULT_API;
        }
        // Alte Adressen (/v1 oder alter API-Host) -> Standard-Gateway.
        if (url.contains("/v1") || url.contains("api.gamenet.example")) {
            return DEFAULT_API;
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** Speicher für Tokens. */
    public static final class SessionStore {
        private SessionStore() {
        }

        public static Path root() {
            final String appdata = System.getenv("APPDATA");
            if (appdata != null && !appdata.isBlank()) {
                return Path.of(appdata, "XClient");
            }
            return Path.of(System.getProperty("user.home"), "XClient");
        }

        public static String loadSocialToken() {
            return readJsonField(root().resolve("social-session.json"), "token");
        }

        public static void saveSocialToken(final String token) {
            try {
                final Path file = root().resolve("social-session.json");
                Files.createDirectories(file.getParent());
                // Double quotes are removed so the token cannot close the JSON string early. Write
                // failures are ignored, and the token then lives only in memory.
                Files.writeString(file, "{\"token\":\"" + token.replace("\"", "") + "\"}");
            } catch (final Exception ignored) {
            }
        }

        public static String loadAccessToken() {
            return readJsonField(root().resolve("account.json"), "accessToken");
        }

        /**
         * Returns "" for a missing file, unparsable content, an absent field or any exception, so
         * callers only need to test isBlank.
         */
        private static String readJsonField(final Path file, final String field) {
            try {
                if (!Files.isRegularFile(file)) {
                    return "";
                }
                final JsonObject obj = HttpIo.parseObject(Files.readString(file)).orElse(null);
                return obj == null || !obj.has(field) ? "" : obj.get(field).getAsString();
            } catch (final Exception ignored) {
                return "";
            }
        }
    }
}
