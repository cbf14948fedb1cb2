/** Stand-in for Minecraft's RedstoneView (class_8235): power from the POWER property of a block or its neighbours. */
package net.minecraft;

public interface class_8235 extends class_1922 {
    /**
     * The game asks neighbours what power they emit; here the highest POWER property nearby
     * counts.
     */
    default int method_49804(class_2338 pos) {
        int power = 0;
        int[][] around = {{0, 0, 0}, {1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};
        for (int[] d : around) {
            class_2680 state = method_8320(new class_2338(pos.method_10263() + d[0], pos.method_10264() + d[1], pos.method_10260() + d[2]));
            if (state.method_28498(class_2741.field_12511)) {
                power = Math.max(power, state.method_11654(class_2741.field_12511));
            }
        }
        return power;
    }

    default boolean method_49803(class_2338 pos) {
        return method_49804(pos) > 0;
    }
}
