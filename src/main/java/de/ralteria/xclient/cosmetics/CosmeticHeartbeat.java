/*
 * Keeps the latest uuid-to-cosmetics table and drives the periodic heartbeat. tick counts client
 * ticks while a world and a player exist and calls XClientMod.CAPES.refresh every INTERVAL ticks;
 * without them, the count resets. The heartbeat thread swaps the table whole through replace while
 * renderers read it through worn, so the field is volatile and the map immutable.
 */
package de.ralteria.xclient.cosmetics;

import de.ralteria.xclient.XClientMod;

import java.util.List;
import java.util.Map;

import net.minecraft.class_310;

/** Wer welche Kosmetik traegt, laut letztem Heartbeat; fragt alle 600 Ticks neu an. */
public final class CosmeticHeartbeat {
    private static final int INTERVAL = 600;

    /** Schluessel: UUID ohne Bindestriche, klein geschrieben. */
    private static volatile Map<String, List<Worn>> table = Map.of();
    private static int ticks;

    private CosmeticHeartbeat() {
    }

    /** @return die getragenen Teile, leer wenn unbekannt, nie null. */
    public static List<Worn> worn(String uuid) {
        if (uuid == null) return List.of();
        // Normalises the same way CapeManager does, so hyphenated or uppercase uuids match.
        return table.getOrDefault(uuid.replace("-", "").toLowerCase(), List.of());
    }

    /** Ersetzt die ganze Tabelle (Schluessel schon normalisiert). */
    static void replace(Map<String, List<Worn>> next) {
        // Map.copyOf takes an immutable snapshot, so readers never see a half-filled map. It
        // throws on null keys or values.
        table = Map.copyOf(next);
    }

    public static void tick() {
        class_310 mc = class_310.method_1551();
        // After a reset, the next periodic refresh comes a full 600 ticks after world and player
        // are back.
        if (mc.field_1687 == null || mc.field_1724 == null) {
            ticks = 0;
            return;
        }
        // Pre-increment fires on ticks 600, 1200 and so on. refresh drops the call if the previous
        // request is still pending.
        if (++ticks % INTERVAL == 0) {
            XClientMod.CAPES.refresh();
        }
    }

    /** Ein getragenes Teil: Modell- und Textur-Adresse, Slot am Spieler. */
    public static final class Worn {
        public final String id;
        public final String model;
        public final String texture;
        public final String slot;

        public Worn(String id, String model, String texture, String slot) {
            this.id = id;
            this.model = model;
            this.texture = texture;
            this.slot = slot;
        }
    }
}
