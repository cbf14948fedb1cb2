/*
 * Rebuilds the game session from account.json and reconnects to a remembered host. refreshAsync
 * runs load on a background thread. load reads name, uuid and access token, trades the token for
 * an API token at the auth endpoint and stores it. Control then returns to the client thread,
 * which installs the new class_320 and reports the outcome. reconnect uses whatever host remember
 * stored last.
 */
package de.ralteria.xclient.net;

import com.google.gson.JsonObject;

import de.ralteria.xclient.XClientMod;
import de.ralteria.xclient.mixin.MinecraftClientAccessor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_412;
import net.minecraft.class_437;
import net.minecraft.class_639;
import net.minecraft.class_642;

/** Liest die Launcher-Session neu ein und verbindet auf Wunsch erneut mit dem letzten Server. */
public final class SessionRefresh {
    /**
     * Written and read without locking; volatile makes the latest write visible across threads.
     */
    private static volatile String lastHost;

    private SessionRefresh() {
    }

    public static void remember(String host) {
        lastHost = host;
    }

    /** Im Hintergrund aktualisieren; done laeuft auf dem Client-Thread mit dem Ergebnis. */
    public static void refreshAsync(Consumer<Boolean> done) {
        class_310 client = class_310.method_1551();
        CompletableFuture.runAsync(() -> {
            class_320 session = load();
            // Setting the session and calling done both happen inside client.execute, so on the
            // client thread. done receives false when load returned null.
            client.execute(() -> {
                if (session != null) ((MinecraftClientAccessor) client).xclient$setSession(session);
                done.accept(session != null);
            });
        });
    }

    /** account.json lesen, Social-Token holen und die neue Session bauen; null bei Fehler. */
    private static class_320 load() {
        try {
            Path file = ApiClient.SessionStore.root().resolve("account.json");
            if (!Files.isRegularFile(file)) return null;
            JsonObject account = HttpIo.parseObject(Files.readString(file)).orElse(null);
            // All three keys are required; if any is missing, null comes back without contacting
            // the API.
            if (account == null || !account.has("name") || !account.has("uuid") || !account.has("accessToken")) return null;
            String name = account.get("name").getAsString();
            String access = account.get("accessToken").getAsString();
            UUID uuid = uuid(account.get("uuid").getAsString());

            JsonObject body = new JsonObject();
            body.addProperty("accessToken", access);
            // A failed request, or a reply without a token, returns before the stored token or the
            // session changes.
            Optional<JsonObject> auth = XClientMod.API.post("auth", body);
            if (auth.isEmpty() || !auth.get().has("token")) return null;
            String token = auth.get().get("token").getAsString();
            // The token reaches both the live ApiClient and the session store before the session
            // is built.
            XClientMod.API.setSessionToken(token);
            ApiClient.SessionStore.saveSocialToken(token);
            return new class_320(name, uuid, access, Optional.empty(), Optional.empty());
        } catch (Exception e) {
            return null;
        }
    }

    /** Mit oder ohne Bindestriche. */
    private static UUID uuid(String raw) {
        // Example: 123e4567-e89b-12d3-a456-426614174000 becomes 32 hex digits; the first 16 form
        // the high long and the rest the low long. parseUnsignedLong accepts values above
        // Long.MAX_VALUE. Fewer than 16 digits throw, and load catches that.
        String hex = raw.replace("-", "");
        return new UUID(Long.parseUnsignedLong(hex.substring(0, 16), 16), Long.parseUnsignedLong(hex.substring(16), 16));
    }

    /** Ueber den Vanilla-Verbindungsbildschirm erneut zum gemerkten Server verbinden. */
    public static void reconnect(class_437 parent) {
        String host = lastHost;
        // Does nothing when no host is remembered, it is blank, or it is the singleplayer marker.
        if (host == null || host.isBlank() || "singleplayer".equals(host)) return;
        // The host string serves as both the name and the address.
        class_642 info = new class_642(host, host, class_642.class_8678.field_45611);
        class_412.method_36877(parent, class_310.method_1551(), class_639.method_2950(host), info, false, null);
    }
}
