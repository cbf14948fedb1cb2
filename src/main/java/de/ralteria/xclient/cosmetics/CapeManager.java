/*
 * Sends a heartbeat with the own player's uuid and the current server address, then turns the
 * reply into the badge list and the cosmetic table. refresh reads client state on the calling
 * thread and posts asynchronously. apply runs on that worker thread: it hands client uuids to
 * XClientBadge and the normalised map to CosmeticHeartbeat, then preloads every listed model. The
 * busy flag allows at most one request in flight, and calls made while one is pending are dropped,
 * not queued.
 */
package de.ralteria.xclient.cosmetics;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.ralteria.xclient.net.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.class_310;

/** Kosmetik-Heartbeat: meldet den eigenen Spieler und uebernimmt Nutzer und Kosmetik der Antwort. */
public final class CapeManager {
    private final ApiClient api;
    /** Immer nur eine Anfrage zugleich. */
    private final AtomicBoolean busy = new AtomicBoolean();

    public CapeManager(ApiClient api) {
        this.api = api;
    }

    public void refresh() {
        // compareAndSet lets exactly one caller through. The finally below always clears the flag,
        // even when post or apply throws.
        if (!busy.compareAndSet(false, true)) return;
        class_310 mc = class_310.method_1551();
        JsonObject body = new JsonObject();
        // Without a player, the uuid property is left out.
        if (mc.field_1724 != null) body.addProperty("uuid", mc.field_1724.method_5845());
        // Falls back to the literal "singleplayer" when method_1558 returns null.
        body.addProperty("server", mc.method_1558() != null ? mc.method_1558().field_3761 : "singleplayer");
        CompletableFuture.runAsync(() -> {
            try {
                api.post("heartbeat", body).ifPresent(CapeManager::apply);
            } finally {
                busy.set(false);
            }
        });
    }

    /** Antwort: {clients:[uuid], cosmetics:{uuid:[{id, model, texture, slot}]}}. */
    private static void apply(JsonObject reply) {
        List<String> clients = new ArrayList<>();
        if (reply.has("clients") && reply.get("clients").isJsonArray()) {
            for (JsonElement el : reply.getAsJsonArray("clients")) clients.add(el.getAsString());
        }
        Map<String, List<CosmeticHeartbeat.Worn>> table = new HashMap<>();
        if (reply.has("cosmetics") && reply.get("cosmetics").isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : reply.getAsJsonObject("cosmetics").entrySet()) {
                // Non-array values are skipped. A non-object element inside an array throws out of
                // apply before any state is replaced, so badges and table both stay as they were.
                if (!entry.getValue().isJsonArray()) continue;
                List<CosmeticHeartbeat.Worn> items = new ArrayList<>();
                for (JsonElement el : entry.getValue().getAsJsonArray()) {
                    JsonObject o = el.getAsJsonObject();
                    items.add(new CosmeticHeartbeat.Worn(str(o, "id"), str(o, "model"), str(o, "texture"), str(o, "slot")));
                }
                // Keys are lowercased without hyphens, the form CosmeticHeartbeat.worn looks up,
                // e.g. EFA4AF63-F17A-... becomes efa4af63f17a.... Each list becomes immutable.
                table.put(entry.getKey().replace("-", "").toLowerCase(), List.copyOf(items));
            }
        }
        // The table is replaced wholesale, so a uuid missing from this reply loses its cosmetics.
        XClientBadge.remember(clients);
        CosmeticHeartbeat.replace(table);
        for (List<CosmeticHeartbeat.Worn> items : table.values()) {
            CosmeticWorldRenderer.preload(items);
        }
    }

    /**
     * Missing or JSON null fields become empty strings, so Worn fields are never null.
     */
    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
