/*
 * Runs ApiClient and FriendsClient against a local com.sun HttpServer. The server records each
 * request's query, Authorization header and body in calls, and answers every request with status
 * 200 and the current reply. Setup points user.home at a temp directory so session files land
 * there, and aims the shared config's apiUrl at the server's ephemeral port. calls and reply are
 * static and shared, so the steps depend on their order.
 */
package de.ralteria.xclient;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import de.ralteria.xclient.config.HudConfig;
import de.ralteria.xclient.net.ApiClient;
import de.ralteria.xclient.social.FriendsClient;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules under the social features, against an API that answers every call with a set reply. */
class ApiRulesTest {
    static final List<String> calls = new ArrayList<>();
    static String reply = "{}";
    static Path home;

    @BeforeAll
    static void start() throws Exception {
        home = Files.createTempDirectory("xclient");
        System.setProperty("user.home", home.toString());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Each entry joins query, header and body with spaces. A missing header shows as null,
            // and an empty body leaves nothing after the last space.
            calls.add(ex.getRequestURI().getQuery() + " " + ex.getRequestHeaders().getFirst("Authorization") + " " + new String(ex.getRequestBody().readAllBytes(), UTF_8));
            byte[] body = reply.getBytes(UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // A fresh config reads no file; only apiUrl is changed.
        XClientMod.CONFIG = new HudConfig();
        XClientMod.CONFIG.apiUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api.php";
    }

    @Test
    void sessionTradesTheAccessTokenOnceStoresItAndFailsWithoutToken() throws Exception {
        ApiClient api = new ApiClient();
        // No account.json exists yet, and the final call list shows this attempt made no request.
        assertFalse(api.ensureSession());
        Files.createDirectories(home.resolve("XClient"));
        Files.writeString(home.resolve("XClient/account.json"), "{\"accessToken\":\"access-steve\"}");
        reply = "{\"ok\":true}";
        // The API answers 200 without a token, so the session fails and no session file is
        // written.
        assertFalse(api.ensureSession());
        assertFalse(Files.exists(home.resolve("XClient/social-session.json")));
        reply = "{\"token\":\"t1\"}";
        assertTrue(api.ensureSession());
        api.get("friends");
        // A new ApiClient finds the stored token on disk and succeeds without another auth call.
        ApiClient next = new ApiClient();
        assertTrue(next.ensureSession());
        assertEquals("t1", next.token());
        String auth = "action=auth null {\"accessToken\":\"access-steve\"}";
        // Exactly two auth calls, both without a header. The friends call carries the bearer token
        // and an empty body.
        assertEquals(List.of(auth, auth, "action=friends Bearer t1 "), calls);
    }

    @Test
    void malformedFriendAndChatRepliesGiveEmptyLists() {
        ApiClient api = new ApiClient();
        api.setSessionToken("t");
        FriendsClient friends = new FriendsClient(api);
        // Covers non-JSON, a top-level array, wrong field types and wrong element types; each must
        // give empty lists instead of throwing.
        for (String bad : List.of("not json", "[]", "{\"friends\":{},\"messages\":\"x\",\"unread\":null}", "{\"friends\":[1],\"messages\":[[]],\"unread\":[true]}")) {
            reply = bad;
            assertEquals(List.of(), friends.list(), bad);
            assertEquals(List.of(), friends.chatHistory("u"), bad);
            assertEquals(List.of(), friends.unread(), bad);
        }
    }
}
