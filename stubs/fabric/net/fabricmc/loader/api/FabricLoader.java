/** Stand-in for Fabric Loader's FabricLoader: game dir, config dir (game dir/config) and the mods present. */
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Set<String> mods = new LinkedHashSet<>();

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        // Reads the game dir from the standin.gameDir property (default "run"), which Fabric
        // Loader does not do.
        return Path.of(System.getProperty("standin.gameDir", "run")).toAbsolutePath();
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    public boolean isModLoaded(String id) {
        synchronized (mods) {
            return mods.contains(id);
        }
    }

    /** Sets the ids of the mods present (the launcher's part). */
    public void setMods(Set<String> ids) {
        synchronized (mods) {
            mods.clear();
            mods.addAll(ids);
        }
    }
}
