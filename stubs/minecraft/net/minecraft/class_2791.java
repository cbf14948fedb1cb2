/** Stand-in for Minecraft's Chunk (class_2791). */
package net.minecraft;

public abstract class class_2791 implements class_1922 {
    public abstract int method_12005(class_2902.class_2903 type, int localX, int localZ);
}
