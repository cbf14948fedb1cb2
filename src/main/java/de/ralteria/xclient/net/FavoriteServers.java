/*
 * Keeps a persistent set of favourite server addresses in xclient-favorites.json in the Fabric
 * config directory. Each public accessor of the set first calls ensure, which loads the file once.
 * Addresses pass through key, so different spellings of the same server match. Each effective
 * toggle rewrites the whole file from the in-memory set. The methods that touch the set are
 * synchronized, so loading, reading and toggling share one lock.
 */
package de.ralteria.xclient.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Merkt sich favorisierte Server dauerhaft im Config-Ordner.
 *
 * <p>Gespeichert wird die normalisierte Adresse (lowercase host[:port],
 * Standardport 25565 entfällt).
 */
public final class FavoriteServers {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Insertion order is kept, so all() and the saved file list favourites in the order they were
     * added.
     */
    private static final Set<String> KEYS = new LinkedHashSet<>();
    private static boolean loaded;

    private FavoriteServers() {
    }

    public static synchronized boolean is(final String address) {
        ensure();
        final String key = key(address);
        return !key.isEmpty() && KEYS.contains(key);
    }

    /** @return true wenn nach dem Toggle "favorisiert" */
    public static synchronized boolean toggle(final String address) {
        ensure();
        final String key = key(address);
        if (key.isEmpty()) {
            return false;
        }
        // remove returns false when the key was absent, so this one step either removes or adds.
        if (!KEYS.remove(key)) {
            KEYS.add(key);
        }
        save();
        return KEYS.contains(key);
    }

    public static synchronized List<String> all() {
        ensure();
        return new ArrayList<>(KEYS);
    }

    /**
     * " Play.Example.NET:25565 " becomes "play.example.net", while other ports stay, as in
     * "a.b:25566". Null gives "", which the callers treat as no address.
     */
    public static String key(final String address) {
        if (address == null) {
            return "";
        }
        String value = address.trim().toLowerCase(Locale.ROOT);
        // Six is the length of ":25565".
        if (value.endsWith(":25565")) {
            value = value.substring(0, value.length() - 6);
        }
        return value;
    }

    private static void ensure() {
        if (loaded) {
            return;
        }
        // Set before reading, so a failed read is not retried and the next save writes only the
        // keys in memory; the unreadable file is kept as xclient-favorites.json.bak.
        loaded = true;
        try {
            final Path file = path();
            if (!Files.isRegularFile(file)) {
                return;
            }
            final List<String> list = GSON.fromJson(
                    Files.readString(file),
                    new TypeToken<List<String>>() { }.getType()
            );
            if (list == null) {
                return;
            }
            // Entries from the file are normalized again, and null or empty items are skipped.
            for (final String item : list) {
                final String key = key(item);
                if (!key.isEmpty()) {
                    KEYS.add(key);
                }
            }
        } catch (final Exception ignored) {
            // best-effort: eine kaputte oder fehlende Datei darf den Client nicht blockieren
            try {
                // Runs only after a failed read or parse. If the move also fails, the next save
                // overwrites the file in place.
                Files.move(path(), path().resolveSibling("xclient-favorites.json.bak"), StandardCopyOption.REPLACE_EXISTING);
            } catch (final Exception kept) {
            }
        }
    }

    private static void save() {
        try {
            final Path file = path();
            Files.createDirectories(file.getParent());
            // The set is copied to a list so Gson writes a plain JSON array. Save errors are
            // dropped, and the change then exists only in memory.
            Files.writeString(file, GSON.toJson(new ArrayList<>(KEYS)));
        } catch (final Exception ignored) {
        }
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("xclient-favorites.json");
    }
}
