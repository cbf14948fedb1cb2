/*
 * Checks the in-game HUD by setting world state through game commands and reading the text list
 * and pixels of rendered frames. The state includes position, biome, time, ping, effects, a
 * targeted redstone block and armour. It also checks that legacy anchored modules were moved to
 * absolute positions once. A module anchored at run time keeps its anchor while drawn, and
 * HudRenderer.pos and setAbs keep boxes on an 854 by 480 screen. The tests change the shared
 * XClientMod.CONFIG without resetting it.
 */
package de.ralteria.xclient;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ralteria.xclient.config.HudConfig;
import de.ralteria.xclient.hud.HudRenderer;

import java.util.List;
import java.util.Map;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The HUD widgets. */
class HudTest {
    static class_310 client;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot();
        TestGame.run("join play.example.net", "frame");
    }

    /**
     * Each part is a substring check, so a trailing newline in a part pins it to the end of a text
     * line.
     */
    static void assertShown(String texts, String... parts) {
        for (String part : parts) {
            assertTrue(texts.contains(part), part + " in\n" + texts);
        }
    }

    @Test
    void hudShowsWidgetsAtTheirScaleAndNothingWhileHidden() {
        XClientMod.CONFIG.module("night").enabled = true;
        XClientMod.CONFIG.module("redstone").enabled = true;
        XClientMod.CONFIG.module("fps").scale = 2f;
        String texts = TestGame.run("pos 100 64 -20", "biome 100 -20 minecraft:dark_forest", "time 6000", "ping 37",
                "effect minecraft:speed 1250", "block 0 1 2 redstone_wire power=12", "target 0 1 2", "frame", "texts");
        // 1250 effect ticks at 20 per second are 62 seconds, shown as 1:02.
        assertShown(texts, "16 8 FPS  ", "CPS  0", "PING  37ms", "XYZ  100  64  -20\n", "Dark Forest", "Nacht in  5:50",
                "RS  12  Kabel", "Speed  1:02", " W\n");
        assertShown(TestGame.run("block 0 1 2 repeater delay=3 powered=true", "frame", "texts"), "RS  an  3t");
        // A frame pixel is read before and after a helmet is equipped, and it must change.
        int slot = client.frame.getRGB(778, 464);
        TestGame.run("armor head minecraft:diamond_helmet", "frame");
        assertNotEquals(slot, client.frame.getRGB(778, 464));
        // Key 290 hides the whole HUD so no text is drawn. The second press shows it again for
        // later tests.
        assertEquals("", TestGame.run("key 290", "frame", "texts"));
        TestGame.run("key 290");
    }

    @Test
    void legacyAnchorsMigrateOnceAndPositionsStayOnScreen() {
        HudConfig saved = HudConfig.load();
        Map<String, int[]> migrated = Map.of("fps", new int[]{4, 4}, "potions", new int[]{770, 4},
                "keystrokes", new int[]{4, 436}, "armor", new int[]{770, 456});
        migrated.forEach((id, xy) -> assertArrayEquals(xy, new int[]{saved.module(id).x, saved.module(id).y}, id));
        // After loading, every module carries the abs anchor, so no legacy anchor survives.
        assertTrue(saved.modules.stream().allMatch(m -> m.anchor.equals("abs")));
        HudConfig.Module server = XClientMod.CONFIG.module("server");
        server.enabled = true;
        server.anchor = "bottom-right";
        server.y = 4;
        // A module set to bottom-right at run time is drawn from that anchor and still holds it
        // afterwards, so drawing does not migrate again.
        assertShown(TestGame.run("frame", "texts"), "776 458 play.example.net");
        assertEquals("bottom-right", server.anchor);
        server.enabled = false;

        HudConfig.Module mod = new HudConfig.Module();
        mod.x = 900;
        mod.y = -3;
        // pos clamps x 900 to 846 and y -3 to 0.
        assertArrayEquals(new int[]{846, 0}, HudRenderer.pos(mod, 854, 480));
        HudRenderer.setAbs(mod, 900, 500, 854, 480, 60, 12);
        // A 60 by 12 box dropped at (900, 500) stops at (854 − 60, 480 − 12). A 2 by 2 box stops
        // at (846, 472), as if it were 8 by 8.
        assertArrayEquals(new int[]{794, 468}, new int[]{mod.x, mod.y});
        HudRenderer.setAbs(mod, 900, 500, 854, 480, 2, 2);
        assertArrayEquals(new int[]{846, 472}, new int[]{mod.x, mod.y});
    }

    @Test
    void nightCountdownAndPotionTimesAsText() {
        XClientMod.CONFIG.module("night").enabled = true;
        // Each time of day maps to the text the night widget must show, either the night still
        // left or the time until it starts.
        Map.of("13000", "Nacht  8:20", "23500", "Nacht  0:25", "30000", "Nacht in  5:50")
                .forEach((t, text) -> assertShown(TestGame.run("time " + t, "frame", "texts"), text));
        // In the nether there is no night, so the widget says so instead of counting down.
        assertShown(TestGame.run("dim nether", "frame", "texts"), "Keine Nacht");
        String potions = TestGame.run("dim overworld", "effect minecraft:night_vision 99999",
                "effect minecraft:regeneration 72000", "frame", "texts");
        // The 99999-tick effect shows its name with no time, while 72000 ticks show as 60:00.
        assertShown(potions, " Night Vision\n", "Regeneration  60:00");
    }
}
