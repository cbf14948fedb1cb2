/*
 * Exercises the HUD editor, which each test opens afresh from the title screen through the menu
 * card. Holding a drag draws a guide, and releasing snaps the widget's position. The wheel over a
 * widget changes its scale, a right click resets it, a middle click hides the widget, and a pill
 * opens ColorPickerScreen. Two escapes return to the menu and save, which HudConfig.load()
 * confirms.
 */
package de.ralteria.xclient;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import de.ralteria.xclient.config.HudConfig;
import de.ralteria.xclient.gui.ColorPickerScreen;
import de.ralteria.xclient.gui.XClientMenuScreen;
import de.ralteria.xclient.hud.HudRenderer;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The HUD editor (opened from the menu's card). */
class HudEditorTest {
    static class_310 client;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot();
    }

    @BeforeEach
    void openEditor() {
        // Going to the title screen first keeps a test from starting inside whatever screen the
        // previous one left open.
        TestGame.run("screen title", "key 344", "click 300 100");
    }

    static void scroll(int times, int amount) {
        for (int i = 0; i < times; i++) {
            TestGame.run("scroll 400 238 " + amount);
        }
    }

    @Test
    void dragSnapsToCentreWheelResizesClicksResetHideAndEscSaves() {
        TestGame.run("press 10 40", "drag 405 240", "frame");
        // This pixel is read mid-drag so it can be compared after release, when the guide must be
        // gone.
        int guide = client.frame.getRGB(427, 100);
        TestGame.run("release 405 240", "frame");
        assertNotEquals(guide, client.frame.getRGB(427, 100));
        HudConfig.Module ping = XClientMod.CONFIG.module("ping");
        assertArrayEquals(new int[]{396, 234}, new int[]{ping.x, ping.y});
        // Each notch changes the scale by 0.1, so three up from 1 give 1.3. The scale is clamped
        // to 0.5 to 2.5, so 20 more notches stop at 2.5 and 30 down stop at 0.5.
        scroll(3, 1);
        assertEquals(1.3f, ping.scale);
        scroll(20, 1);
        assertEquals(2.5f, ping.scale);
        scroll(30, -1);
        assertEquals(0.5f, ping.scale);
        TestGame.run("click 400 238 1");
        assertEquals(1f, ping.scale);
        TestGame.run("click 400 238 2", "click 40 450");
        assertInstanceOf(ColorPickerScreen.class, client.field_1755);
        TestGame.run("key 256", "key 256");
        assertInstanceOf(XClientMenuScreen.class, client.field_1755);
        HudConfig.Module saved = HudConfig.load().module("ping");
        assertArrayEquals(new int[]{396, 234}, new int[]{saved.x, saved.y});
        assertEquals(1f, saved.scale);
        // The middle click earlier hid the module, and that state was saved along with the
        // position and scale.
        assertFalse(saved.enabled);
    }

    @Test
    void snapsToEdgesWithinSixPixelsAndCentreThenEvenPixels() {
        // top-left wanted -> top-left after snapping, for the 46x14 CPS chip on 854x480
        int[][] cases = {{-5, 229, 4, 234}, {411, 101, 412, 102}, {410, 150, 404, 150}, {805, 463, 804, 462}};
        HudConfig.Module cps = XClientMod.CONFIG.module("cps");
        for (int[] c : cases) {
            int[] at = HudRenderer.pos(cps, 854, 480);
            // Both the press and the drop point sit 6 and 4 pixels inside the chip, so the wanted
            // top-left of each case is exactly c[0], c[1].
            String to = (c[0] + 6) + " " + (c[1] + 4);
            TestGame.run("press " + (at[0] + 6) + " " + (at[1] + 4), "drag " + to, "release " + to);
            assertArrayEquals(new int[]{c[2], c[3]}, new int[]{cps.x, cps.y});
        }
    }
}
