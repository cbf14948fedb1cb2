/** Stand-in for Minecraft's WorldChunk (class_2818): the blocks of one 16x16 column, by absolute position. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2818 extends class_2791 {
    static final class_2680 AIR = new class_2680("minecraft:air", class_3620.field_16008, true, false, Map.of());

    final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final int chunkX, chunkZ;

    class_2818(int chunkX, int chunkZ) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, AIR);
    }

    /** Highest non-air block + 1 in the column, the bottom (-64) when it is empty. */
    @Override
    public int method_12005(class_2902.class_2903 type, int localX, int localZ) {
        // The heightmap type is ignored and the bottom fixed at -64; Minecraft's result depends on
        // the type.
        int x = (chunkX << 4) + localX, z = (chunkZ << 4) + localZ, top = -64;
        for (class_2338 pos : blocks.keySet()) {
            if (pos.method_10263() == x && pos.method_10260() == z) top = Math.max(top, pos.method_10264() + 1);
        }
        return top;
    }
}
