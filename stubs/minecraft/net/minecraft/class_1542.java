/** Stand-in for Minecraft's ItemEntity (class_1542): a dropped item, 0.25 blocks wide. */
package net.minecraft;

import java.util.UUID;

public class class_1542 extends class_1297 {
    public class_1542() {
        super(UUID.randomUUID(), 0.25, 0.25);
    }
}
