/*
 * Hooks two world-render events for the configurable block and entity outlines. One event
 * suppresses the default block outline whenever the blockOverlay addon is on. The other draws,
 * before debug rendering, an outline of the targeted block's shape and boxes around nearby living
 * and item entities, each in its configured color. Positions are made camera-relative by
 * subtracting the camera position before drawing.
 */
package de.ralteria.xclient.hud;

import de.ralteria.xclient.XClientMod;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_12249;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_9974;

public final class WorldOverlays {
    private WorldOverlays() {}

    public static void init() {
        // The callback returns the negated enabled flag, so the default outline is skipped exactly
        // when this class draws its own.
        WorldRenderEvents.BEFORE_BLOCK_OUTLINE.register((ctx, state) -> !enabled("blockOverlay"));
        WorldRenderEvents.BEFORE_DEBUG_RENDER.register(WorldOverlays::render);
    }

    private static void render(WorldRenderContext ctx) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null || ctx.matrices() == null || ctx.consumers() == null) {
            return;
        }
        class_4587 matrices = ctx.matrices();
        class_4597 consumers = ctx.consumers();
        class_243 cam = mc.field_1773.method_19418().method_71156();

        if (enabled("blockOverlay") && mc.field_1765 instanceof class_3965 hit
                && hit.method_17783() == class_239.class_240.field_1332) {
            class_2338 pos = hit.method_17777();
            class_2680 state = mc.field_1687.method_8320(pos);
            class_265 shape = state.method_26218(mc.field_1687, pos);
            // Blocks with an empty outline shape are given a full cube, so they still get a frame.
            if (shape.method_1110()) {
                shape = class_259.method_1077();
            }
            outline(matrices, consumers, shape, pos.method_10263() - cam.field_1352, pos.method_10264() - cam.field_1351,
                    pos.method_10260() - cam.field_1350, XClientMod.CONFIG.colorOf("blockOverlay"));
        }

        boolean mobs = enabled("mobHitbox");
        boolean items = enabled("itemHitbox");
        if (mobs || items) {
            int mobColor = XClientMod.CONFIG.colorOf("mobHitbox");
            int itemColor = XClientMod.CONFIG.colorOf("itemHitbox");
            // Looks at entities within 64 blocks of the player's box, excluding the player. Items
            // are tested first, so an entity matching both types gets only the item box.
            for (class_1297 entity : mc.field_1687.method_8335(mc.field_1724, mc.field_1724.method_5829().method_1014(64.0))) {
                if (items && entity instanceof class_1542) {
                    box(matrices, consumers, cam, entity.method_5829(), itemColor);
                } else if (mobs && entity instanceof class_1309) {
                    box(matrices, consumers, cam, entity.method_5829(), mobColor);
                }
            }
        }
    }

    private static void box(class_4587 matrices, class_4597 consumers, class_243 cam, class_238 box, int color) {
        outline(matrices, consumers, class_259.method_1078(box), -cam.field_1352, -cam.field_1351, -cam.field_1350, color);
    }

    /**
     * Draws the shape's edges into a line buffer at the given offset with width 2.2 and the packed
     * color.
     */
    private static void outline(class_4587 matrices, class_4597 consumers, class_265 shape, double ox, double oy, double oz, int color) {
        class_4588 lines = consumers.method_73477(class_12249.method_76015());
        class_9974.method_62296(matrices, lines, shape, ox, oy, oz, color, 2.2f);
    }

    private static boolean enabled(String id) {
        return XClientMod.CONFIG != null && XClientMod.CONFIG.addonEnabled(id);
    }
}
