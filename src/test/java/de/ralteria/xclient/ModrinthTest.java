/*
 * Tests ModrinthClient against the services started by TestGame.outside(). Search filters by game
 * version and loader. Install puts a jar in the game's mods folder only when its hash matches.
 * installed() lists the jars there, and delete removes one but keeps the client's own jar. Every
 * outcome comes back as the German status text shown to the player.
 */
package de.ralteria.xclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.ralteria.xclient.addons.ModrinthClient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Modrinth search with facets, install with the hash check, the installed jars, delete. */
class ModrinthTest {
    @BeforeAll
    static void boot() throws Exception {
        TestGame.outside();
        TestGame.boot();
    }

    @Test
    void searchInstallListAndDelete() throws Exception {
        assertEquals(List.of("sodium01"), ModrinthClient.search("sodium", "1.21.11", "fabric").stream().map(h -> h.projectId).toList());
        // An empty jar named like the client's own is created so installed() and delete() can be
        // tested against it.
        Path own = Files.createFile(Files.createDirectories(TestGame.game("mods")).resolve("xclient-1.0.0.jar"));
        assertEquals("Installiert: sodium-fabric-0.7.0.jar — Minecraft neu starten", ModrinthClient.install("sodium01", "1.21.11", "fabric"));
        Path sodium = TestGame.game("mods/sodium-fabric-0.7.0.jar");
        // installed() lists the downloaded jar before the client's own.
        assertEquals(List.of(sodium, own), ModrinthClient.installed());
        assertEquals("XClient-Mod bleibt installiert", ModrinthClient.delete(own));
        assertEquals("Entfernt: sodium-fabric-0.7.0.jar — neu starten", ModrinthClient.delete(sodium));
        assertEquals(List.of(own), ModrinthClient.installed());
    }

    @Test
    void installNeedsMatchingHashAndFile() {
        assertEquals("Prüfsumme stimmt nicht", ModrinthClient.install("fastchk1", "1.21.11", "fabric"));
        // A hash mismatch leaves no file behind.
        assertFalse(Files.exists(TestGame.game("mods/fastchunks-1.0.0.jar")));
        // A project with no file for this version and loader is reported rather than installed.
        assertEquals("Keine Datei für 1.21.11 / fabric", ModrinthClient.install("oldcomp1", "1.21.11", "fabric"));
    }
}
