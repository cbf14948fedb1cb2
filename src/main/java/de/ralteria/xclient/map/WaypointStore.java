/*
 * Keeps all waypoints in one JSON file in the Fabric config directory, grouped by server and then
 * by preset, and serves them to the overlay and hotkeys through a singleton that is loaded on
 * first use. Each lookup goes through pack(), which finds or creates the entry for the current
 * server id, so the first access on a new server adds a Standard preset and saves. Each change
 * writes the whole store back. Positions stay in the waypoint's own dimension and are converted
 * only when mapPos reads them.
 */
package de.ralteria.xclient.map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.ralteria.xclient.hud.HudRenderer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Waypoints pro Server, sortiert in Presets.
 * Koordinaten bleiben Dimensionskoordinaten, die Auslese rechnet mit 8:1 um.
 */
public final class WaypointStore {

    /**
     * Serialized by Gson; the coordinates belong to the waypoint's own dimension.
     */
    public static final class Waypoint {
        public String id = "";
        public String name = "Waypoint";
        public int x, y, z;
        public String dimension = "minecraft:overworld";
        public int color = HudRenderer.GOLD;
        public boolean visible = true;
        /** Das Todes-Waypoint, jeder Tod ersetzt das alte. */
        public boolean death;
    }

    public static final class Preset {
        public String id = "";
        public String name = "Standard";
        public boolean enabled = true;
        public List<Waypoint> waypoints = new ArrayList<>();
    }

    public static final class ServerPack {
        public String server = "";
        public List<Preset> presets = new ArrayList<>();
    }

    /**
     * The only instance field, so it is all that Gson writes.
     */
    public List<ServerPack> servers = new ArrayList<>();

    private static WaypointStore instance;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private WaypointStore() {}

    public static WaypointStore get() {
        // Loaded once; later calls share the same object, so changes stay in memory even when a
        // save fails.
        if (instance == null) instance = load();
        return instance;
    }

    public static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("xclient-waypoints.json");
    }

    public static WaypointStore load() {
        Path file = path();
        try {
            if (Files.exists(file)) {
                // Unreadable or invalid JSON ends in a fresh empty store. The file is first moved
                // to xclient-waypoints.json.bak, so saving the fresh store does not erase it.
                WaypointStore data = GSON.fromJson(Files.readString(file), WaypointStore.class);
                // Gson yields null for an empty file; that case falls through to a fresh store
                // that is saved over it.
                if (data != null) {
                    // A file without a servers entry still loads, with an empty list.
                    if (data.servers == null) data.servers = new ArrayList<>();
                    return data;
                }
            }
        } catch (Exception ignored) {
            try {
                Files.move(file, file.resolveSibling("xclient-waypoints.json.bak"), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException kept) {}
        }
        WaypointStore fresh = new WaypointStore();
        fresh.save();
        return fresh;
    }

    public void save() {
        try {
            // Writes the whole store; I/O errors are swallowed.
            Files.writeString(path(), GSON.toJson(this));
        } catch (IOException ignored) {}
    }

    public static String serverId() {
        class_310 mc = class_310.method_1551();
        if (mc == null) return "unknown";
        // Checked in order: the field_3761 string of method_1558, lowercased and trimmed; then
        // singleplayer plus the method_150 value; then a bare singleplayer or unknown.
        if (mc.method_1558() != null && mc.method_1558().field_3761 != null) {
            return mc.method_1558().field_3761.toLowerCase(Locale.ROOT).trim();
        }
        if (mc.method_1542() && mc.method_1576() != null) {
            try {
                return "singleplayer:" + mc.method_1576().method_27728().method_150();
            } catch (Exception ignored) {
                return "singleplayer";
            }
        }
        return mc.method_1542() ? "singleplayer" : "unknown";
    }

    public static String dimensionId() {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1687 == null) return "minecraft:overworld";
        class_2960 id = mc.field_1687.method_27983().method_29177();
        return id == null ? "minecraft:overworld" : id.toString();
    }

    public static String dimensionLabel(String id) {
        if (id == null) return "?";
        // Suffix match, so any namespace with these paths gets the same label; other ids lose
        // their namespace, e.g. mod:skylands gives skylands.
        if (id.endsWith("overworld")) return "Overworld";
        if (id.endsWith("the_nether")) return "Nether";
        if (id.endsWith("the_end")) return "Ende";
        int colon = id.indexOf(':');
        return colon >= 0 ? id.substring(colon + 1) : id;
    }

    public ServerPack pack() {
        String id = serverId();
        for (ServerPack pack : servers) {
            // Server ids match regardless of case; a found pack with a missing or empty preset
            // list gets Standard in memory without a save.
            if (id.equalsIgnoreCase(pack.server)) {
                if (pack.presets == null) pack.presets = new ArrayList<>();
                if (pack.presets.isEmpty()) pack.presets.add(newPreset("Standard"));
                return pack;
            }
        }
        // Unknown server: a new pack with one Standard preset is added and saved at once.
        ServerPack created = new ServerPack();
        created.server = id;
        created.presets.add(newPreset("Standard"));
        servers.add(created);
        save();
        return created;
    }

    public List<Preset> presets() {
        return pack().presets;
    }

    public Preset preset(String id) {
        if (id == null) return null;
        for (Preset preset : presets()) {
            if (id.equals(preset.id)) return preset;
        }
        return null;
    }

    public Preset firstEnabled() {
        for (Preset preset : presets()) {
            if (preset.enabled) return preset;
        }
        List<Preset> all = presets();
        // With none enabled the first preset is used.
        return all.isEmpty() ? newPreset("Standard") : all.getFirst();
    }

    public Preset createPreset(String name) {
        Preset preset = newPreset(name == null || name.isBlank() ? "Preset" : name.trim());
        pack().presets.add(preset);
        save();
        return preset;
    }

    public void deletePreset(String id) {
        Iterator<Preset> it = pack().presets.iterator();
        while (it.hasNext()) {
            if (id.equals(it.next().id)) it.remove();
        }
        // Every preset with that id is removed; an emptied list gets a fresh Standard preset, so a
        // server keeps at least one.
        if (pack().presets.isEmpty()) pack().presets.add(newPreset("Standard"));
        save();
    }

    public Waypoint addWaypoint(Preset preset, String name, int x, int y, int z,
                                String dimension, int color, boolean death) {
        if (preset == null) preset = firstEnabled();
        Waypoint wp = new Waypoint();
        wp.id = UUID.randomUUID().toString();
        wp.name = name == null || name.isBlank() ? "Waypoint" : name.trim();
        wp.x = x;
        wp.y = y;
        wp.z = z;
        wp.dimension = dimension == null ? dimensionId() : dimension;
        // 0 picks gold; any other color is forced opaque, so 0x3366CC is stored as 0xFF3366CC.
        wp.color = color == 0 ? HudRenderer.GOLD : color | 0xFF000000;
        wp.death = death;
        if (preset.waypoints == null) preset.waypoints = new ArrayList<>();
        // A death waypoint replaces earlier death waypoints in this preset only; ones in other
        // presets stay.
        if (death) preset.waypoints.removeIf(w -> w.death);
        preset.waypoints.add(wp);
        save();
        return wp;
    }

    public void deleteWaypoint(Preset preset, String id) {
        if (preset == null || preset.waypoints == null) return;
        preset.waypoints.removeIf(w -> id.equals(w.id));
        save();
    }

    /** Alle Waypoints, die gerade eingeblendet werden, in jedem aktiven Preset. */
    public List<Waypoint> visible() {
        List<Waypoint> out = new ArrayList<>();
        for (Preset preset : presets()) {
            if (!preset.enabled || preset.waypoints == null) continue;
            for (Waypoint wp : preset.waypoints) {
                // Both the preset and the waypoint must be switched on; the order follows presets,
                // then waypoints.
                if (wp.visible) out.add(wp);
            }
        }
        return out;
    }

    /**
     * Position in der aktuellen Dimension. Zwischen Overworld und Nether
     * wird 8:1 umgerechnet, bei jeder anderen Dimension gibt es null.
     * Im Ergebnis ist der dritte Wert 1, wenn umgerechnet wurde.
     */
    public static int[] mapPos(Waypoint wp, String currentDim) {
        if (wp == null) return null;
        String from = wp.dimension == null ? "" : wp.dimension;
        String to = currentDim == null ? dimensionId() : currentDim;
        // Same dimension returns the stored x and z with flag 0; a null currentDim means the
        // current dimension.
        if (from.equals(to)) return new int[]{wp.x, wp.z, 0};
        if (from.endsWith("overworld") && to.endsWith("the_nether")) {
            // Example: overworld (100, -36) seen from the Nether gives 12.5 → 13 and -4.5 → -4,
            // since Math.round rounds halves up.
            return new int[]{Math.round(wp.x / 8.0F), Math.round(wp.z / 8.0F), 1};
        }
        if (from.endsWith("the_nether") && to.endsWith("overworld")) {
            // Nether to Overworld multiplies by 8; every other pair, the End included, has no
            // position.
            return new int[]{wp.x * 8, wp.z * 8, 1};
        }
        return null;
    }

    private static Preset newPreset(String name) {
        // New presets start enabled and empty with a random UUID; callers decide whether to add
        // them.
        Preset preset = new Preset();
        preset.id = UUID.randomUUID().toString();
        preset.name = name;
        return preset;
    }
}
