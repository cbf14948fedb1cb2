/*
 * Checks what the world pass draws for the block outline and the mob and item hitboxes, read from
 * the vertices command. Each lines entry gives a colour and a vertex count, and a last line says
 * whether the vanilla outline was drawn. addons sets the three modules in the shared config
 * directly. Both tests switch all three off at the end, so the next test starts with them off.
 */
package de.ralteria.xclient;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Block outline and hitboxes in the world pass. */
class WorldOverlaysTest {
    @BeforeAll
    static void boot() throws Exception {
        TestGame.boot();
    }

    static void addons(boolean block, boolean mobs, boolean items) {
        XClientMod.CONFIG.module("blockOverlay").enabled = block;
        XClientMod.CONFIG.module("mobHitbox").enabled = mobs;
        XClientMod.CONFIG.module("itemHitbox").enabled = items;
    }

    @Test
    void blockOverlayReplacesTheVanillaOutlineAndHitboxesAreOutlinedInTheirColours() {
        String off = TestGame.run("join localhost", "block 0 0 3 stone", "target 0 0 3", "entity mob 2 0 6", "entity item -1 0 4", "vertices");
        // With the add-ons off, only the vanilla outline is drawn, in its own colour.
        assertTrue(off.contains("lines 66000000 24\nvanilla outline drawn"), off);
        // menu cards Block-Overlay, Mob-Hitbox, Item-Hitbox
        String on = TestGame.run("key 344", "click 300 222", "click 300 286", "click 600 286", "screen none", "vertices");
        // When on, the block overlay, the mob box and the item box each draw 24 vertices (twelve
        // edges, two vertices each), and the vanilla outline is cancelled.
        assertTrue(on.contains("lines ffffd600 24\nlines ffff5555 24\nlines ff55ffff 24\nvanilla outline none"), on);
        addons(false, false, false);
    }

    @Test
    void hitboxesReachSixtyFourBlocksItemsHaveTheirOwnSwitchAndAnAirTargetIsOutlined() {
        // The mobs stand 64 and 65 blocks away, and the target 0 5 0 has no block.
        TestGame.run("join localhost", "entity mob 0 0 64", "entity mob 0 0 65", "entity item 0 0 3", "target 0 5 0");
        addons(true, true, false);
        String out = TestGame.run("vertices");
        // The air target still gets the block overlay and a mob box is drawn. The item colour is
        // absent because itemHitbox is off.
        assertTrue(out.contains("lines ffffd600 24\nlines ffff5555 24\nvanilla") && !out.contains("ff55ffff"), out);
        addons(false, false, false);
    }
}
