/** Stand-in for Fabric API's HUD render callback. */
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>(HudRenderCallback.class, ls -> (ctx, tick) -> {
        for (HudRenderCallback l : ls) l.onHudRender(ctx, tick);
    });

    void onHudRender(class_332 context, class_9779 tickCounter);
}
