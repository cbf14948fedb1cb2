/** Stand-in for Minecraft's KeyBinding (class_304): pressed state and press count, set by the keyboard handler. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();
    private final String translationKey;
    private final class_3675.class_306 bound;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        // The category argument is dropped; Minecraft's KeyBinding keeps it.
        this.translationKey = translationKey;
        this.bound = new class_3675.class_306(type, code);
        ALL.add(this);
    }

    public boolean method_1434() {
        return pressed;
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    public String method_1431() {
        return translationKey;
    }

    /** The key this binding is bound to (Fabric's KeyBindingHelper reads it). */
    public class_3675.class_306 boundKey() {
        return bound;
    }

    public static void method_1420(class_3675.class_306 key) {
        for (class_304 binding : ALL) {
            if (binding.bound.equals(key)) {
                binding.timesPressed++;
            }
        }
    }

    public static void method_1416(class_3675.class_306 key, boolean pressed) {
        for (class_304 binding : ALL) {
            if (binding.bound.equals(key)) {
                binding.pressed = pressed;
            }
        }
    }

    /** Stand-in for KeyBinding.Category (class_304$class_11900). */
    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
