/** Stand-in for Minecraft's ItemStack (class_1799): an item id and a count. */
package net.minecraft;

public final class class_1799 {
    public static final class_1799 EMPTY = new class_1799("minecraft:air", 0);

    private final String item;
    private final int count;

    public class_1799(String item, int count) {
        this.item = item;
        this.count = count;
    }

    /** The item id, e.g. "minecraft:diamond_helmet". */
    public String item() {
        return item;
    }

    public boolean method_7960() {
        return count <= 0 || item.equals("minecraft:air");
    }
}
