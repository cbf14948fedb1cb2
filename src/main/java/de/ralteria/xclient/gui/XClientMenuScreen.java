/*
 * Draws a centred XClient panel with a side navigation of four tabs: modules, HUD modules, friends
 * and screenshots. Each frame recomputes the layout, redraws the active tab and rebuilds the list
 * of clickable rectangles. Mouse clicks are then matched against that list. Friends and screenshot
 * data are loaded off the render thread by refreshIfNeeded into shared fields, and the loading and
 * loadedTab flags keep a tab from being fetched twice. Closing returns to the screen that opened
 * this one.
 */
package de.ralteria.xclient.gui;

import de.ralteria.xclient.XClientMod;
import de.ralteria.xclient.addons.ModrinthClient;
import de.ralteria.xclient.config.HudConfig;
import de.ralteria.xclient.social.FriendsClient;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

public final class XClientMenuScreen extends class_437 {
    /**
     * Screen shown again when this menu is closed through method_25419.
     */
    private final class_437 parent;
    private enum Tab { ADDONS, HUD, FRIENDS, SCREENSHOTS }
    private Tab tab = Tab.ADDONS;
    private class_342 search;
    /**
     * Footer text, shown whenever no card is hovered; the background loaders and click actions
     * overwrite it with their results.
     */
    private String status = "Right Shift schließt";
    /**
     * Number of leading cards, friends or screenshots to skip; reset to 0 on every tab switch.
     */
    private int scroll;
    private List<Path> shots = new ArrayList<>();
    private List<FriendsClient.Friend> friends = new ArrayList<>();
    /**
     * True while a background load is running, so refreshIfNeeded starts no second one.
     */
    private boolean loading;
    /**
     * Tab whose data is current; set to null to force a reload on the next refreshIfNeeded.
     */
    private Tab loadedTab;
    /**
     * Kept outside the text field so the typed name survives the field being rebuilt when the
     * screen is set up again.
     */
    private String friendName = "";
    private String hoverTip = "";
    /**
     * Rebuilt every frame by the drawing code and read by the click handler, so clicks hit what
     * was last drawn.
     */
    private final List<Hit> hits = new ArrayList<>();
    private int px, py, pw, ph, side;

    public XClientMenuScreen(class_437 parent) {
        super(class_2561.method_43470("XClient"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Clears earlier children first, because nav calls this method again on every tab switch.
        method_37067();
        layout();
        if (tab == Tab.FRIENDS) {
            // Only the friends tab gets a name field, placed right of the sidebar and at least 80
            // px wide.
            search = new class_342(field_22793, px + side + 16, py + 46, Math.max(80, pw - side - 118), 18, class_2561.method_43470("Spielername"));
            search.method_1880(16);
            search.method_1858(false);
            search.method_1852(friendName);
            search.method_1863(s -> friendName = s);
            method_37063(search);
        } else search = null;
        refreshIfNeeded();
    }
    private void layout() {
        // Panel size is the window minus a 14 px margin each side, clamped to 420..700 by
        // 260..410; e.g. an 854x480 window gives 700x410 at px 77, py 35.
        pw = Math.min(700, Math.max(420, field_22789 - 28));
        ph = Math.min(410, Math.max(260, field_22790 - 28));
        px = (field_22789 - pw) / 2; py = (field_22790 - ph) / 2;
        side = 128;
    }
    private void refreshIfNeeded() {
        // Skips the call while a load runs or when the current tab's data is already present.
        if (loading || tab == loadedTab) return;
        // The module tabs read the config directly while drawing, so they only need a status text
        // and no fetch.
        if (tab == Tab.ADDONS || tab == Tab.HUD) { loadedTab = tab; status = tab == Tab.HUD ? "Ziehen im HUD-Editor" : "Module umschalten"; return; }
        loading = true;
        // Captured so the finished task marks the tab it actually loaded, even if the user has
        // switched tabs since.
        Tab requested = tab;
        CompletableFuture.runAsync(() -> {
            try {
                if (requested == Tab.SCREENSHOTS) {
                    shots = ModrinthClient.screenshots();
                    status = shots.isEmpty() ? "Keine Screenshots" : shots.size() + " Screenshots";
                } else if (!XClientMod.API.ensureSession()) {
                    status = "Im Launcher mit Microsoft anmelden"; friends = List.of();
                } else {
                    friends = XClientMod.FRIENDS.list(); status = friends.isEmpty() ? "Noch keine Freunde" : friends.size() + " Freunde";
                }
            } catch (Exception e) { status = String.valueOf(e.getMessage()); }
            // The flags are reset through execute on field_22787 rather than on the worker thread.
            if (field_22787 != null) field_22787.execute(() -> { loadedTab = requested; loading = false; });
        });
    }

    @Override
    public void method_25394(class_332 c, int mx, int my, float delta) {
        // Layout is redone each frame so a resized window is picked up; the hit list and tooltip
        // start empty.
        layout(); hits.clear(); hoverTip = "";
        c.method_25294(0, 0, field_22789, field_22790, GuiPaint.OVERLAY);
        GuiPaint.round(c, px - 1, py - 1, pw + 2, ph + 2, 0xAA8B5CF6);
        GuiPaint.round(c, px, py, pw, ph, GuiPaint.PANEL);
        GuiPaint.round(c, px, py, side, ph, GuiPaint.SIDE);
        c.method_25294(px + side, py, px + side + 1, py + ph, 0x668B5CF6);
        // Brand
        GuiPaint.text(c, field_22793, "X", px + 16, py + 14, GuiPaint.PURPLE);
        GuiPaint.text(c, field_22793, "Client", px + 24, py + 14, GuiPaint.GOLD);
        GuiPaint.text(c, field_22793, "RalteRia", px + 16, py + 28, GuiPaint.MUTED);
        nav(c, mx, my, Tab.ADDONS, "Client", py + 52);
        nav(c, mx, my, Tab.HUD, "HUD", py + 78);
        nav(c, mx, my, Tab.FRIENDS, "Freunde", py + 104);
        nav(c, mx, my, Tab.SCREENSHOTS, "Bilder", py + 130);
        // Close button top-right
        int closeX = px + pw - 28, closeY = py + 10;
        boolean closeHover = GuiPaint.hit(mx, my, closeX, closeY, 16, 16);
        GuiPaint.text(c, field_22793, "✕", closeX + 3, closeY + 3, closeHover ? GuiPaint.GOLD : GuiPaint.MUTED);
        // Added first, so any later rectangle that overlaps it wins in the reverse-order click
        // search.
        hits.add(new Hit(closeX, closeY, 16, 16, this::method_25419, "Schließen"));
        // Content area
        int cx = px + side + 12, cy = py + 42, cw = pw - side - 24;
        // Tab content is drawn between this call and the one after it, inside the rectangle
        // between the header and the 28 px footer.
        c.method_44379(cx, py + 38, cx + cw, py + ph - 28);
        if (tab == Tab.ADDONS || tab == Tab.HUD) renderModules(c, mx, my, cx, cy, cw);
        else if (tab == Tab.FRIENDS) renderFriends(c, mx, my, cx, cy, cw);
        else renderShots(c, mx, my, cx, cy, cw);
        c.method_44380();
        // A hovered card's hint takes the footer's place in place of the status text.
        GuiPaint.text(c, field_22793, hoverTip.isBlank() ? status : hoverTip, px + side + 12, py + ph - 18, GuiPaint.MUTED);
        // Draws a dark rounded frame and a purple underline around the name field, 6 px wider on
        // each side.
        if (search != null) {
            GuiPaint.round(c, search.method_46426() - 6, search.method_46427() - 4, search.method_25368() + 12, 24, 0xFF1A1328);
            c.method_25294(search.method_46426() - 6, search.method_46427() + 16, search.method_46426() + search.method_25368() + 6, search.method_46427() + 17, 0x668B5CF6);
        }
        super.method_25394(c, mx, my, delta);
    }
    private void nav(class_332 c, int mx, int my, Tab target, String label, int y) {
        boolean on = tab == target;
        boolean hover = GuiPaint.hit(mx, my, px + 8, y, side - 16, 22);
        if (on) GuiPaint.round(c, px + 8, y, side - 16, 22, 0xE68B5CF6);
        else if (hover) GuiPaint.round(c, px + 8, y, side - 16, 22, 0x55281E40);
        GuiPaint.text(c, field_22793, label, px + 18, y + 7, on ? 0xFFFFFFFF : GuiPaint.TEXT);
        // Clearing loading and loadedTab before rebuilding forces the newly chosen tab to reload
        // even if a previous load is still pending.
        hits.add(new Hit(px + 8, y, side - 16, 22, () -> { tab = target; scroll = 0; loading = false; loadedTab = null; method_25426(); }, label));
    }
    // ── Module tab (Client + HUD) ────────────────────────────────────
    private void renderModules(class_332 c, int mx, int my, int x, int y, int w) {
        // Card list is rebuilt each frame, so toggle states always reflect the current config.
        List<Card> cards = new ArrayList<>();
        if (tab == Tab.ADDONS) {
            // The client tab starts with three fixed action cards, followed by every non-HUD
            // addon; the HUD tab lists only HUD addons.
            cards.add(new Card("HUD Editor", "Module frei verschieben und skalieren", false, true, () -> { if (field_22787 != null) field_22787.method_1507(new HudEditorScreen(this)); }));
            cards.add(new Card("Crosshair zeichnen", "Presets und eigenes Pixelart", false, true, this::openCrosshairEditor));
            cards.add(new Card("Karte / Waypoints", "Worldmap, Presets und servereigene Punkte", false, true, this::openWorldMap));
            for (HudConfig.Addon addon : HudConfig.addons()) if (!addon.hud) cards.add(modCard(addon));
        } else {
            for (HudConfig.Addon addon : HudConfig.addons()) if (addon.hud) cards.add(modCard(addon));
        }
        // Two columns with an 8 px gap; e.g. a 548 px content width gives 270 px columns, and rows
        // are 64 px apart for 58 px cards.
        int colW = (w - 8) / 2, cardH = 58, rowH = 64;
        // scroll skips the first cards
        int i = 0;
        for (int idx = scroll; idx < cards.size(); idx++) {
            int col = i % 2, row = i / 2;
            int cx = x + col * (colW + 8), cy = y + row * rowH;
            // Stops at the first card whose bottom would cross the footer line, so cards past that
            // point stay hidden until scrolled.
            if (cy + cardH + 2 > py + ph - 28) break;
            drawCard(c, mx, my, cx, cy, colW, cardH, cards.get(idx));
            i++;
        }
    }
    /**
     * Builds a toggle card whose action flips the addon and reports the new state in the footer.
     */
    private Card modCard(HudConfig.Addon addon) {
        boolean on = XClientMod.CONFIG.addonEnabled(addon.id);
        return new Card(addon.label, addon.hint, on, false, () -> {
            XClientMod.CONFIG.toggleAddon(addon.id);
            status = addon.label + (XClientMod.CONFIG.addonEnabled(addon.id) ? " an" : " aus");
        }, XClientMod.CONFIG.module(addon.id) != null ? addon.id : null);
    }
    // ── Friends tab ──────────────────────────────────────────────────
    private void renderFriends(class_332 c, int mx, int my, int x, int y, int w) {
        // add-row
        int addX = x + w - 84;
        // The request button sits at the right end of the row, beside the name field.
        boolean addHover = GuiPaint.hit(mx, my, addX, y + 2, 78, 22);
        GuiPaint.round(c, addX, y + 2, 78, 22, addHover ? GuiPaint.PURPLE : 0xFF2A1F3C);
        GuiPaint.text(c, field_22793, "Anfragen", addX + 12, y + 8, GuiPaint.TEXT);
        hits.add(new Hit(addX, y + 2, 78, 22, this::requestFriend, "Freundschaftsanfrage senden"));
        int yy = y + 32, i = 0;
        for (FriendsClient.Friend f : friends) {
            // Counts every friend, including skipped ones, so scroll skips that many entries.
            if (i++ < scroll) continue;
            if (yy + 40 > py + ph - 28) break;
            boolean incoming = "incoming".equalsIgnoreCase(f.status);
            boolean pendingOut = "pending".equalsIgnoreCase(f.status);
            boolean accepted = "accepted".equalsIgnoreCase(f.status);
            String sub = incoming ? "Anfrage" : pendingOut ? "Gesendet" : (f.presence == null || f.presence.isBlank() ? "offline" : f.presence);
            GuiPaint.round(c, x, yy, w, 36, GuiPaint.CARD);
            // Green dot for entries that are neither incoming nor sent requests, gold for those
            // two.
            GuiPaint.round(c, x + 10, yy + 14, 8, 8, !incoming && !pendingOut ? 0xFF10B981 : GuiPaint.GOLD);
            GuiPaint.text(c, field_22793, f.name, x + 26, yy + 8, GuiPaint.TEXT);
            GuiPaint.text(c, field_22793, sub, x + 26, yy + 20, GuiPaint.MUTED);
            // The chat area stops 160 px before the right edge so it does not overlap the Accept
            // and Block pills at w-150 and w-72.
            if (accepted) hits.add(new Hit(x, yy, Math.max(40, w - 160), 36, () -> { if (field_22787 != null) field_22787.method_1507(new ChatScreen(this, f.uuid, f.name)); }, "Chat öffnen"));
            // Accept and Block call the friends client directly, then clear loadedTab so
            // refreshIfNeeded fetches the updated list.
            if (incoming) pill(c, mx, my, x + w - 150, yy + 8, "Annehmen", () -> { XClientMod.FRIENDS.accept(f.uuid); loadedTab = null; refreshIfNeeded(); });
            pill(c, mx, my, x + w - 72, yy + 8, "Block", () -> { XClientMod.FRIENDS.block(f.uuid); loadedTab = null; refreshIfNeeded(); });
            yy += 42;
        }
        if (friends.isEmpty()) GuiPaint.text(c, field_22793, "Namen eintragen und Anfragen.", x, y + 40, GuiPaint.MUTED);
    }

    private void renderShots(class_332 c, int mx, int my, int x, int y, int w) {
        Path dir = ModrinthClient.screenshotsDir();
        // The first card opens the screenshot folder itself through class_156.
        drawCard(c, mx, my, x, y, w, 40, new Card("Ordner öffnen", dir.toString(), false, true, () -> class_156.method_668().method_672(dir.toFile())));
        int yy = y + 48, i = 0;
        for (Path file : shots) {
            if (i++ < scroll) continue;
            if (yy + 40 > py + ph - 28) break;
            GuiPaint.round(c, x, yy, w, 36, GuiPaint.CARD);
            GuiPaint.text(c, field_22793, file.getFileName().toString(), x + 12, yy + 7, GuiPaint.TEXT);
            pill(c, mx, my, x + w - 148, yy + 8, "Öffnen", () -> class_156.method_668().method_672(file.toFile()));
            // Delete shows the result in the footer and rereads the folder at once, on the click's
            // own thread.
            pill(c, mx, my, x + w - 72, yy + 8, "Löschen", () -> { status = ModrinthClient.deleteShot(file); shots = ModrinthClient.screenshots(); });
            yy += 42;
        }
    }

    // ── Widgets ──────────────────────────────────────────────────────
    private void pill(class_332 c, int mx, int my, int x, int y, String label, Runnable action) {
        int w = 64;
        boolean hover = GuiPaint.hit(mx, my, x, y, w, 20);
        GuiPaint.round(c, x, y, w, 20, hover ? GuiPaint.PURPLE : 0xFF2A1F3C);
        GuiPaint.text(c, field_22793, label, x + 8, y + 6, GuiPaint.TEXT);
        hits.add(new Hit(x, y, w, 20, action, label));
    }
    private void drawCard(class_332 c, int mx, int my, int x, int y, int w, int h, Card card) {
        boolean hover = GuiPaint.hit(mx, my, x, y, w, h);
        HudConfig.Module colorMod = card.colorAddon == null ? null : XClientMod.CONFIG.module(card.colorAddon);
        // Accent bar uses the module's own colour when there is one, otherwise gold for enabled or
        // action-only cards and purple for the rest.
        int bar = colorMod != null ? colorMod.accent() : (card.on || card.actionOnly ? GuiPaint.GOLD : GuiPaint.PURPLE);
        GuiPaint.round(c, x, y, w, h, hover ? GuiPaint.CARD_HOVER : (card.on ? GuiPaint.CARD_ON : GuiPaint.CARD));
        c.method_25294(x, y + 6, x + 3, y + h - 6, bar);
        GuiPaint.text(c, field_22793, card.title, x + 12, y + 8, GuiPaint.TEXT);
        // Hint is shortened to leave 50 px for the toggle on the right.
        GuiPaint.text(c, field_22793, trim(card.hint, w - 50), x + 12, y + 22, GuiPaint.MUTED);
        if (!card.actionOnly) GuiPaint.toggle(c, x + w - 38, y + 10, card.on);
        if (hover) hoverTip = card.hint;
        hits.add(new Hit(x, y, w, h, card.action, card.hint));
        // The crosshair card gets an extra Paint pill, 112 px from its right edge, that opens the
        // editor.
        if ("crosshair".equals(card.colorAddon)) pill(c, mx, my, x + w - 112, y + 8, "Malen", this::openCrosshairEditor);
        if (colorMod != null) {
            int sx = x + 10, sy = y + h - 16;
            c.method_25294(sx, sy, sx + 12, sy + 12, colorMod.accent());
            pill(c, mx, my, sx + 16, sy - 4, "Farbe", () -> openColor(colorMod));
        }
    }
    private void openColor(HudConfig.Module mod) { if (field_22787 != null) field_22787.method_1507(new ColorPickerScreen(this, mod)); }
    /**
     * Cuts one character at a time until the text plus an ellipsis fits in maxPx, but never below
     * three characters, so the result can still be too wide.
     */
    private String trim(String s, int maxPx) {
        if (s == null) return "";
        if (field_22793.method_1727(s) <= maxPx) return s;
        String cut = s;
        while (cut.length() > 3 && field_22793.method_1727(cut + "…") > maxPx) cut = cut.substring(0, cut.length() - 1);
        return cut + "…";
    }

    private void openCrosshairEditor() {
        HudConfig.Module mod = XClientMod.CONFIG.module("crosshair");
        // Opening the editor first switches the crosshair module on and saves the config, so
        // drawings are visible.
        if (mod != null && !mod.enabled) { mod.enabled = true; XClientMod.CONFIG.save(); }
        if (field_22787 != null) field_22787.method_1507(new CrosshairEditorScreen(this));
    }

    private void openWorldMap() {
        if (field_22787 != null) field_22787.method_1507(new WorldMapScreen(this));
    }

    private void requestFriend() {
        // A null or blank name stops here with a hint and sends nothing.
        String who = friendName == null ? "" : friendName.trim();
        if (who.isEmpty()) { status = "Namen eintragen"; return; }
        CompletableFuture.runAsync(() -> {
            // Short-circuits, so no request is sent when no session can be secured.
            boolean ok = XClientMod.API.ensureSession() && XClientMod.FRIENDS.request(who);
            // On success the list is reloaded so the new sent request appears.
            if (field_22787 != null) field_22787.execute(() -> { status = ok ? "Anfrage an " + who : "Spieler nicht gefunden"; if (ok) { loadedTab = null; refreshIfNeeded(); } });
        });
    }
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Clicks inside the name field go to the normal widget handling so it can take focus.
        if (search != null && search.method_25405(click.comp_4798(), click.comp_4799())) return super.method_25402(click, doubled);
        // Only button 0 is matched against the hit list; other buttons go to the default handling.
        if (click.method_74245() != 0) return super.method_25402(click, doubled);
        // Searches from the newest rectangle back, so pills drawn over cards take the click.
        for (int i = hits.size() - 1; i >= 0; i--) {
            Hit hit = hits.get(i);
            if (GuiPaint.hit(click.comp_4798(), click.comp_4799(), hit.x, hit.y, hit.w, hit.h)) { hit.action.run(); return true; }
        }
        return super.method_25402(click, doubled);
    }
    /**
     * Scrolling up lowers the offset down to 0; scrolling down raises it by one per step.
     */
    @Override public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { if (vertical > 0) scroll = Math.max(0, scroll - 1); else if (vertical < 0) scroll++; return true; }
    @Override public void method_25419() { if (field_22787 != null) field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return false; }
    private record Card(String title, String hint, boolean on, boolean actionOnly, Runnable action, String colorAddon) {
        /**
         * Shorthand for cards with no colour module.
         */
        Card(String title, String hint, boolean on, boolean actionOnly, Runnable action) { this(title, hint, on, actionOnly, action, null); }
    }
    private record Hit(int x, int y, int w, int h, Runnable action, String tip) {}
}
