/*
 * Drives the pixel crosshair end to end and checks the results in the saved config and in the
 * pixels of a rendered frame. The editor is opened through the menu, a cell is painted, and the
 * dot is then erased with the other mouse button. A second test calls Crosshair's encode, decode,
 * preset and pixels directly. It also checks how pixels() falls back when the stored pattern is
 * empty, the preset is null or custom, or CONFIG is missing. Both tests share one booted game and
 * the global XClientMod.CONFIG, so the second test puts CONFIG back when it ends.
 */
package de.ralteria.xclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ralteria.xclient.config.HudConfig;
import de.ralteria.xclient.gui.ColorPickerScreen;
import de.ralteria.xclient.hud.Crosshair;

import java.nio.file.Files;
import java.util.Map;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The pixel crosshair and its editor. */
class CrosshairTest {
    static class_310 client;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot();
        TestGame.run("join localhost");
    }

    /** Whether the HUD crosshair's cell (x, y) is drawn in the crosshair colour. */
    static boolean drawn(int x, int y) {
        // Cells are sampled two frame pixels apart, so cell (7, 7) is read at (426, 239). A cell
        // counts as drawn only when that pixel equals the configured crosshair colour exactly.
        return client.frame.getRGB(412 + 2 * x, 225 + 2 * y) == XClientMod.CONFIG.colorOf("crosshair");
    }

    static long on(boolean[][] grid) {
        // Counts set cells by encoding the grid and counting its '1' characters, so a full 15 by
        // 15 grid would give 225.
        return Crosshair.encode(grid).chars().filter(c -> c == '1').count();
    }

    @Test
    void editorPaintsErasesAndClearsTheSavedHudCrosshair() throws Exception {
        // menu card "Crosshair zeichnen" (switches the addon on), preset "Punkt", paint cell 0,0, erase the dot
        TestGame.run("key 344", "click 600 100", "click 200 237", "click 357 63", "click 427 133 1");
        // The saved pattern is a single '1' followed by 224 '0's, so only cell 0,0 is left set
        // after the dot was erased.
        assertTrue(Files.readString(TestGame.game("config/xclient.json")).contains("\"1" + "0".repeat(224) + "\""));
        TestGame.run("click 120 289");
        assertInstanceOf(ColorPickerScreen.class, client.field_1755);
        TestGame.run("screen none", "frame");
        assertTrue(drawn(0, 0));
        assertFalse(drawn(7, 7));
        TestGame.run("key 344", "click 600 100", "click 200 263", "screen none", "frame");
        for (int i = 0; i < 225; i++) {
            assertFalse(drawn(i % 15, i / 15), "Leeren leaves an empty crosshair");
        }
    }

    @Test
    void patternsDecodeEncodeAndFallBackToPresets() {
        boolean[][] plus = Crosshair.preset("plus");
        // Two characters past the 225 are ignored, so decoding the longer string still gives back
        // the same plus.
        assertEquals(Crosshair.encode(plus), Crosshair.encode(Crosshair.decode(Crosshair.encode(plus) + "11")));
        // A string one short of 225 and a string of non-binary characters both decode to an empty
        // grid, not a partial one.
        assertEquals(0, on(Crosshair.decode("1".repeat(224))));
        assertEquals(0, on(Crosshair.decode("x".repeat(225))));
        Map<String, Long> sizes = Map.of("dot", 1L, "plus", 17L, "cross", 17L, "circle", 16L, "square", 16L, "gap", 16L);
        sizes.forEach((name, n) -> assertEquals((long) n, on(Crosshair.preset(name)), name));
        assertFalse(Crosshair.preset("gap")[7][7]);

        HudConfig cfg = XClientMod.CONFIG;
        cfg.crosshairPixels = "";
        cfg.crosshairPreset = "cross";
        // With no stored pixels, pixels() falls back to the named preset. A null preset name or a
        // null CONFIG falls back to gap instead.
        assertEquals(Crosshair.encode(Crosshair.preset("cross")), Crosshair.encode(Crosshair.pixels()));
        String gap = Crosshair.encode(Crosshair.preset("gap"));
        cfg.crosshairPreset = null;
        assertEquals(gap, Crosshair.encode(Crosshair.pixels()));
        // The custom preset with empty pixels yields an empty grid rather than any preset.
        cfg.crosshairPreset = "custom";
        assertEquals(0, on(Crosshair.pixels()));
        XClientMod.CONFIG = null;
        assertEquals(gap, Crosshair.encode(Crosshair.pixels()));
        XClientMod.CONFIG = cfg;
    }
}
