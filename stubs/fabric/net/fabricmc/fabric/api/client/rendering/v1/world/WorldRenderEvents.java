/** Stand-in for Fabric API's world render events (the ones the world pass fires). */
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_239;

public final class WorldRenderEvents {
    public static final Event<AfterEntities> AFTER_ENTITIES = new Event<>(AfterEntities.class, ls -> ctx -> {
        for (AfterEntities l : ls) l.afterEntities(ctx);
    });
    public static final Event<BeforeBlockOutline> BEFORE_BLOCK_OUTLINE = new Event<>(BeforeBlockOutline.class, ls -> (ctx, hit) -> {
        boolean draw = true;
        // Every listener runs, even after one returns false, because &= does not short-circuit.
        // Fabric API stops at the first false.
        for (BeforeBlockOutline l : ls) draw &= l.beforeBlockOutline(ctx, hit);
        return draw;
    });
    public static final Event<DebugRender> BEFORE_DEBUG_RENDER = new Event<>(DebugRender.class, ls -> ctx -> {
        for (DebugRender l : ls) l.beforeDebugRender(ctx);
    });

    private WorldRenderEvents() {}

    public interface AfterEntities {
        void afterEntities(WorldRenderContext context);
    }

    /** Returning false cancels the vanilla outline of the targeted block. */
    public interface BeforeBlockOutline {
        boolean beforeBlockOutline(WorldRenderContext context, class_239 hitResult);
    }

    public interface DebugRender {
        void beforeDebugRender(WorldRenderContext context);
    }
}
