/** Stand-in for Minecraft's Properties (class_2741): the redstone properties the mod reads. */
package net.minecraft;

public class class_2741 {
    public static final class_2746 field_12484 = new class_2746("powered");
    public static final class_2758 field_12494 = new class_2758("delay", 1, 4);
    public static final class_2758 field_12511 = new class_2758("power", 0, 15);
    public static final class_2746 field_12548 = new class_2746("lit");
}
