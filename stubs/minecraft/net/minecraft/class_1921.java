/** Stand-in for Minecraft's RenderLayer (class_1921): a named layer, lines or textured quads. */
package net.minecraft;

public record class_1921(String name, boolean lines, class_2960 texture) {
}
