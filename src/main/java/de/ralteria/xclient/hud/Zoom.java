/*
 * Zoom bound to a key (C by default). tick moves progress toward 1 while the key is held and
 * toward 0 otherwise, and apply and multiplier blend the view from normal toward zoomed by that
 * progress. held reads the raw GLFW key or mouse button of the current binding. It reports false
 * when the addon is off or when field_1755 is set.
 */
package de.ralteria.xclient.hud;

import de.ralteria.xclient.XClientMod;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public final class Zoom {
    private static class_304 key;
    private static float progress;

    private Zoom() {}

    public static void init() {
        key = KeyBindingHelper.registerKeyBinding(new class_304("key.xclient.zoom", class_3675.class_307.field_1668, GLFW.GLFW_KEY_C, XClientMod.KEY_CATEGORY));
    }

    public static void tick() {
        boolean want = held();
        // Steps of 0.35 reach full zoom in three ticks (0.35, 0.7, then clamped to 1) and leave it
        // just as fast.
        progress = class_3532.method_15363(progress + (want ? 0.35f : -0.35f), 0f, 1f);
    }

    public static boolean enabled() {
        return XClientMod.CONFIG != null && XClientMod.CONFIG.addonEnabled("zoom");
    }

    public static float multiplier() {
        // Below 0.001 progress counts as no zoom, giving exactly 1.
        if (progress <= 0.001f) {
            return 1f;
        }
        return class_3532.method_16439(progress, 1f, 0.18f);
    }

    public static boolean held() {
        if (!enabled()) {
            return false;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.method_22683() == null || mc.field_1755 != null) {
            return false;
        }
        long handle = mc.method_22683().method_4490();
        int code = GLFW.GLFW_KEY_C;
        // Mouse bindings are read as mouse buttons. Key codes of 0 or below, or a missing binding,
        // fall back to C.
        if (key != null) {
            class_3675.class_306 bound = KeyBindingHelper.getBoundKeyOf(key);
            if (bound != null && bound.method_1442() == class_3675.class_307.field_1672) {
                return GLFW.glfwGetMouseButton(handle, bound.method_1444()) == GLFW.GLFW_PRESS;
            }
            if (bound != null && bound.method_1444() > 0) {
                code = bound.method_1444();
            }
        }
        return GLFW.glfwGetKey(handle, code) == GLFW.GLFW_PRESS;
    }

    public static float apply(float fov) {
        if (progress <= 0.001f) {
            return fov;
        }
        // The zoomed value is fov×0.18 but at least 6, so fov 70 targets 12.6 while fov 30 targets
        // 6 rather than 5.4.
        return class_3532.method_16439(progress, fov, Math.max(6f, fov * 0.18f));
    }

    public static void renderVignette(class_332 ctx) {
    }
}
