/*
 * Wraps one shared java.net.http.HttpClient so that every request collapses to an Optional: the
 * body on a 2xx status, and empty on any exception, timeout or other status. All public fetchers
 * go through send. send picks POST when a JSON body is given and GET otherwise, and adds a bearer
 * header only for a non-blank token. text and parse turn the bytes into strings and Gson trees.
 */
package de.ralteria.xclient.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Optional;

/** HTTP-Hilfen: jede Anfrage liefert den Body, leer bei Fehler oder Status ausserhalb 2xx. */
public final class HttpIo {
    /**
     * Per-request timeout, on top of the 5 s connect timeout set on the client.
     */
    private static final Duration TIMEOUT = Duration.ofSeconds(8);
    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    private HttpIo() {
    }

    public static String enc(String value) {
        // A null value becomes an empty parameter.
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    public static Optional<String> get(String url) {
        return send(url, null, null).map(HttpIo::text);
    }

    /** GET mit Bearer-Token, sofern eines gesetzt ist. */
    public static Optional<String> getAuth(String url, String token) {
        return send(url, token, null).map(HttpIo::text);
    }

    public static Optional<String> postJson(String url, String json, String token) {
        return send(url, token, json).map(HttpIo::text);
    }

    public static Optional<byte[]> getBytes(String url) {
        return send(url, null, null);
    }

    public static Optional<JsonElement> parse(String json) {
        try {
            return Optional.of(JsonParser.parseString(json));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    public static Optional<JsonObject> parseObject(String json) {
        // Valid JSON that is not an object, such as "[]", also gives empty.
        return parse(json).filter(JsonElement::isJsonObject).map(JsonElement::getAsJsonObject);
    }

    /** GET, oder POST mit JSON-Body, wenn json gesetzt ist. */
    private static Optional<byte[]> send(String url, String token, String json) {
        try {
            HttpRequest.Builder req = HttpRequest.newBuilder(URI.create(url)).timeout(TIMEOUT);
            // A null or blank token sends no Authorization header at all.
            if (token != null && !token.isBlank()) req.header("Authorization", "Bearer " + token);
            if (json != null) {
                req.header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(json, StandardCharsets.UTF_8));
            }
            HttpResponse<byte[]> res = CLIENT.send(req.build(), HttpResponse.BodyHandlers.ofByteArray());
            // Integer division maps 200 to 299 onto 2. Redirects have already been followed by the
            // client.
            return res.statusCode() / 100 == 2 ? Optional.of(res.body()) : Optional.empty();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the calling thread still sees it.
            Thread.currentThread().interrupt();
            return Optional.empty();
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    private static String text(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }
}
