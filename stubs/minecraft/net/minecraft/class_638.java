/** Stand-in for Minecraft's ClientWorld (class_638): blocks, biomes and entities held in memory. */
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_638 extends class_1937 {
    private static final class_6880<class_1959> PLAINS = class_6880.of(
            new class_5321<>(class_2960.method_60655("minecraft", "plains")), new class_1959(0x3F76E4, 0x91BD59, 0x77AB2F));

    private final class_631 chunks = new class_631();
    private final Map<Long, class_6880<class_1959>> biomes = new HashMap<>();
    private final List<class_1297> entities = new ArrayList<>();

    /** A world of the dimension "minecraft:overworld", "minecraft:the_nether" or "minecraft:the_end". */
    public class_638(String dimension) {
        super(new class_5321<>(class_2960.method_60654(dimension)),
                dimension.endsWith("overworld") ? new class_2874(false, true) : new class_2874(true, false));
    }

    public class_631 method_2935() {
        return chunks;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2818 chunk = chunks.method_21730(pos.method_10263() >> 4, pos.method_10260() >> 4);
        return chunk == null ? class_2818.AIR : chunk.method_8320(pos);
    }

    /** Sets a block; air removes it. */
    public void setBlock(class_2338 pos, class_2680 state) {
        chunks.set(pos, state);
    }

    @Override
    public int method_31607() {
        return -64;
    }

    @Override
    public class_6880<class_1959> method_23753(class_2338 pos) {
        // Biomes are kept per block column with plains as the default, where the game keeps them
        // per 4×4×4 cell.
        return biomes.getOrDefault(column(pos.method_10263(), pos.method_10260()), PLAINS);
    }

    /** Sets the biome of one block column. */
    public void setBiome(int x, int z, class_6880<class_1959> biome) {
        biomes.put(column(x, z), biome);
    }

    public void addEntity(class_1297 entity) {
        entities.add(entity);
    }

    @Override
    public List<class_742> method_18456() {
        List<class_742> players = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e instanceof class_742 p) players.add(p);
        }
        return players;
    }

    @Override
    public List<class_1297> method_8335(class_1297 except, class_238 box) {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 e : entities) {
            class_238 b = e.method_5829();
            if (e != except && b.minX < box.maxX && b.maxX > box.minX && b.minY < box.maxY && b.maxY > box.minY
                    && b.minZ < box.maxZ && b.maxZ > box.minZ) {
                found.add(e);
            }
        }
        return found;
    }

    @Override
    public class_1297 method_8469(int id) {
        for (class_1297 e : entities) {
            if (e.id() == id) return e;
        }
        return null;
    }

    private static long column(int x, int z) {
        return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
    }
}
