/*
 * Uses TestGame's scripted game to check the Litematica key remap and the replay folder. The
 * scripts set which mods are loaded, rejoin a server and return the chat output, which the tests
 * compare exactly. litematica.json is rewritten from M to N only when the menu hotkey is exactly
 * "M" and Litematica is loaded. Later joins print the shorter KEPT message.
 */
package de.ralteria.xclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ralteria.xclient.replay.ReplayBridge;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Litematica's menu key and the replay folder. */
class CompatTest {
    static final String KEPT = "[chat] Litematica erkannt. Worldmap bleibt auf M.\n";
    static Path file;

    @BeforeAll
    static void boot() throws Exception {
        TestGame.boot();
        file = TestGame.game("config/litematica.json");
    }

    @Test
    void joiningMovesLitematicasMenuFromMToNAndSaysSoOnceUntilDisconnect() throws Exception {
        Files.writeString(file, "{\"Hotkeys\":{\"openGuiMainMenu\":{\"keys\":\"M\"},\"other\":{\"keys\":\"K\"}}}");
        assertEquals("[chat] Litematica erkannt. Men\u00fc liegt jetzt auf N, Worldmap bleibt auf M.\n",
                TestGame.run("mods litematica", "disconnect", "join localhost", "tick"));
        // Whitespace is stripped because the rewritten file may be formatted differently. The
        // unrelated hotkey must keep K.
        assertEquals("{\"Hotkeys\":{\"openGuiMainMenu\":{\"keys\":\"N\"},\"other\":{\"keys\":\"K\"}}}", Files.readString(file).replaceAll("\\s", ""));
        // The file now binds N, so the next join only prints KEPT.
        assertEquals(KEPT, TestGame.run("disconnect", "join localhost"));
    }

    @Test
    void fileIsOnlyRewrittenWhenItBindsTheMenuToMAndLitematicaIsPresent() throws Exception {
        // Another key, a non-string keys value, an array for Hotkeys and no file at all must each
        // leave the file as it was. null stands for a deleted file.
        String[] kept = {"{\"Hotkeys\":{\"openGuiMainMenu\":{\"keys\":\"K\"}}}", "{\"Hotkeys\":{\"openGuiMainMenu\":{\"keys\":{}}}}", "{\"Hotkeys\":[]}", null};
        TestGame.run("mods litematica");
        for (String json : kept) {
            if (json == null) Files.deleteIfExists(file); else Files.writeString(file, json);
            assertEquals(KEPT, TestGame.run("disconnect", "join localhost"));
            assertEquals(json, Files.exists(file) ? Files.readString(file) : null);
        }
        Files.writeString(file, "{\"Hotkeys\":{\"openGuiMainMenu\":{\"keys\":\"M\"}}}");
        // With no mods loaded, nothing is printed and the M binding stays.
        assertEquals("", TestGame.run("mods", "disconnect", "join localhost"));
        assertTrue(Files.readString(file).contains("\"M\""));
    }

    @Test
    void replayFolderIsMadeAndReplayModFollowsTheModsPresent() {
        // The replays folder exists right after boot, with no command needed.
        assertTrue(Files.isDirectory(TestGame.game("replays")));
        TestGame.run("mods replaymod");
        // replayModPresent follows the latest mods list, so it turns false once replaymod is gone.
        assertTrue(ReplayBridge.replayModPresent());
        TestGame.run("mods litematica");
        assertFalse(ReplayBridge.replayModPresent());
    }
}
