/** Stand-in for Minecraft's TextContent (class_7417). */
package net.minecraft;

public interface class_7417 {
    String asString();
}
