/*
 * Creates the replays folder in the game directory and checks whether the replaymod mod is loaded,
 * both via Fabric's loader.
 */
package de.ralteria.xclient.replay;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Optionale ReplayMod-Integration.
 */
public final class ReplayBridge {

    private ReplayBridge() {}

    /** Erzeugt den Replay-Ordner (replays) im Spielverzeichnis. */
    public static void ensureFolders() {
        Path dir = FabricLoader.getInstance().getGameDir().resolve("replays");
        // Succeeds if the folder already exists; any IOException is silently dropped, so callers
        // get no signal of failure.
        try { Files.createDirectories(dir); } catch (IOException ignored) {}
    }

    public static boolean replayModPresent() {
        return FabricLoader.getInstance().isModLoaded("replaymod");
    }
}
