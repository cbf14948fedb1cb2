/*
 * Boots with maxFps 30 and vsync on in options.txt, then checks what the mod's start leaves
 * behind. That is its config file, the replays folder, four key bindings with their default keys,
 * vsync off, the frame limit raised to 260 and the title screen open. The second test fires the
 * client-started event again by hand to show that a limit above sixty is kept.
 */
package de.ralteria.xclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Map;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_442;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod starts through fabric.mod.json. */
class StartTest {
    static class_310 client;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot("maxFps:30", "enableVsync:true");
    }

    @Test
    void startLoadsConfigKeysFoldersAndUnlocksFramerate() {
        assertTrue(Files.isRegularFile(TestGame.game("config/xclient.json")));
        assertTrue(Files.isDirectory(TestGame.game("replays")));
        // Maps each binding's name to the code of its bound key, read from the list that
        // KeyBindingHelper fills.
        Map<String, Integer> keys = KeyBindingHelper.REGISTERED.stream()
                .collect(Collectors.toMap(class_304::method_1431, k -> k.boundKey().method_1444()));
        assertEquals(Map.of("key.xclient.menu", 344, "key.xclient.zoom", 67, "key.xclient.worldmap", 77, "key.xclient.waypoint", 66), keys);
        // Both checks expect vsync off, although options.txt asked for it on.
        assertFalse(client.field_1690.method_42433().method_41753());
        assertFalse(client.method_22683().vsync());
        // The 30 from options.txt becomes 260 at start.
        assertEquals(260, client.field_1690.method_42524().method_41753());
        assertInstanceOf(class_442.class, client.field_1755);
    }

    @Test
    void maxFpsAboveSixtyIsKept() {
        // With 61 set, a second started event leaves it unchanged, unlike the 30 that was raised
        // at boot.
        client.field_1690.method_42524().method_41748(61);
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
        assertEquals(61, client.field_1690.method_42524().method_41753());
    }
}
