/** Stand-in for Minecraft's MapColor (class_3620): a colour per block on maps. */
package net.minecraft;

public class class_3620 {
    public static final class_3620 field_16008 = new class_3620(0);
    public static final class_3620 field_15999 = new class_3620(0x7FB238);
    public static final class_3620 field_16004 = new class_3620(0x007C00);
    public static final class_3620 STONE = new class_3620(0x707070);
    public static final class_3620 WATER = new class_3620(0x4040FF);
    public static final class_3620 PALE_YELLOW = new class_3620(0xF7E9A3);
    public static final class_3620 ORANGE = new class_3620(0xD87F33);
    public static final class_3620 BRIGHT_RED = new class_3620(0xFF0000);

    /**
     * Only the colour is kept here, while Minecraft's MapColor also has an id and shaded render
     * colours.
     */
    public final int field_16011;

    private class_3620(int color) {
        field_16011 = color;
    }
}
