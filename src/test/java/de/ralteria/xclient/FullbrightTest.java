/*
 * Checks fullbright through the light value reported at a fixed block. Each menu toggle and each
 * join logs a world renderer reload. The light reads f000f0 only while the addon is on inside a
 * joined world.
 */
package de.ralteria.xclient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Fullbright from the menu card, through the light mixin. */
class FullbrightTest {
    static final String RELOAD = "[render] world renderer reloaded\n";

    @BeforeAll
    static void boot() throws Exception {
        TestGame.boot();
    }

    @Test
    void toggleAndJoinReloadTheWorldRendererAndLightIsFullOnlyInAClientWorldWhileOn() {
        assertEquals("0\n", TestGame.run("join localhost", "light 0 -70 0"));
        assertEquals(RELOAD + "f000f0\n", TestGame.run("key 344", "click 600 350", "tick", "light 0 -70 0"));
        // Even with the addon still on, the light reads 0 once disconnected.
        assertEquals("0\n" + RELOAD, TestGame.run("disconnect", "light 0 -70 0", "join localhost"));
        assertEquals(RELOAD + "0\n", TestGame.run("key 344", "click 600 350", "tick", "light 0 -70 0"));
    }
}
