/** Stand-in for Minecraft's KeyInput (class_11908). */
package net.minecraft;

public record class_11908(int comp_4795, int scancode, int modifiers) {
}
