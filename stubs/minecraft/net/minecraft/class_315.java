/** Stand-in for Minecraft's GameOptions (class_315): the options the mod reads, loaded from options.txt in the game dir. */
package net.minecraft;

import java.io.File;
import java.nio.file.Files;

public class class_315 {
    private static final class_304.class_11900 MOVEMENT = class_304.class_11900.method_74698(class_2960.method_60655("minecraft", "movement"));
    public boolean field_1842;
    public final class_304 field_1894 = new class_304("key.forward", class_3675.class_307.field_1668, 87, MOVEMENT);
    public final class_304 field_1913 = new class_304("key.left", class_3675.class_307.field_1668, 65, MOVEMENT);
    public final class_304 field_1881 = new class_304("key.back", class_3675.class_307.field_1668, 83, MOVEMENT);
    public final class_304 field_1849 = new class_304("key.right", class_3675.class_307.field_1668, 68, MOVEMENT);
    public final class_304 field_1907 = new class_304("key.playerlist", class_3675.class_307.field_1668, 258, MOVEMENT);
    private final class_7172<Integer> fov = new class_7172<>(70);
    private final class_7172<Boolean> enableVsync = new class_7172<>(true);
    private final class_7172<Integer> maxFps = new class_7172<>(120);
    private class_5498 perspective = class_5498.field_26664;

    public class_315(File gameDir) {
        try {
            // Only fov, enableVsync and maxFps are read from options.txt, unlike Minecraft, which
            // loads every option. Any read or parse failure is swallowed and stops the loop, so
            // later lines keep their defaults.
            for (String line : Files.readAllLines(new File(gameDir, "options.txt").toPath())) {
                String[] kv = line.split(":", 2);
                switch (kv[0]) {
                    case "fov" -> fov.method_41748(Integer.parseInt(kv[1].trim()));
                    case "enableVsync" -> enableVsync.method_41748(Boolean.parseBoolean(kv[1].trim()));
                    case "maxFps" -> maxFps.method_41748(Integer.parseInt(kv[1].trim()));
                    default -> { }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public class_7172<Integer> method_41808() {
        return fov;
    }

    public class_7172<Boolean> method_42433() {
        return enableVsync;
    }

    public class_7172<Integer> method_42524() {
        return maxFps;
    }

    public class_5498 method_31044() {
        return perspective;
    }

    public void method_31043(class_5498 perspective) {
        this.perspective = perspective;
    }
}
