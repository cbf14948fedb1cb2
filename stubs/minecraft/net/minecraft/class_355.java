/** Stand-in for Minecraft's PlayerListHud (class_355): the tab list of the players on the server. */
package net.minecraft;

public class class_355 {
    private final class_310 client;

    public class_355(class_310 client) {
        this.client = client;
    }

    public class_2561 method_1918(class_640 entry) {
        // Always the profile name, ignoring the display name and team styling that Minecraft
        // applies.
        return class_2561.method_43470(entry.method_2966().name());
    }

    public void method_1919(class_332 context, int scaledWindowWidth) {
        int y = 10;
        for (class_640 entry : client.method_1562().method_2880()) {
            String name = method_1918(entry).getString();
            context.method_25294(scaledWindowWidth / 2 - 60, y, scaledWindowWidth / 2 + 60, y + 9, 0x80000000);
            context.method_51433(client.field_1772, name, scaledWindowWidth / 2 - 58, y, 0xFFFFFFFF, true);
            y += 10;
        }
    }
}
