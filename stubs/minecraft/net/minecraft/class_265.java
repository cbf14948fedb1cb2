/** Stand-in for Minecraft's VoxelShape (class_265): a list of boxes. */
package net.minecraft;

import java.util.List;

public class class_265 {
    private final List<class_238> boxes;

    class_265(List<class_238> boxes) {
        this.boxes = boxes;
    }

    public boolean method_1110() {
        return boxes.isEmpty();
    }

    /** The boxes of the shape, for the renderer. */
    public List<class_238> boxes() {
        return boxes;
    }
}
