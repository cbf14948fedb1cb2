/** Stand-in for Minecraft's RenderLayers (class_12249). */
package net.minecraft;

public final class class_12249 {
    private static final class_1921 LINES = new class_1921("lines", true, null);

    private class_12249() {}

    /**
     * Each call builds a new layer record, equal by value to the earlier ones, where Minecraft
     * hands back one cached layer per texture.
     */
    public static class_1921 method_75994(class_2960 texture) {
        return new class_1921("entity_cutout_no_cull", false, texture);
    }

    public static class_1921 method_76015() {
        return LINES;
    }
}
