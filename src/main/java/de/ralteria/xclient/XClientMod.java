/*
 * Wires the mod into the Fabric client: initialization loads the config and creates the API,
 * friends and cape objects that other code reads through the public static fields, then prepares
 * replay folders and several HUD and map modules and registers a keybinding and event callbacks.
 * Render callbacks draw the HUD and per-player cosmetics every frame. The end-of-tick callback
 * handles the menu key and then advances the tick-driven modules. Join and disconnect callbacks
 * update presence, capes and compat state. The static fields stay null until onInitializeClient
 * has run.
 */
package de.ralteria.xclient;

import de.ralteria.xclient.config.HudConfig;
import de.ralteria.xclient.cosmetics.CapeManager;
import de.ralteria.xclient.cosmetics.CosmeticHeartbeat;
import de.ralteria.xclient.cosmetics.CosmeticWorldRenderer;
import de.ralteria.xclient.cosmetics.XClientBadge;
import de.ralteria.xclient.gui.ChatScreen;
import de.ralteria.xclient.gui.HudEditorScreen;
import de.ralteria.xclient.gui.WorldMapScreen;
import de.ralteria.xclient.gui.XClientMenuScreen;
import de.ralteria.xclient.hud.Fullbright;
import de.ralteria.xclient.hud.HudRenderer;
import de.ralteria.xclient.hud.WorldOverlays;
import de.ralteria.xclient.hud.Zoom;
import de.ralteria.xclient.map.LitematicaCompat;
import de.ralteria.xclient.map.Minimap;
import de.ralteria.xclient.net.ApiClient;
import de.ralteria.xclient.net.SessionRefresh;
import de.ralteria.xclient.replay.ReplayBridge;
import de.ralteria.xclient.social.FriendsClient;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_408;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.lwjgl.glfw.GLFW;

/** Client-Einstieg. */
public final class XClientMod implements ClientModInitializer {
    public static final String MOD_ID = "xclient";
    /**
     * The identifier uses MOD_ID as both namespace and path, so the category is "xclient:xclient".
     */
    public static final class_304.class_11900 KEY_CATEGORY =
            class_304.class_11900.method_74698(class_2960.method_60655(MOD_ID, MOD_ID));

    /**
     * Assigned once in onInitializeClient; FRIENDS and CAPES are both constructed with the same
     * API instance.
     */
    public static HudConfig CONFIG;
    public static ApiClient API;
    public static FriendsClient FRIENDS;
    public static CapeManager CAPES;

    private static class_304 menuKey;

    @Override
    public void onInitializeClient() {
        // API must exist before FRIENDS and CAPES, because both constructors take it.
        CONFIG = HudConfig.load();
        API = new ApiClient();
        FRIENDS = new FriendsClient(API);
        CAPES = new CapeManager(API);
        ReplayBridge.ensureFolders();
        Zoom.init();
        WorldOverlays.init();
        Minimap.init();

        // Menü-Taste, Standard: rechte Umschalttaste.
        menuKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.xclient.menu", class_3675.class_307.field_1668, GLFW.GLFW_KEY_RIGHT_SHIFT, KEY_CATEGORY));

        // Framerate-Limit und VSync aufheben, sobald der Client gestartet ist.
        ClientLifecycleEvents.CLIENT_STARTED.register(XClientMod::unlockFramerate);

        // HUD + Kosmetik in der Welt
        HudRenderCallback.EVENT.register((ctx, tick) -> HudRenderer.render(ctx));
        // Skips the frame if either client field or the context's matrices or consumers are null.
        // Each player pushes the stack, moves from the cam position to the player (player
        // coordinates minus cam), rotates by 180 minus that player's angle, renders cosmetics and
        // pops again, so the next player starts from the untouched stack.
        WorldRenderEvents.AFTER_ENTITIES.register(ctx -> {
            class_310 mc = class_310.method_1551();
            if (mc.field_1687 == null || mc.field_1724 == null || ctx.matrices() == null || ctx.consumers() == null) return;
            class_243 cam = mc.field_1773.method_19418().method_71156();
            for (class_1657 p : mc.field_1687.method_18456()) {
                class_4587 m = ctx.matrices();
                m.method_22903();
                m.method_22904(p.method_23317() - cam.field_1352, p.method_23318() - cam.field_1351, p.method_23321() - cam.field_1350);
                m.method_22907(class_7833.field_40716.rotationDegrees(180.0F - p.method_73188()));
                CosmeticWorldRenderer.renderPlayer(p, m, ctx.consumers(), 0xF000F0);
                m.method_22909();
            }
        });

        // Tick
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Im Vanilla-Chat wird die Taste nicht ausgewertet.
            while (menuKey.method_1436() && !(client.field_1755 instanceof class_408)) {
                // The loop runs once for each pending press of the menu key. If one of the mod's
                // own screens is open, it is closed via method_25419 and the next press is
                // handled. Otherwise the menu opens with the current screen as its parent, so
                // successive presses toggle the menu.
                if (client.field_1755 instanceof ChatScreen cs) { cs.method_25419(); continue; }
                if (client.field_1755 instanceof HudEditorScreen hs) { hs.method_25419(); continue; }
                if (client.field_1755 instanceof WorldMapScreen ms) { ms.method_25419(); continue; }
                if (client.field_1755 instanceof XClientMenuScreen xm) { xm.method_25419(); continue; }
                client.method_1507(new XClientMenuScreen(client.field_1755));
            }
            // These ticks run every client tick after key handling, whether or not a screen is
            // open.
            HudRenderer.tick();
            Fullbright.tick();
            Zoom.tick();
            Minimap.tick(client);
            CosmeticHeartbeat.tick();
        });

        // Verbindung
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Marks the player in-game and refreshes capes before presence is sent.
            FRIENDS.setIngame(true);
            CAPES.refresh();
            // Eigenen Spieler als XClient-Nutzer markieren.
            if (client.field_1724 != null) XClientBadge.mark(client.field_1724.method_5845());

            // Uses field_3761 when method_1558 is non-null, otherwise the literal "singleplayer".
            // The same string goes to SessionRefresh and to the presence update.
            String host = client.method_1558() != null ? client.method_1558().field_3761 : "singleplayer";
            SessionRefresh.remember(host);
            FRIENDS.updatePresence("ingame", host);
            Fullbright.onWorldJoin();
            // Queued through client.execute instead of being called directly inside the join
            // callback.
            client.execute(() -> LitematicaCompat.onJoin(client));
        });
        // Undoes the join state: compat is reset and presence falls back to "online" with a null
        // host.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            LitematicaCompat.reset();
            FRIENDS.setIngame(false);
            FRIENDS.updatePresence("online", null);
        });
    }

    /**
     * Runs once on CLIENT_STARTED and returns early on a null client or options. It turns a TRUE
     * boolean option off and raises an integer option to 260 when it is 60 or less (60 becomes
     * 260, 120 stays). It passes false to method_4497 on the non-null method_22683 object. Swap
     * interval 0 stops GLFW buffer swaps from waiting for vertical sync.
     */
    private static void unlockFramerate(class_310 client) {
        if (client == null || client.field_1690 == null) return;
        if (Boolean.TRUE.equals(client.field_1690.method_42433().method_41753())) {
            client.field_1690.method_42433().method_41748(false);
        }
        if (client.field_1690.method_42524().method_41753() != null
                && client.field_1690.method_42524().method_41753() <= 60) {
            client.field_1690.method_42524().method_41748(260);
        }
        if (client.method_22683() != null) {
            client.method_22683().method_4497(false);
        }
        GLFW.glfwSwapInterval(0);
    }
}
