/** Stand-in for Minecraft's IntProperty (class_2758): an int from min to max. */
package net.minecraft;

public class class_2758 extends class_2769<Integer> {
    private final int min, max;

    public class_2758(String name, int min, int max) {
        super(name);
        this.min = min;
        this.max = max;
    }

    @Override
    public Integer parse(String text) {
        // Throws where Minecraft's parse gives an empty Optional.
        int value = Integer.parseInt(text);
        if (value < min || value > max) {
            throw new IllegalArgumentException(this + " must be " + min + ".." + max);
        }
        return value;
    }
}
