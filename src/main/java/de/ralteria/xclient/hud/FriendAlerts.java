/*
 * Polls the friends service in the background for incoming friend requests and unread messages,
 * and shows each new one as a clickable toast. tick() expires old toasts and starts at most one
 * asynchronous poll per 80 calls. The poll records keys in SEEN and hands new events to push,
 * which adds the toast through the client executor. render lays the toasts out and stores each
 * one's bounds, and click uses those bounds to open a chat or accept a request.
 */
package de.ralteria.xclient.hud;

import de.ralteria.xclient.XClientMod;
import de.ralteria.xclient.gui.ChatScreen;
import de.ralteria.xclient.social.FriendsClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Bringt Freunde-Ereignisse ins Spiel: polled (nicht-blockierend,
 * getaktet) eingehende Anfragen + neue Nachrichten und zeigt sie als klickbare Toast-Box
 * oben rechts. Klick auf eine Anfrage nimmt sie an, klick auf eine Nachricht oeffnet den Chat.
 */
public final class FriendAlerts {
    /**
     * List order is display order, top to bottom. Only push adds entries, and it does so through
     * mc.execute.
     */
    private static final List<Toast> TOASTS = new ArrayList<>();
    /**
     * Keys already reported: "f-" plus uuid for requests and "m-" plus sender uuid plus preview
     * text for messages. The shown code only adds to this set.
     */
    private static final Set<String> SEEN = new HashSet<>();

    /**
     * Set after the first poll that gets a session; until then results are only recorded, not
     * shown.
     */
    private static boolean primed;
    /**
     * Volatile because the async task clears it; while it is true, tick starts no new poll.
     */
    private static volatile boolean polling;
    private static int ticks;

    private FriendAlerts() {
    }

    public static void tick() {
        long now = System.currentTimeMillis();
        // Expiry runs on every call, even when no poll starts.
        TOASTS.removeIf(t -> t.until < now);

        if (++ticks % 80 != 0 || polling || XClientMod.API == null || XClientMod.FRIENDS == null) {
            return; // ~alle 4 Sekunden, kein Stapel
        }
        polling = true;
        CompletableFuture.runAsync(() -> {
            try {
                // Without a session, primed stays false and the next poll window tries again.
                if (!XClientMod.API.ensureSession()) {
                    return;
                }
                List<FriendsClient.Friend> friends = XClientMod.FRIENDS.list();
                List<FriendsClient.Unread> unread = XClientMod.FRIENDS.unread();
                if (!primed) {
                    // Bestehende Eintraege stumm uebernehmen, damit nicht alles auf einmal aufpoppt.
                    for (FriendsClient.Friend f : friends) {
                        if (isRequest(f.status)) {
                            SEEN.add("f-" + f.uuid);
                        }
                    }
                    for (FriendsClient.Unread u : unread) {
                        SEEN.add("m-" + u.fromUuid + u.preview);
                    }
                    primed = true;
                    return;
                }
                for (FriendsClient.Friend f : friends) {
                    // add returns false for known keys, so each request uuid raises a toast only
                    // once.
                    if (isRequest(f.status) && SEEN.add("f-" + f.uuid)) {
                        push("Anfrage von " + f.name, f.uuid, f.name, "request");
                    }
                }
                for (FriendsClient.Unread u : unread) {
                    // The preview is part of the key, so a second message from the same sender
                    // alerts only if its preview differs.
                    if (SEEN.add("m-" + u.fromUuid + u.preview)) {
                        push("Nachricht von " + u.name, u.fromUuid, u.name, "message");
                    }
                }
            } finally {
                polling = false;
            }
        });
    }

    private static boolean isRequest(String status) {
        return "incoming".equalsIgnoreCase(status);
    }

    public static void push(String text, String uuid, String name, String kind) {
        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return;
        }
        // Each toast stays for 8000 ms and is then removed by tick.
        mc.execute(() -> TOASTS.add(new Toast(text, uuid, name, kind, System.currentTimeMillis() + 8000L)));
    }

    public static void render(class_332 ctx, int sw, int sh) {
        class_310 mc = class_310.method_1551();
        class_327 tr = mc.field_1772;
        int y = 12;
        for (Toast t : TOASTS) {
            // For a text 100 px wide, w = 118; on a 854-wide screen x = 854 - 118 - 12 = 724.
            // Boxes are 28 high and 34 apart, starting at y 12.
            int w = Math.min(260, tr.method_1727(t.text) + 18);
            int x = sw - w - 12;
            ctx.method_25294(x, y, x + w, y + 28, 0xEE1A1025);
            ctx.method_25294(x, y, x + 3, y + 28, HudRenderer.PURPLE);
            ctx.method_25294(x, y, x + w, y + 1, HudRenderer.GOLD);
            ctx.method_51433(tr, t.text, x + 10, y + 6, HudRenderer.TEXT, false);
            String hint = "message".equals(t.kind) ? "Klick: Chat" : "Klick: annehmen";
            ctx.method_51433(tr, hint, x + 10, y + 16, HudRenderer.MUTED, false);
            // Stores the drawn bounds so click can hit-test against the most recent frame.
            t.x = x;
            t.y = y;
            t.w = w;
            t.h = 28;
            y += 34;
        }
    }

    /** Verarbeitet einen Klick auf den obersten getroffenen Toast und entfernt ihn. */
    public static void click(int mx, int my) {
        Iterator<Toast> it = TOASTS.iterator();
        while (it.hasNext()) {
            Toast t = it.next();
            // The first match in list order is the toast drawn highest on screen.
            if (mx >= t.x && mx <= t.x + t.w && my >= t.y && my <= t.y + t.h) {
                if ("message".equals(t.kind)) {
                    class_310 mc = class_310.method_1551();
                    if (mc != null) {
                        mc.execute(() -> mc.method_1507(new ChatScreen(
                                mc.field_1755, t.uuid, t.name)));
                    }
                } else if (t.uuid != null && !t.uuid.isBlank()) {
                    // Accepting runs off the calling thread; blank or missing uuids are skipped,
                    // but the toast is still removed.
                    CompletableFuture.runAsync(() -> XClientMod.FRIENDS.accept(t.uuid));
                }
                it.remove();
                return;
            }
        }
    }

    private static final class Toast {
        final String text;
        final String uuid;
        final String name;
        final String kind;
        final long until;
        /**
         * Hit box, written by render each frame; all zero until the toast has been drawn.
         */
        int x;
        int y;
        int w;
        int h;

        Toast(String text, String uuid, String name, String kind, long until) {
            this.text = text;
            this.uuid = uuid;
            this.name = name;
            this.kind = kind;
            this.until = until;
        }
    }
}
