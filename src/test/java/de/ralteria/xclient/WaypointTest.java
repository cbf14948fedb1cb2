/*
 * Checks waypoints both through the running client and through WaypointStore directly. It covers
 * the waypoint key, death waypoints, the HUD overlay of the nearest waypoints, the eight-to-one
 * mapping between overworld and nether, and how the store file recovers and reloads. Each test
 * joins its own server address, and WorldMapTest.saved reads back only that server's pack.
 */
package de.ralteria.xclient;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ralteria.xclient.map.WaypointStore;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** B and the death waypoint, the HUD overlay; the 8:1 rule and the store file. */
class WaypointTest {
    static class_310 client;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot();
    }

    @Test
    void bMarksThePlayerOnlyWithoutAScreenAndDyingLeavesOneDeathWaypoint() {
        // The first press of key 66 saves at 10.7, -20.2, floored to 10, -21. The second press,
        // under the pause screen, adds nothing. Two deaths follow: one at the first spot and one
        // at 1 70 2.
        TestGame.run("join keys.example.net", "pos 10.7 64 -20.2", "key 66", "screen pause", "key 66", "screen none",
                "health 0", "tick", "health 20", "pos 1 70 2", "tick", "health 0", "tick");
        // Only the last death remains in the Tod preset, so a new death replaces the old one.
        assertEquals(List.of("Standard", " Waypoint 10 64 -21 minecraft:overworld", "Tod", " Tod 1 70 2 minecraft:overworld"),
                WorldMapTest.saved());
        // Restoring health keeps the shared client from staying dead for later tests.
        TestGame.run("health 20", "tick");
    }

    @Test
    void overlayShowsTheNearestTwelveInFrontWithDistanceAndAStarWhenConverted() {
        // A waypoint set at nether z 5 lies at overworld z 40 (5 × 8), and its label carries a
        // star because it was converted.
        TestGame.run("join overlay.example.net", "dim nether", "pos 0 64 5", "key 66", "dim overworld", "yaw 0", "pos 0 64 0", "frame");
        assertTrue(client.texts.contains("428 239 Waypoint  41m  *"));
        // This gives fourteen waypoints in front (z 3 to 15 plus the converted one) and, below,
        // one behind at z -10. Only twelve are drawn, z 3 to 14, labelled 4m to 15m, just as z 40
        // shows 41m.
        for (int z = 3; z <= 15; z++) {
            TestGame.run("pos 0 64 " + z, "key 66");
        }
        TestGame.run("pos 0 64 -10", "key 66", "pos 0 64 0", "frame");
        // The replaceAll keeps what follows the last space, which is the distance label. The
        // converted waypoint's label would end in its star instead.
        List<String> labels = client.texts.stream().filter(t -> t.contains("Waypoint")).map(t -> t.replaceAll(".* ", "")).toList();
        assertEquals(List.of("4m", "5m", "6m", "7m", "8m", "9m", "10m", "11m", "12m", "13m", "14m", "15m"), labels);
        // With a pause screen open the overlay draws no waypoints.
        TestGame.run("screen pause", "frame", "screen none");
        assertTrue(client.texts.stream().noneMatch(t -> t.contains("Waypoint")));
    }

    @Test
    void overworldAndNetherConvertEightToOneRoundingHalfUpAndTheEndNot() {
        // mapPos gives x, z and a flag that is 1 when the waypoint was converted. It gives null
        // where no mapping exists. A null dimension counts as overworld.
        WaypointStore.Waypoint wp = new WaypointStore.Waypoint();
        wp.x = 100;
        wp.z = -100;
        // Going from overworld to nether, 100 / 8 = 12.5 rounds half up to 13, and -12.5 rounds
        // half up to -12.
        assertArrayEquals(new int[] {13, -12, 1}, WaypointStore.mapPos(wp, "minecraft:the_nether"));
        assertArrayEquals(new int[] {100, -100, 0}, WaypointStore.mapPos(wp, "minecraft:overworld"));
        assertNull(WaypointStore.mapPos(wp, "minecraft:the_end"));
        wp.dimension = "minecraft:the_nether";
        // A nether waypoint seen in the overworld is multiplied: 100 × 8 = 800 and -100 × 8 =
        // -800.
        assertArrayEquals(new int[] {800, -800, 1}, WaypointStore.mapPos(wp, "minecraft:overworld"));
    }

    @Test
    void storeStartsEmptyOnABrokenFileAndLoadsWhatItSaved() throws Exception {
        TestGame.run("join store.example.net");
        // The broken file is kept as a .bak beside the store, and an empty store is written in its
        // place.
        Files.writeString(WaypointStore.path(), "{broken");
        WaypointStore store = WaypointStore.load();
        assertTrue(store.servers.isEmpty());
        assertEquals("{\n  \"servers\": []\n}", Files.readString(WaypointStore.path()));
        assertEquals("{broken", Files.readString(WaypointStore.path().resolveSibling("xclient-waypoints.json.bak")));
        // Names are trimmed, so " Haus " saves as Haus. A null dimension saves as overworld, and a
        // null preset and name land in Standard as Waypoint.
        store.addWaypoint(store.createPreset(" Haus "), " Tür ", 1, 2, 3, null, 0x3366FF, false);
        store.addWaypoint(null, null, 4, 5, 6, "minecraft:the_nether", 0, false);
        // Standard is listed before Haus, although Haus was created first.
        assertEquals(List.of("Standard", " Waypoint 4 5 6 minecraft:the_nether", "Haus", " Tür 1 2 3 minecraft:overworld"),
                WorldMapTest.saved());
        List<WaypointStore.Waypoint> back = WaypointStore.load().pack().presets.stream().flatMap(p -> p.waypoints.stream()).toList();
        // Colour 0 loads as 0xFFFFD600, and 0x3366FF loads with a full alpha byte.
        assertEquals(List.of(0xFFFFD600, 0xFF3366FF), back.stream().map(w -> w.color).toList());
        WaypointStore.get().save();
    }
}
