/** Stand-in for Minecraft's CookieStorage (class_9112); no cookies are carried here. */
package net.minecraft;

public record class_9112() {
}
