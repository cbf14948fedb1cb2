package de.ralteria.xclient.map;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * XClient benoetigt kein Litematica, vertraegt sich aber damit.
 * Erkennung nur ueber den FabricLoader, damit die Klasse ohne Litematica
 * harmlos bleibt.
 *
 * Litematica benutzt M als Standard fuer sein Hauptmenue und XClient fuer
 * die Worldmap. Liegt das Litematica-Menue auf M, wird es auf N verlegt;
 * die Worldmap bleibt auf M.
 */
public final class LitematicaCompat {

    private static final String LITEMATICA = "litematica";

    /** M bleibt der Worldmap von XClient, das Litematica-Menue zieht um. */
    public static final String MENU_KEY = "N";

    /**
     * Set after the first attempt even when no chat is available, so the rebind and the message
     * happen at most once until reset() clears it.
     */
    private static boolean told = false;

    private LitematicaCompat() {}

    public static boolean present() {
        return FabricLoader.getInstance().isModLoaded(LITEMATICA);
    }

    public static void onJoin(class_310 client) {
        if (!present() || told) return;
        String bound = rebindMainMenu();
        // This is set before the HUD check, so a join without a chat HUD still counts as handled
        // and the message is dropped rather than retried.
        told = true;
        if (client == null || client.field_1705 == null) return;
        String msg = bound == null
                ? "Litematica erkannt. Worldmap bleibt auf M."
                : "Litematica erkannt. Menü liegt jetzt auf " + bound + ", Worldmap bleibt auf M.";
        client.field_1705.method_1743().method_1812(class_2561.method_43470(msg));
    }

    public static void reset() {
        told = false;
    }

    /**
     * Zieht Litematicas Hauptmenue auf eine freie Taste statt es abzuklemmen.
     * Gibt die neue Taste zurueck, wenn wir eingegriffen haben, sonst den
     * bestehenden Wert (null, wenn keiner belegt ist), oder null wenn weder Reflection noch
     * Datei geholfen haben.
     */
    private static String rebindMainMenu() {
        try {
            Class<?> hotkeys = Class.forName("fi.dy.masa.litematica.config.Hotkeys");
            Object config = hotkeys.getField("OPEN_GUI_MAIN_MENU").get(null);
            Object keybind = config.getClass().getMethod("getKeybind").invoke(config);
            // String.valueOf returns the text "null" for a null result, not null itself.
            String current = String.valueOf(keybind.getClass().getMethod("getStringValue").invoke(keybind));
            // Only an M binding is moved; any other key the user chose is kept and returned
            // unchanged.
            if (current != null && current.equalsIgnoreCase("M")) {
                keybind.getClass().getMethod("setValueFromString", String.class).invoke(keybind, MENU_KEY);
                try {
                    Class<?> configs = Class.forName("fi.dy.masa.litematica.config.Configs");
                    configs.getMethod("saveToFile").invoke(null);
                    return MENU_KEY;
                } catch (Exception saveFailed) {
                    // The in-memory binding is already N at this point, so N is reported whether
                    // or not the file write succeeds.
                    writeConfigFile();
                    return MENU_KEY;
                }
            }
            // A blank binding is left as it is and reported as no change.
            return current == null || current.isBlank() ? null : current;
        } catch (Exception reflectionFailed) {
            // Reflection fails when Litematica's classes or members are not as named. Then only
            // the JSON file is tried, and null means neither path changed anything.
            return writeConfigFile() ? MENU_KEY : null;
        }
    }

    /**
     * Faellt der Weg ueber Litematicas eigene Klassen aus, fassen wir den
     * Eintrag direkt an. Return gibt nur Auskunft ob wir geschrieben haben.
     */
    private static boolean writeConfigFile() {
        try {
            Path file = FabricLoader.getInstance().getConfigDir().resolve("litematica.json");
            // A missing file, a missing section or a binding other than M all return false without
            // writing.
            if (!Files.exists(file)) return false;
            JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            if (!root.has("Hotkeys") || !root.get("Hotkeys").isJsonObject()) return false;
            JsonObject hotkeys = root.getAsJsonObject("Hotkeys");
            if (!hotkeys.has("openGuiMainMenu") || !hotkeys.get("openGuiMainMenu").isJsonObject()) return false;
            JsonObject menu = hotkeys.getAsJsonObject("openGuiMainMenu");
            // getAsString throws when keys is not a JSON primitive; the catch below turns that
            // into false.
            String keys = menu.has("keys") ? menu.get("keys").getAsString() : "";
            if (!"M".equalsIgnoreCase(keys)) return false;
            menu.addProperty("keys", MENU_KEY);
            // The whole file is rewritten pretty-printed from the parsed tree, so the other
            // entries survive.
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(root));
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }
}
