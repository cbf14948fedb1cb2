/*
 * Builds a per-chunk color map from chunks the client already has loaded: tick() samples a few
 * unseen chunks around the view center set by setView, and chunkColor() reads the stored colors
 * back. Each sampled chunk gets one opaque color taken from a single column near its middle.
 * Entries belong to one server and dimension, so switching either empties the cache, and it is
 * dropped whole once it holds more than 4096 chunks.
 */
package de.ralteria.xclient.map;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1163;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_3486;
import net.minecraft.class_3620;
import net.minecraft.class_638;

/**
 * Farbkarte aus den im Client geladenen Chunks, ohne Server.
 * Je Tick werden nur wenige neue Chunks gelesen, der Rest kommt aus dem
 * Puffer.
 */
public final class MapCache {

    /**
     * Packed chunk coordinates mapped to opaque colors; a missing key means the chunk has not been
     * sampled yet.
     */
    private static final Map<Long, Integer> CHUNKS = new HashMap<>();
    /**
     * Server id and dimension joined by '|'; clear() sets it empty so the next tick rebuilds it.
     */
    private static String worldKey = "";
    private static double viewX, viewZ;

    private MapCache() {}

    /** Mitte des sichtbaren Bildes, damit neue Chunks dort zuerst kommen. */
    public static void setView(double x, double z) {
        viewX = x;
        viewZ = z;
    }

    public static void tick() {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1687 == null || mc.field_1724 == null) return;
        String current = WaypointStore.serverId() + "|" + WaypointStore.dimensionId();
        if (!current.equals(worldKey)) {
            CHUNKS.clear();
            worldKey = current;
        }
        // The arithmetic shift floors, so block -1.5 gives floor -2 and chunk -1, not 0.
        int centerX = (int) Math.floor(viewX) >> 4;
        int centerZ = (int) Math.floor(viewZ) >> 4;
        // Ringsuche um die Sichtmitte, hoechstens 6 neue Chunks pro Tick.
        int budget = 6;
        // Rings 0 to 12 cover a 25 by 25 chunk square, nearest ring first; only cells whose larger
        // offset equals the ring are visited, so each chunk is tried once per tick. Only new
        // samples use up the budget; cached or unloaded chunks cost nothing.
        for (int ring = 0; ring <= 12 && budget > 0; ring++) {
            for (int dz = -ring; dz <= ring && budget > 0; dz++) {
                for (int dx = -ring; dx <= ring && budget > 0; dx++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue;
                    if (sampleChunk(mc.field_1687, centerX + dx, centerZ + dz)) budget--;
                }
            }
        }
        // The cache is cleared rather than trimmed and refills at up to six chunks per tick.
        if (CHUNKS.size() > 4096) CHUNKS.clear();
    }

    public static int chunkColor(int chunkX, int chunkZ) {
        Integer color = CHUNKS.get(pack(chunkX, chunkZ));
        // 0 means unknown, since every stored color has its alpha bits set.
        return color == null ? 0 : color;
    }

    public static void clear() {
        CHUNKS.clear();
        worldKey = "";
    }

    /** Liest die Oberflaechenfarbe in der Chunkmitte; ungeladene Chunks werden uebersprungen. */
    private static boolean sampleChunk(class_638 world, int chunkX, int chunkZ) {
        long key = pack(chunkX, chunkZ);
        if (CHUNKS.containsKey(key)) return false;
        class_2818 chunk = world.method_2935().method_21730(chunkX, chunkZ);
        if (chunk == null) return false;
        int x = (chunkX << 4) + 8;
        int z = (chunkZ << 4) + 8;
        int top = chunk.method_12005(class_2902.class_2903.field_13202, 8, 8);
        class_2338.class_2339 pos = new class_2338.class_2339(x, top, z);
        class_2680 state = chunk.method_8320(pos);
        // The walk goes down through air and cells with map color field_16008, at most 24 blocks
        // and not below the method_31607 bound; if that limit is hit, the stored state can still
        // be one of those.
        int y = top;
        int floor = Math.max(world.method_31607(), top - 24);
        while (y > floor && (state.method_26215()
                || state.method_26205(world, pos) == class_3620.field_16008)) {
            y--;
            pos.method_33098(y);
            state = chunk.method_8320(pos);
        }
        CHUNKS.put(key, tint(world, state, pos) | 0xFF000000);
        return true;
    }

    /** Wasser und einige Kartenfarben bekommen die Biomfarbe. */
    private static int tint(class_638 world, class_2680 state, class_2338 pos) {
        if (state.method_26227().method_15767(class_3486.field_15517)) {
            return class_1163.method_4961(world, pos) | 0xFF000000;
        }
        class_3620 mapColor = state.method_26205(world, pos);
        if (mapColor == class_3620.field_15999) {
            return class_1163.method_4962(world, pos) | 0xFF000000;
        }
        if (mapColor == class_3620.field_16004) {
            return class_1163.method_4966(world, pos) | 0xFF000000;
        }
        if (mapColor == null || mapColor == class_3620.field_16008) return 0xFF0B1220;
        return mapColor.field_16011 | 0xFF000000;
    }

    private static long pack(int chunkX, int chunkZ) {
        // Chunk X fills the high 32 bits and Z the low 32; the mask stops a negative Z from
        // sign-extending over X, so (1, -1) packs to 0x00000001FFFFFFFF.
        return (((long) chunkX) << 32) ^ (chunkZ & 0xFFFFFFFFL);
    }
}
