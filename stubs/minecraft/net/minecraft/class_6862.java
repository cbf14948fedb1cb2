/** Stand-in for Minecraft's TagKey (class_6862): a tag by its id. */
package net.minecraft;

/**
 * Holds only the id; the game's tag key also names its registry.
 */
public record class_6862(String id) {
}
