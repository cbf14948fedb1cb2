/** Stand-in for Minecraft's MultiplayerServerListWidget (class_4267): one entry per saved server. */
package net.minecraft;

public class class_4267 extends class_350<class_4267.class_504> {
    private final class_500 screen;

    public class_4267(class_500 screen, class_310 client, int width, int height, int y, int itemHeight) {
        super(client, width, height, y, itemHeight);
        this.screen = screen;
    }

    /**
     * Only saved servers are listed, while Minecraft's list also shows LAN servers and a scanning
     * entry.
     */
    public void method_20125(class_641 servers) {
        method_25339();
        for (int i = 0; i < servers.method_2984(); i++) {
            method_25321(new class_4270(screen, servers.method_2982(i)));
        }
    }

    @Override
    public void method_25313(class_504 entry) {
        super.method_25313(entry);
        for (class_504 e : method_25396()) {
            e.method_25365(e == entry);
        }
        screen.method_20121();
    }

    /** Stand-in for the server list's entry base (class_4267$class_504). */
    public abstract static class class_504 extends class_350.class_351<class_504> {
    }

    /** Stand-in for a saved server's entry (class_4267$class_4270): name, label and ping; a double click joins. */
    public static class class_4270 extends class_504 {
        private final class_500 screen;
        private final class_642 field_19120;

        public class_4270(class_500 screen, class_642 server) {
            this.screen = screen;
            this.field_19120 = server;
        }

        public class_642 method_20133() {
            return field_19120;
        }

        @Override
        public void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float delta) {
            class_327 font = class_310.method_1551().field_1772;
            int x = method_46426() + 36, y = method_73382();
            context.method_51433(font, field_19120.field_3752, x, y + 1, 0xFFFFFFFF, false);
            context.method_51433(font, field_19120.field_3757 == null ? field_19120.field_3761 : field_19120.field_3757.getString(), x, y + 12, 0xFF808080, false);
            // Ping is shown as text, not as Minecraft's signal-bar icon, and no server icon or
            // player count is drawn.
            String ping = field_19120.field_3758 < 0 ? "..." : field_19120.field_3758 + "ms";
            context.method_51433(font, ping, method_73389() - font.method_1727(ping) - 2, y + 1, 0xFF808080, false);
        }

        @Override
        public boolean method_25402(class_11909 click, boolean doubled) {
            if (doubled) {
                screen.method_2548(field_19120);
            }
            return true;
        }
    }
}
