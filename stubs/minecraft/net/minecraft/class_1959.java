/** Stand-in for Minecraft's Biome (class_1959): its water, grass and foliage colours. */
package net.minecraft;

public class class_1959 {
    public final int waterColor, grassColor, foliageColor;

    public class_1959(int waterColor, int grassColor, int foliageColor) {
        this.waterColor = waterColor;
        this.grassColor = grassColor;
        this.foliageColor = foliageColor;
    }
}
