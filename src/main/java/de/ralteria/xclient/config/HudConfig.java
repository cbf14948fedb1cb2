/*
 * Holds the mod's settings as one Gson-serialised object in xclient.json under Fabric's config
 * dir. load falls back to defaults when the file is missing or unreadable, adds any default module
 * whose id is absent, and writes back only when something changed. modules holds one Module per
 * HUD widget or addon and is looked up by id. Toggles flip either a Module's enabled flag or, for
 * fullbright, the top-level field, then save the whole file. The static ADDONS list and
 * HUD_WIDGETS set are menu metadata; Gson skips static fields, so they never reach the file.
 */
package de.ralteria.xclient.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.ralteria.xclient.hud.HudRenderer;
import de.ralteria.xclient.net.ApiClient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import org.lwjgl.glfw.GLFW;

/** Einstellungen des Mods, als JSON in config/xclient.json. */
public final class HudConfig {
    /**
     * Pretty printing keeps the saved file readable; the one instance serves both load and save.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Schnellfarben im Farbwähler. */
    public static final int[] PALETTE = {
            0xFFFFD600, 0xFF8B5CF6, 0xFFFFFFFF, 0xFFFF5555, 0xFF55FF55, 0xFF55FFFF
    };

    /** Die Widgets, die HudRenderer.renderModule zeichnet. */
    private static final Set<String> HUD_WIDGETS = Set.of(
            "fps", "cps", "ping", "server", "potions", "keystrokes", "armor", "coords", "night", "redstone");

    /**
     * Menu order of the addon switches. The boolean marks HUD widgets, and its true entries match
     * HUD_WIDGETS. fullbright has no Module, so addonEnabled and toggleAddon treat it specially.
     */
    private static final List<Addon> ADDONS = List.of(
            new Addon("crosshair", "Crosshair", "Eigenes Pixel-Crosshair in der Bildmitte", false),
            new Addon("blockOverlay", "Block-Overlay", "Umriss des anvisierten Blocks in eigener Farbe", false),
            new Addon("zoom", "Zoom", "Mit C heranzoomen", false),
            new Addon("mobHitbox", "Mob-Hitbox", "Hitboxen von Mobs in der Nähe", false),
            new Addon("itemHitbox", "Item-Hitbox", "Hitboxen von Items am Boden", false),
            new Addon("worldmap", "Worldmap", "Karte mit M, Waypoints mit B", false),
            new Addon("fullbright", "Fullbright", "Volle Helligkeit überall", false),
            new Addon("fps", "FPS", "Bilder pro Sekunde", true),
            new Addon("cps", "CPS", "Klicks pro Sekunde", true),
            new Addon("ping", "Ping", "Latenz zum Server", true),
            new Addon("server", "Server", "Adresse des Servers", true),
            new Addon("potions", "Tränke", "Aktive Effekte mit Restzeit", true),
            new Addon("keystrokes", "Tasten", "W A S D", true),
            new Addon("armor", "Rüstung", "Angelegte Rüstung", true),
            new Addon("coords", "Koordinaten", "Position und Biom", true),
            new Addon("night", "Nacht", "Zeit bis zur Nacht", true),
            new Addon("redstone", "Redstone", "Signal des anvisierten Blocks", true));

    /**
     * Gson builds HudConfig through its implicit no-arg constructor, so this initialiser runs
     * before the file's values are applied. A missing key keeps the defaults, but an explicit null
     * overwrites them, which load repairs.
     */
    public List<Module> modules = defaults();
    /** 15x15-Muster als 225er-Bitstring; leer = Preset. */
    public String crosshairPixels = "";
    /**
     * Preset name that applies while crosshairPixels is empty.
     */
    public String crosshairPreset = "gap";
    public boolean fullbright;
    /**
     * Base address for API calls; tests point it at a local server.
     */
    public String apiUrl = ApiClient.DEFAULT_API;
    public int voicePttKey = GLFW.GLFW_KEY_V;
    public boolean voicePushToTalk = true;

    /** Liest die Datei; fehlt sie oder ist sie kaputt, gelten (und werden gespeichert) die Standardwerte. */
    public static HudConfig load() {
        HudConfig cfg = null;
        try {
            // Exceptions from reading or parsing are swallowed, and fromJson returns null for an
            // empty file, so both cases end in the default path below.
            if (Files.isRegularFile(file())) cfg = GSON.fromJson(Files.readString(file()), HudConfig.class);
        } catch (Exception ignored) {
        }
        // Starts true for a missing or unreadable file, so the defaults are written out at once.
        boolean changed = cfg == null;
        if (cfg == null) cfg = new HudConfig();
        // Repairs a file containing "modules": null.
        if (cfg.modules == null) cfg.modules = new ArrayList<>();
        // Fehlende Module aus den Standardwerten ergaenzen
        for (Module def : defaults()) {
            if (cfg.module(def.id) == null) {
                cfg.modules.add(def);
                changed = true;
            }
        }
        // Only writes when something was added, so loading an intact file never rewrites it.
        if (changed) cfg.save();
        return cfg;
    }

    /**
     * Serialises every instance field over the whole file, creating the config directory first if
     * needed. Any I/O error is dropped, so callers get no signal that a save failed.
     */
    public void save() {
        try {
            Path file = file();
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(this));
        } catch (Exception ignored) {
        }
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("xclient.json");
    }

    /**
     * Builds a new list on every call, so the Module objects that load appends belong to that
     * config alone. Corner anchors use x/y as offsets, stacked 16 px apart on top-left. The abs
     * entries at 0,0 are the addon modules, and color 0 means unset.
     */
    private static List<Module> defaults() {
        List<Module> list = new ArrayList<>();
        list.add(new Module("fps", true, "top-left", 4, 4, 0));
        list.add(new Module("cps", true, "top-left", 4, 20, 0));
        list.add(new Module("ping", true, "top-left", 4, 36, 0));
        list.add(new Module("server", false, "top-left", 4, 52, 0));
        list.add(new Module("potions", true, "top-right", 4, 4, 0));
        list.add(new Module("keystrokes", true, "bottom-left", 4, 4, 0));
        list.add(new Module("armor", true, "bottom-right", 4, 4, 0));
        list.add(new Module("coords", true, "top-left", 4, 68, 0));
        list.add(new Module("night", false, "top-left", 4, 100, 0));
        list.add(new Module("redstone", false, "top-left", 4, 116, 0));
        list.add(new Module("crosshair", false, "abs", 0, 0, 0));
        list.add(new Module("blockOverlay", false, "abs", 0, 0, 0));
        list.add(new Module("zoom", true, "abs", 0, 0, 0));
        list.add(new Module("mobHitbox", false, "abs", 0, 0, 0xFFFF5555));
        list.add(new Module("itemHitbox", false, "abs", 0, 0, 0xFF55FFFF));
        list.add(new Module("worldmap", true, "abs", 0, 0, 0));
        return list;
    }

    /**
     * Linear scan that returns the first match, or null. id must not be null, because equals is
     * called on it. With duplicate ids in a hand-edited file, the later entries are unreachable.
     */
    public Module module(String id) {
        for (Module mod : modules) {
            if (id.equals(mod.id)) return mod;
        }
        return null;
    }

    /** Fullbright hat kein Modul und steht im Feld fullbright. */
    public boolean addonEnabled(String id) {
        if ("fullbright".equals(id)) return fullbright;
        Module mod = module(id);
        return mod != null && mod.enabled;
    }

    /**
     * An unknown id changes nothing but still triggers a save.
     */
    public void toggleAddon(String id) {
        if ("fullbright".equals(id)) {
            fullbright = !fullbright;
        } else {
            Module mod = module(id);
            if (mod != null) mod.enabled = !mod.enabled;
        }
        save();
    }

    /**
     * Unknown ids get HudRenderer.GOLD, and so do modules whose color is 0, through accent.
     */
    public int colorOf(String id) {
        Module mod = module(id);
        return mod == null ? HudRenderer.GOLD : mod.accent();
    }

    public static boolean isHudWidget(String id) {
        return HUD_WIDGETS.contains(id);
    }

    /**
     * Returns the shared List.of instance, which callers cannot modify.
     */
    public static List<Addon> addons() {
        return ADDONS;
    }

    /** Ein Modul: HUD-Widget oder Addon, mit Position, Groesse und Farbe. */
    public static final class Module {
        public String id = "";
        public boolean enabled;
        public float scale = 1.0F;
        /** "abs" = x/y in Bildschirmpixeln; Ecken-Anker sind alt und werden umgerechnet. */
        public String anchor = "abs";
        public int x;
        public int y;
        /** ARGB; 0 = nicht gesetzt. */
        public int color;

        public Module() {
        }

        Module(String id, boolean enabled, String anchor, int x, int y, int color) {
            this.id = id;
            this.enabled = enabled;
            this.anchor = anchor;
            this.x = x;
            this.y = y;
            this.color = color;
        }

        /** Die Farbe deckend, Gold wenn nicht gesetzt. */
        public int accent() {
            // ORing in 0xFF000000 makes a colour stored without alpha opaque, e.g. 0x00FF5555
            // becomes 0xFFFF5555. Only exactly 0 means unset, so 0xFF000000 stays opaque black.
            return color == 0 ? HudRenderer.GOLD : color | 0xFF000000;
        }
    }

    /** Ein Schalter im Menue. */
    public static final class Addon {
        public final String id;
        public final String label;
        public final String hint;
        /**
         * True for the entries that isHudWidget also accepts.
         */
        public final boolean hud;

        public Addon(String id, String label, String hint, boolean hud) {
            this.id = id;
            this.label = label;
            this.hint = hint;
            this.hud = hud;
        }
    }
}
