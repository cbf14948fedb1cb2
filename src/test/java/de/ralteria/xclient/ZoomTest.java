/*
 * Checks the zoom add-on by holding and releasing the zoom key (67, the default bound in
 * StartTest) and reading the fov command. That command prints the world and hand fields of view.
 * The hand value follows the zoom tick by tick, while the world value eases more slowly. So the
 * hand value is compared exactly and the world value only by order.
 */
package de.ralteria.xclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ralteria.xclient.hud.Zoom;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Zoom while C is held. */
class ZoomTest {
    @BeforeAll
    static void boot() throws Exception {
        TestGame.boot();
        TestGame.run("join localhost");
    }

    /** The world and the hand field of view. */
    static float[] fov() {
        // The fov output has the form "<world> hand <hand>", and trim drops the trailing newline.
        String[] f = TestGame.run("fov").trim().split(" hand ");
        return new float[] {Float.parseFloat(f[0]), Float.parseFloat(f[1])};
    }

    @Test
    void holdingCNarrowsTheFovOverThreeTicksAndLettingGoRestoresIt() {
        TestGame.run("hold 67", "tick");
        // Over three ticks the hand fov goes from 70 to 49.91, 29.82 and finally 12.6, which is 70
        // × 0.18.
        assertEquals(49.91f, fov()[1], 0.01f);
        TestGame.run("frame", "tick");
        float[] two = fov();
        assertEquals(29.82f, two[1], 0.01f);
        TestGame.run("tick");
        float[] three = fov();
        assertEquals(12.6f, three[1], 0.01f);
        assertTrue(three[0] < two[0] && two[0] < 70f);
        // Three ticks after release bring the hand back to 70, and the world needs up to thirty.
        TestGame.run("let 67", "tick 3");
        assertEquals(70f, fov()[1]);
        TestGame.run("tick 30");
        assertEquals(70f, fov()[0], 0.01f);
    }

    @Test
    void zoomNeedsTheAddonAndNoScreenAndStopsAtEighteenPercentButSixDegrees() {
        // Holding the key under a pause screen does not zoom.
        TestGame.run("hold 67", "screen pause", "tick", "screen none");
        assertEquals(1f, Zoom.multiplier());
        // Toggling the add-on twice turns zoom off and on again. While it is off, holding the key
        // keeps the multiplier at 1.
        XClientMod.CONFIG.toggleAddon("zoom");
        TestGame.run("tick");
        assertEquals(1f, Zoom.multiplier());
        XClientMod.CONFIG.toggleAddon("zoom");
        TestGame.run("tick 4");
        assertEquals(0.18f, Zoom.multiplier(), 1e-6f);
        // 70 × 0.18 gives 12.6, but 30 × 0.18 = 5.4 is raised to the 6-degree floor.
        assertEquals(12.6f, Zoom.apply(70f), 1e-4f);
        assertEquals(6f, Zoom.apply(30f));
        TestGame.run("let 67", "tick 30");
    }
}
