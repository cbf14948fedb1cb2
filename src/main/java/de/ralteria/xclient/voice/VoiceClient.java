/*
 * Keeps client-side voice state: tick recomputes the push-to-talk flag from the configured key on
 * each call, join asks the API for a token and stores the returned room, and leave clears both
 * room and talking.
 */
package de.ralteria.xclient.voice;

import com.google.gson.JsonObject;

import de.ralteria.xclient.XClientMod;
import de.ralteria.xclient.net.ApiClient;

import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

public final class VoiceClient {

    private final ApiClient api;
    private boolean muted;
    private boolean deafened;
    /** Push-to-talk-Zustand: nur bei gedrueckter Taste, weder stumm noch taub. */
    private boolean talking;
    private String room;

    public VoiceClient(ApiClient api) {
        this.api = api;
    }

    public void tick() {
        class_310 mc = class_310.method_1551();
        // Skips the poll, keeping the previous talking value, until the client and its window
        // exist.
        if (mc == null || mc.method_22683() == null) return;
        boolean ptt = GLFW.glfwGetKey(mc.method_22683().method_4490(), XClientMod.CONFIG.voicePttKey) == GLFW.GLFW_PRESS;
        // Talking needs push-to-talk enabled and the key held while neither muted nor deafened;
        // setMuted and setDeafened only take effect on the next tick.
        talking = XClientMod.CONFIG.voicePushToTalk && ptt && !muted && !deafened;
    }

    /** Fordert ein Voice-Token fuer den Server an und merkt sich den Raum (POST /v1/voice/token). */
    public void join(String serverId) {
        JsonObject req = new JsonObject();
        req.addProperty("serverId", serverId);
        req.addProperty("proximity", false);
        api.post("/v1/voice/token", req).ifPresent(json -> {
            if (json.has("room")) room = json.get("room").getAsString();
        });
    }

    public void leave() {
        room = null;
        talking = false;
    }

    public void setMuted(boolean m) { muted = m; }
    public void setDeafened(boolean d) { deafened = d; }
    public boolean isTalking() { return talking; }
    public String room() { return room; }
}
