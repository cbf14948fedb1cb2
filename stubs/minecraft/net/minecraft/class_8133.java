/** Stand-in for Minecraft's LayoutWidget (class_8133). */
package net.minecraft;

public interface class_8133 {
    void method_48222();
}
