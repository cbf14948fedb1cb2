/** Stand-in for Minecraft's ClientChunkManager (class_631): the chunks that hold at least one block. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * A chunk exists here only while it holds a non-air block, unlike the game's, which keeps loaded
 * chunks.
 */
public class class_631 extends class_2802 {
    private final Map<Long, class_2818> chunks = new HashMap<>();

    class_631() {}

    /** Null for a chunk without blocks (not loaded). */
    @Override
    public class_2818 method_21730(int chunkX, int chunkZ) {
        return chunks.get(key(chunkX, chunkZ));
    }

    void set(class_2338 pos, class_2680 state) {
        int cx = pos.method_10263() >> 4, cz = pos.method_10260() >> 4;
        class_2338 at = new class_2338(pos.method_10263(), pos.method_10264(), pos.method_10260());
        if (!state.method_26215()) {
            chunks.computeIfAbsent(key(cx, cz), k -> new class_2818(cx, cz)).blocks.put(at, state);
            return;
        }
        class_2818 chunk = chunks.get(key(cx, cz));
        if (chunk != null) {
            chunk.blocks.remove(at);
            if (chunk.blocks.isEmpty()) chunks.remove(key(cx, cz));
        }
    }

    private static long key(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) ^ (chunkZ & 0xFFFFFFFFL);
    }
}
