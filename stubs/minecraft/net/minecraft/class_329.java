/** Stand-in for Minecraft's InGameHud (class_329): chat, player list, then the HUD callbacks. */
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class class_329 {
    private final class_310 client;
    private final class_338 chat = new class_338();
    private final class_355 playerList;

    public class_329(class_310 client) {
        this.client = client;
        this.playerList = new class_355(client);
    }

    public class_338 method_1743() {
        return chat;
    }

    public void method_1753(class_332 context, class_9779 tickCounter) {
        // Only a flat crosshair and the Tab list are drawn here; Minecraft's hotbar, chat and
        // other layers are skipped.
        if (!client.field_1690.field_1842) {
            int w = client.method_22683().method_4486();
            context.method_25294(w / 2 - 4, client.method_22683().method_4502() / 2, w / 2 + 5, client.method_22683().method_4502() / 2 + 1, 0xFFFFFFFF);
            if (client.field_1690.field_1907.method_1434() && client.method_1562() != null) {
                playerList.method_1919(context, w);
            }
        }
        HudRenderCallback.EVENT.invoker().onHudRender(context, tickCounter);
    }
}
