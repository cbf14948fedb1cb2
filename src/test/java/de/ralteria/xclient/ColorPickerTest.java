/*
 * Drives the menu through TestGame's scripted input to check that the colour picker edits
 * blockOverlay's module. Before each test, clicks at fixed screen coordinates open the picker. mod
 * is the live Module from XClientMod.CONFIG, while saved reloads the file to see what has been
 * written. The tests cover live updates while dragging, saving on release and on close, and exact
 * colours for palette swatches and wheel points.
 */
package de.ralteria.xclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import de.ralteria.xclient.config.HudConfig;
import de.ralteria.xclient.gui.XClientMenuScreen;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The colour picker, opened from the block overlay's colour pill in the menu. */
class ColorPickerTest {
    static class_310 client;
    static HudConfig.Module mod;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot();
        mod = XClientMod.CONFIG.module("blockOverlay");
    }

    @BeforeEach
    void openPicker() {
        // The coordinates are tied to the menu layout; moving a widget means updating them here.
        TestGame.run("screen title", "key 344", "click 265 253");
    }

    static int saved() {
        // Reads through load rather than mod, so only saved changes count.
        return HudConfig.load().module("blockOverlay").color;
    }

    @Test
    void wheelAndValueBarChangeTheColourLiveAndSaveOnReleaseAndClose() {
        int before = saved();
        TestGame.run("press 237 167");
        assertEquals(0xFF00FFFF, mod.color);
        // Pressing changes the live colour, but the file is not written yet.
        assertEquals(before, saved());
        TestGame.run("drag 109 167");
        assertEquals(0xFFFF0000, mod.color);
        TestGame.run("release 109 167");
        assertEquals(0xFFFF0000, saved());
        TestGame.run("press 258 230");
        assertEquals(0xFF0D0000, mod.color);
        TestGame.run("key 256");
        assertEquals(0xFF0D0000, saved());
        assertInstanceOf(XClientMenuScreen.class, client.field_1755);
    }

    @Test
    void closingUntouchedKeepsANearBlackColour() {
        TestGame.run("key 256");
        // Sets a near-black colour while the picker is closed, then reopens and closes it
        // untouched; the exact value must survive without rounding.
        mod.color = 0xFF050505;
        TestGame.run("click 265 253", "key 256");
        assertEquals(0xFF050505, saved());
    }

    @Test
    void paletteColoursSurviveTheHsvRoundTripAndWheelSectorsGiveTheirHues() {
        for (int i = 0; i < HudConfig.PALETTE.length; i++) {
            // Palette swatches sit 20 px apart, starting at x 169.
            TestGame.run("click " + (169 + 20 * i) + " 254");
            assertEquals(HudConfig.PALETTE[i], mod.color);
        }
        int[][] wheel = {{173, 167, 0xFFFFFFFF}, {173, 103, 0xFF80FF00}, {173, 231, 0xFF8000FF}};
        for (int[] at : wheel) {
            TestGame.run("click " + at[0] + " " + at[1]);
            assertEquals(at[2], mod.color);
        }
    }
}
