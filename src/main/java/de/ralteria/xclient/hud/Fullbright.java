/*
 * Turns the fullbright flag from the config into world-renderer reloads. tick compares the flag
 * with its last value and reloads on a change. onWorldJoin reloads when entering a world with the
 * flag on, and active() limits the effect to client worlds.
 */
package de.ralteria.xclient.hud;

import de.ralteria.xclient.XClientMod;

import net.minecraft.class_310;
import net.minecraft.class_638;

/**
 * Fullbright-Schalter: laedt den Welt-Renderer neu, sobald sich der Zustand aendert
 * oder eine Welt mit aktivem Fullbright betreten wird.
 */
public final class Fullbright {
    /**
     * Null until the first tick, so the initial value never triggers a reload.
     */
    private static Boolean last = null;

    private Fullbright() {
    }

    public static boolean enabled() {
        return XClientMod.CONFIG != null && XClientMod.CONFIG.fullbright;
    }

    /** Nur in Client-Welten aktiv. */
    public static boolean active(Object world) {
        return enabled() && world instanceof class_638;
    }

    public static void tick() {
        boolean on = enabled();
        if (last != null && last != on) {
            reload();
        }
        last = on;
    }

    public static void onWorldJoin() {
        if (enabled()) {
            reload();
        }
    }

    public static void reload() {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1687 == null || mc.field_1769 == null) {
            return;
        }
        mc.execute(() -> {
            // Checked again inside the task because the field may have become null before the task
            // runs.
            if (mc.field_1769 != null) {
                mc.field_1769.method_3279();
            }
        });
    }
}
