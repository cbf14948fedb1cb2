/*
 * Wraps the friend and chat calls on the shared ApiClient: each action builds a small JSON body
 * and posts it, and each query parses one named array from the reply into plain holder objects.
 * Actions report success only as whether the post returned a value. The ingame flag from setIngame
 * persists between calls and goes out with every presence update, so set it before updatePresence.
 * Parsing is lenient: no reply or a wrongly typed array gives an empty list, non-object entries
 * are skipped and absent fields become empty strings.
 */
package de.ralteria.xclient.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.ralteria.xclient.net.ApiClient;

import java.util.ArrayList;
import java.util.List;

public final class FriendsClient {

    private final ApiClient api;
    /**
     * Last value passed to setIngame, false until then; read only by updatePresence.
     */
    private boolean ingame;

    public FriendsClient(ApiClient api) {
        this.api = api;
    }

    public void setIngame(boolean ingame) {
        this.ingame = ingame;
    }

    /** Meldet den Presence-Status (status, server, ingame). */
    public void updatePresence(String presence, String server) {
        JsonObject body = new JsonObject();
        body.addProperty("status", presence);
        // When null the server key is left out entirely rather than sent as JSON null.
        if (server != null) body.addProperty("server", server);
        body.addProperty("ingame", ingame);
        api.post("presence", body);
    }

    /** Holt die Freundesliste. */
    public List<Friend> list() {
        List<Friend> out = new ArrayList<>();
        // An empty Optional from get leaves out empty, so a failed request and an empty friend
        // list look the same to callers.
        api.get("friends").ifPresent(json -> {
            if (!json.has("friends") || !json.get("friends").isJsonArray()) return;
            for (JsonElement el : json.getAsJsonArray("friends")) {
                if (!el.isJsonObject()) continue;
                JsonObject o = el.getAsJsonObject();
                Friend f = new Friend();
                f.uuid = str(o, "uuid"); f.name = str(o, "name");
                f.presence = str(o, "presence"); f.status = str(o, "status"); f.server = str(o, "server");
                out.add(f);
            }
        });
        return out;
    }

    /** Sendet eine Freundschaftsanfrage (Name oder UUID). */
    public boolean request(String targetNameOrUuid) {
        JsonObject body = new JsonObject();
        body.addProperty("name", targetNameOrUuid);
        // The same string fills both name and uuid; nothing here checks which form it actually
        // has.
        body.addProperty("uuid", targetNameOrUuid);
        // True means only that post returned a body; the body's content is not inspected.
        return api.post("request", body).isPresent();
    }

    /** Nimmt eine Freundschaftsanfrage an. */
    public boolean accept(String fromUuid) {
        JsonObject body = new JsonObject();
        body.addProperty("uuid", fromUuid);
        return api.post("accept", body).isPresent();
    }

    /** Blockiert einen Spieler. */
    public boolean block(String targetUuid) {
        JsonObject body = new JsonObject();
        body.addProperty("uuid", targetUuid);
        return api.post("block", body).isPresent();
    }

    /** Sendet eine Chat-Nachricht an eine Freund-UUID. */
    public boolean chatSend(String toUuid, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("uuid", toUuid);
        body.addProperty("body", text);
        body.addProperty("text", text);
        return api.post("chat_send", body).isPresent();
    }

    /** Holt den Verlauf mit einem Freund. */
    public List<ChatLine> chatHistory(String withUuid) {
        JsonObject body = new JsonObject();
        body.addProperty("uuid", withUuid);
        List<ChatLine> out = new ArrayList<>();
        // Unlike the other queries, history is read via post with the friend UUID in the body; an
        // empty Optional yields an empty list.
        api.post("chat_history", body).ifPresent(json -> {
            if (!json.has("messages") || !json.get("messages").isJsonArray()) return;
            for (JsonElement el : json.getAsJsonArray("messages")) {
                if (!el.isJsonObject()) continue;
                JsonObject o = el.getAsJsonObject();
                ChatLine l = new ChatLine();
                l.fromUuid = str(o, "fromUuid"); l.body = str(o, "body");
                out.add(l);
            }
        });
        return out;
    }

    /** Holt die ungelesenen Nachrichten. */
    public List<Unread> unread() {
        List<Unread> out = new ArrayList<>();
        api.get("chat_unread").ifPresent(json -> {
            if (!json.has("unread") || !json.get("unread").isJsonArray()) return;
            for (JsonElement el : json.getAsJsonArray("unread")) {
                if (!el.isJsonObject()) continue;
                JsonObject o = el.getAsJsonObject();
                Unread u = new Unread();
                u.fromUuid = str(o, "fromUuid"); u.name = str(o, "name"); u.preview = str(o, "preview");
                out.add(u);
            }
        });
        return out;
    }

    /**
     * Returns the field as a string, or "" when the key is missing or JSON null, e.g.
     * {"name":null} gives "" for name; a nested object value makes Gson's getAsString throw.
     */
    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    /**
     * Holder filled by list(); every field starts as "" so parsed entries carry no nulls.
     */
    public static final class Friend {
        public String uuid = "", name = "", presence = "", status = "", server = "";
    }

    public static final class ChatLine {
        public String fromUuid = "", body = "";
    }

    public static final class Unread {
        public String fromUuid = "", name = "", preview = "";
    }
}
