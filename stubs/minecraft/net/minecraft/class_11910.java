/** Stand-in for Minecraft's MouseInput (class_11910). */
package net.minecraft;

public record class_11910(int button, int modifiers) {
}
