/*
 * Drives the world map screen with block fills and keys, then reads back the results. It checks
 * the rendered image, a frame's texts, the per-chunk colours in MapCache and the saved waypoint
 * file. saved lists the current server's presets, each followed by its waypoints, and WaypointTest
 * uses it as well. The sampling test counts coloured chunks tick by tick, which pins both the
 * per-tick budget and the order in which chunks are taken.
 */
package de.ralteria.xclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ralteria.xclient.gui.WorldMapScreen;
import de.ralteria.xclient.map.MapCache;
import de.ralteria.xclient.map.WaypointStore;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The world map, its chunk colours, waypoints and presets. */
class WorldMapTest {
    static class_310 client;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot();
    }

    /** Preset and waypoint lines of this server's pack as the file holds them. */
    static List<String> saved() {
        List<String> out = new ArrayList<>();
        for (WaypointStore.Preset p : WaypointStore.load().pack().presets) {
            // A disabled preset is marked hidden. Waypoint lines start with a space so they stand
            // apart from presets.
            out.add(p.name + (p.enabled ? "" : " hidden"));
            p.waypoints.forEach(w -> out.add(" " + w.name + " " + w.x + " " + w.y + " " + w.z + " " + w.dimension));
        }
        return out;
    }

    static int rgb(BufferedImage image, int x, int y) {
        // Masking off the alpha byte lets colours compare as plain RGB.
        return image.getRGB(x, y) & 0xFFFFFF;
    }

    @Test
    void mOpensTheMapOfSampledChunksAndClicksAndKeysSaveWaypoints() {
        // Each of the four chunks around the origin gets a different top: water on a swamp column,
        // leaves, stone, and bare grass at 0..15, 0..15.
        TestGame.run("join map.example.net", "fill -16 60 -16 15 60 15 grass_block", "fill -16 61 -16 -1 61 -1 water",
                "fill 0 61 -16 15 62 -1 oak_leaves", "biome -8 -8 swamp", "fill -16 61 0 -1 61 15 stone",
                "pos 0.5 62 0.5", "key 77", "frame", "tick");
        assertInstanceOf(WorldMapScreen.class, client.field_1755);
        BufferedImage map = client.render();
        // There is one pixel per quadrant, and each fill gives its chunk its own colour.
        assertEquals(0x617B64, rgb(map, 300, 228));
        assertEquals(0x77AB2F, rgb(map, 323, 228));
        assertEquals(0x707070, rgb(map, 300, 251));
        assertEquals(0x91BD59, rgb(map, 323, 251));
        // The name field keeps its text after saving, so the 2 typed later makes Basis2. The key
        // press in the nether then reuses that name at the same block.
        TestGame.run("key 66", "click 400 150", "click 700 430", "type Basis", "click 720 456",
                "click 700 430", "type 2", "pos 5 62 5", "click 660 456", "dim nether", "key 66");
        assertEquals(List.of("Standard", " Waypoint 0 62 0 minecraft:overworld", " Basis 63 62 -64 minecraft:overworld",
                " Basis2 5 62 5 minecraft:overworld", " Basis2 5 62 5 minecraft:the_nether"), saved());
        TestGame.run("dim overworld", "frame");
        assertTrue(client.texts.contains("406 146 Basis"), client.texts::toString);
        TestGame.run("scroll 412 240 1", "frame");
        assertTrue(client.texts.contains("12 24 62  0"));
        // Dragging moves the Basis label from where the scroll left it to 469 153, while the
        // readout text stays the same.
        TestGame.run("press 412 240", "drag 462 260", "release 462 260", "frame");
        assertTrue(client.texts.contains("12 24 62  0"));
        assertTrue(client.texts.contains("469 153 Basis"));
        // The map key closes the map it opened.
        TestGame.run("key 77");
        assertNull(client.field_1755);
        TestGame.run("key 77", "key 256");
        assertNull(client.field_1755);
        int before = saved().size();
        // While the name field has focus, the map and waypoint keys go into the field. The screen
        // stays open and no waypoint is added.
        TestGame.run("key 77", "click 700 430", "key 77", "key 66");
        assertInstanceOf(WorldMapScreen.class, client.field_1755);
        assertEquals(before, saved().size());
        TestGame.run("key 256");
    }

    @Test
    void presetsAndWaypointsAreMadeHiddenFocusedRenamedAndDeletedButNeverTheLastPreset() {
        // Typing Höhle followed by these clicks leaves Standard hidden and a new Höhle preset. Key
        // 66 and a map click then save two waypoints named Höhle into it.
        TestGame.run("join presets.example.net", "pos 0.5 62 0.5", "key 77", "frame",
                "click 700 430", "type Höhle", "click 800 74", "click 810 97", "key 66", "click 400 150", "click 720 456");
        assertEquals(List.of("Standard hidden", "Höhle", " Höhle 0 62 0 minecraft:overworld",
                " Höhle 63 62 -64 minecraft:overworld"), saved());
        // Clicking the waypoint row focuses the map on it, so its label is drawn at 319 237.
        TestGame.run("click 700 189", "frame");
        assertTrue(client.texts.contains("319 237 Höhle"));
        // The deletes empty the preset. Five presses of key 259, one per letter of Höhle, then
        // leave Mine as its name.
        TestGame.run("click 790 456", "click 225 330", "click 790 456", "click 700 121", "click 700 430",
                "key 259", "key 259", "key 259", "key 259", "key 259", "type Mine", "key 257");
        assertEquals(List.of("Standard hidden", "Mine"), saved());
        // The first delete removes Mine. The second leaves Standard, because the last preset is
        // never deleted.
        TestGame.run("click 790 456", "click 790 456");
        assertEquals(List.of("Standard hidden"), saved());
    }

    @Test
    void samplingTakesSixNewChunksATickOutwardFromTheViewAndKeepsNegativeChunksApart() {
        // The fill from -80 to 63 covers chunks -5 to 3 on both axes (-80 >> 4 = -5, 63 >> 4 = 3),
        // 81 chunks in all. The single blocks at ±8 put stone, water and sand in three of the four
        // chunks around 0, 0.
        TestGame.run("join budget.example.net", "fill -80 60 -80 63 60 63 grass_block", "block 8 61 -8 stone",
                "block -8 61 -8 water", "block -8 61 8 sand", "block 200 60 -8 stone", "block 24 61 8 lava",
                "pos -0.5 62 -0.5", "key 77", "frame", "tick");
        // One tick samples six chunks, and chunk 0, 0 is not yet among them.
        assertEquals(6, sampled());
        assertEquals(0, MapCache.chunkColor(0, 0));
        TestGame.run("tick");
        assertEquals(12, sampled());
        // Twenty more ticks at six each cover the rest of the 81.
        TestGame.run("tick 20");
        assertEquals(81, sampled());
        // Chunks -1 and 0 keep separate colours, so each of the four corner chunks shows its own
        // block.
        assertEquals(List.of(0xFF707070, 0xFF3F76E4, 0xFFF7E9A3, 0xFF91BD59), List.of(MapCache.chunkColor(0, -1),
                MapCache.chunkColor(-1, -1), MapCache.chunkColor(-1, 0), MapCache.chunkColor(0, 0)));
        // The lava at 24, 8 lies in chunk 1, 0 (24 >> 4 = 1).
        assertEquals(0xFFFF0000, MapCache.chunkColor(1, 0));
        TestGame.run("key 77");
    }

    /** Sampled chunks of the 9x9 filled ones and the one at ring 13. */
    static int sampled() {
        // The stone at 200, -8 lies in chunk 12, -1 (200 >> 4 = 12, -8 >> 4 = -1), outside the
        // filled square.
        int n = MapCache.chunkColor(12, -1) != 0 ? 1 : 0;
        for (int x = -5; x <= 3; x++) {
            for (int z = -5; z <= 3; z++) {
                if (MapCache.chunkColor(x, z) != 0) n++;
            }
        }
        return n;
    }
}
