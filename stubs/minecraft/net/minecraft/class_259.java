/** Stand-in for Minecraft's VoxelShapes (class_259). */
package net.minecraft;

import java.util.List;

public class class_259 {
    public static class_265 method_1077() {
        return method_1078(new class_238(0, 0, 0, 1, 1, 1));
    }

    /**
     * Any box, even a flat one, becomes a one-box shape here, where Minecraft returns the empty
     * shape for a flat box.
     */
    public static class_265 method_1078(class_238 box) {
        return new class_265(List.of(box));
    }
}
