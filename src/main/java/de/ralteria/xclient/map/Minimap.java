/*
 * Registers the M and B key bindings, and from tick() drives the map cache while the world map
 * screen is open, handles both keys and drops a waypoint when the player dies. init() must run
 * before tick(); until then the bindings are null and their loops are skipped. Nothing happens
 * while the worldmap addon is off.
 */
package de.ralteria.xclient.map;

import de.ralteria.xclient.XClientMod;
import de.ralteria.xclient.gui.WorldMapScreen;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

/** Worldmap Hotkey M, Markieren B und das automatische Todes-Waypoint. */
public final class Minimap {

    private static class_304 mapKey;
    private static class_304 markKey;
    /**
     * Life state from the previous tick; a death waypoint is placed only on the change from alive
     * to dead, so one death yields one waypoint.
     */
    private static boolean wasAlive = true;

    private Minimap() {}

    public static void init() {
        mapKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.xclient.worldmap", class_3675.class_307.field_1668, GLFW.GLFW_KEY_M, XClientMod.KEY_CATEGORY));
        markKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.xclient.waypoint", class_3675.class_307.field_1668, GLFW.GLFW_KEY_B, XClientMod.KEY_CATEGORY));
    }

    public static boolean enabled() {
        return XClientMod.CONFIG != null && XClientMod.CONFIG.addonEnabled("worldmap");
    }

    public static void tick(class_310 mc) {
        if (mc == null || !enabled()) return;
        if (mc.field_1755 instanceof WorldMapScreen) MapCache.tick();
        if (mc.field_1724 != null && mc.field_1687 != null) {
            // The player counts as alive only while method_5805 holds and method_6032 is above
            // zero.
            boolean alive = mc.field_1724.method_5805() && mc.field_1724.method_6032() > 0.0F;
            if (wasAlive && !alive) {
                // Das Todes-Waypoint setzt sich allein, die alten fliegen raus.
                WaypointStore.get().addWaypoint(deathPreset(), "Tod",
                        mc.field_1724.method_31477(), mc.field_1724.method_31478(), mc.field_1724.method_31479(),
                        WaypointStore.dimensionId(), 0xFFF43F5E, true);
            }
            wasAlive = alive;
        } else {
            // Without a player or world the flag resets to alive, so a stale dead state cannot
            // swallow the next death.
            wasAlive = true;
        }
        // Each loop pass consumes one queued press; M closes an open world map and opens one only
        // when no other screen is shown.
        while (mapKey != null && mapKey.method_1436() && mc.field_1724 != null && mc.field_1687 != null) {
            if (mc.field_1755 instanceof WorldMapScreen map) {
                map.method_25419();
            } else if (mc.field_1755 == null) {
                mc.method_1507(new WorldMapScreen(null));
            }
        }
        while (markKey != null && markKey.method_1436() && mc.field_1724 != null && mc.field_1687 != null
                && mc.field_1755 == null) {
            // B marks the player's integer position only while no screen is open.
            addHere("Waypoint");
        }
    }

    public static void addHere(String name) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) return;
        WaypointStore store = WaypointStore.get();
        // Goes into the first enabled preset with the worldmap addon color; addWaypoint turns
        // color 0 into gold and forces any other color opaque.
        store.addWaypoint(store.firstEnabled(), name,
                mc.field_1724.method_31477(), mc.field_1724.method_31478(), mc.field_1724.method_31479(),
                WaypointStore.dimensionId(), XClientMod.CONFIG.colorOf("worldmap"), false);
    }

    private static WaypointStore.Preset deathPreset() {
        WaypointStore store = WaypointStore.get();
        for (WaypointStore.Preset preset : store.presets()) {
            if ("Tod".equalsIgnoreCase(preset.name)) return preset;
        }
        return store.createPreset("Tod");
    }
}
