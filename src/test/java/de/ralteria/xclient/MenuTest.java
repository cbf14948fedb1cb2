/*
 * Walks the XClient menu. Key 344 does nothing over chat, opens the menu from the pause screen,
 * and goes back to it. Each card opens its screen, and the listed key returns to the menu. Clicks
 * on addon cards toggle settings that HudConfig.load() shows as saved. A final scroll moves the
 * cards, which is checked through a label's drawn position.
 */
package de.ralteria.xclient;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ralteria.xclient.config.HudConfig;
import de.ralteria.xclient.gui.ColorPickerScreen;
import de.ralteria.xclient.gui.CrosshairEditorScreen;
import de.ralteria.xclient.gui.HudEditorScreen;
import de.ralteria.xclient.gui.WorldMapScreen;
import de.ralteria.xclient.gui.XClientMenuScreen;

import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_433;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The XClient menu. */
class MenuTest {
    static class_310 client;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot();
    }

    @Test
    void rightShiftOpensMenuWhoseCardsOpenScreensToggleAddonsAndScroll() {
        TestGame.run("screen chat", "key 344");
        assertInstanceOf(class_408.class, client.field_1755);
        TestGame.run("screen pause", "key 344");
        assertInstanceOf(XClientMenuScreen.class, client.field_1755);
        TestGame.run("key 344");
        assertInstanceOf(class_433.class, client.field_1755);
        // The third press opens the menu again so the card loop starts there.
        TestGame.run("key 344");
        // card (or colour pill), the screen it opens, the key that leads back
        Object[][] cards = {{"300 100", HudEditorScreen.class, 344}, {"600 100", CrosshairEditorScreen.class, 256},
                {"300 160", WorldMapScreen.class, 344}, {"265 253", ColorPickerScreen.class, 256}};
        for (Object[] card : cards) {
            TestGame.run("click " + card[0]);
            assertInstanceOf((Class<?>) card[1], client.field_1755);
            TestGame.run("key " + card[2]);
            assertInstanceOf(XClientMenuScreen.class, client.field_1755);
        }
        // After these two clicks, fullbright is saved as on and zoom as off.
        TestGame.run("click 600 350", "click 600 230");
        HudConfig saved = HudConfig.load();
        assertTrue(saved.addonEnabled("fullbright"));
        assertFalse(saved.addonEnabled("zoom"));
        TestGame.run("click 100 124", "click 300 345", "scroll 400 200 -1", "frame");
        assertTrue(HudConfig.load().addonEnabled("night"));
        // After the scroll of -1, the CPS label is drawn at 229, 85.
        assertTrue(TestGame.run("texts").contains("229 85 CPS\n"));
    }
}
