/** Stand-in for Minecraft's BiomeColors (class_1163): colours of the world's biome at a position. */
package net.minecraft;

public class class_1163 {
    public static int method_4961(class_1920 world, class_2338 pos) {
        return biome(world, pos).waterColor;
    }

    public static int method_4962(class_1920 world, class_2338 pos) {
        return biome(world, pos).grassColor;
    }

    public static int method_4966(class_1920 world, class_2338 pos) {
        return biome(world, pos).foliageColor;
    }

    private static class_1959 biome(class_1920 world, class_2338 pos) {
        // Uses only the biome at pos; Minecraft blends the colours of neighbouring biomes.
        return ((class_4538) world).method_23753(pos).comp_349();
    }
}
