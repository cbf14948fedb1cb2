/*
 * Keeps a set of player UUIDs known to run this client and prepends a badge glyph in a dedicated
 * font to their names. mark and remember fill the set, and every isClient overload normalises to
 * the lowercase, dash-free form before lookup. attach and attachNametag use those checks to
 * decorate text and rendered nametags. The set is a plain HashSet, so every access synchronises on
 * it.
 */
package de.ralteria.xclient.cosmetics;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_10017;
import net.minecraft.class_10055;
import net.minecraft.class_11719;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_640;

/** Marks known XClient users with a badge glyph. */
public final class XClientBadge {

    private static final class_2960 BADGE_FONT = class_2960.method_60655("xclient", "xclient_badge");
    private static final String BADGE_GLYPH = "\uE000";
    /**
     * Holds dash-free lowercase UUIDs and is guarded by its own monitor.
     */
    private static final Set<String> CLIENTS = new HashSet<>();

    private XClientBadge() {}

    /** Remembers a player as an XClient user. */
    public static void mark(String uuid) {
        if (uuid == null || uuid.isBlank()) return;
        synchronized (CLIENTS) {
            CLIENTS.add(uuid.replace("-", "").toLowerCase());
        }
    }

    /** Replaces the known client set in bulk. */
    public static void remember(Iterable<String> uuids) {
        synchronized (CLIENTS) {
            // Clearing first makes this a full replacement, so players missing from the new list
            // lose their badge.
            CLIENTS.clear();
            for (String uuid : uuids) {
                if (uuid != null && !uuid.isBlank()) {
                    CLIENTS.add(uuid.replace("-", "").toLowerCase());
                }
            }
        }
    }

    /** @return true if the player is currently known to run XClient. */
    public static boolean isClient(UUID uuid) {
        if (uuid == null) return false;
        // UUID.toString includes dashes; the String overload strips them.
        return isClient(uuid.toString());
    }

    public static boolean isClient(String uuid) {
        if (uuid == null || uuid.isBlank()) return false;
        String key = uuid.replace("-", "").toLowerCase();
        synchronized (CLIENTS) {
            return CLIENTS.contains(key);
        }
    }

    public static boolean isClient(class_640 entry) {
        // A null at any point in the chain reads as not a client.
        return entry != null && entry.method_2966() != null && entry.method_2966().id() != null
                && isClient(entry.method_2966().id());
    }

    /** Prepends the XClient glyph to a display name when needed. */
    public static class_2561 attach(class_2561 original) {
        if (original == null) return null;
        // Checking first keeps repeated calls from stacking glyphs.
        if (hasBadge(original)) return original;
        // The result is the glyph, a space, then the original.
        return class_2561.method_43473()
                .method_10852(badge())
                .method_10852(class_2561.method_43470(" "))
                .method_10852(original);
    }

    /** Adds the XClient marker to a resolved player nametag. */
    public static void attachNametag(class_10017 state) {
        if (!(state instanceof class_10055 playerState)) return;
        // There is nothing to decorate without a name, and without a loaded world the entity
        // cannot be resolved.
        if (state.field_53337 == null) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return;

        // The entity is found by the id stored in the state and then checked by its UUID.
        class_1297 entity = mc.field_1687.method_8469(playerState.field_53528);
        if (entity instanceof class_1657 player && isClient(player.method_5667())) {
            state.field_53337 = attach(state.field_53337);
        }
    }

    private static boolean hasBadge(class_2561 text) {
        // A name containing the private-use glyph anywhere counts as badged.
        return text.getString().contains(BADGE_GLYPH);
    }

    private static class_5250 badge() {
        // Styled with BADGE_FONT, so the glyph's look comes from that font rather than the default
        // one.
        return class_2561.method_43470(BADGE_GLYPH)
                .method_10862(class_2583.field_24360.method_27704(new class_11719.class_11721(BADGE_FONT)));
    }
}
