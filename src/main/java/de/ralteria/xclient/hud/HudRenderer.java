/*
 * Draws the configurable HUD widgets and counts left clicks for the CPS widget. tick samples the
 * left mouse button, records each new press in a one-second sliding window and forwards the click
 * position to FriendAlerts. render first converts any corner-anchored module positions to absolute
 * ones, then draws each enabled HUD widget translated and scaled to its place, and then the
 * crosshair, zoom, waypoint and friend-alert layers on top. box and measure give a widget's
 * on-screen bounds for the layout editor, using the same position and scale clamps as drawing. The
 * static accent field is set at the start of each module draw and read by chip, drawKey and armor.
 */
package de.ralteria.xclient.hud;

import de.ralteria.xclient.XClientMod;
import de.ralteria.xclient.config.HudConfig;
import de.ralteria.xclient.map.WaypointOverlay;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2874;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_5321;
import net.minecraft.class_634;
import net.minecraft.class_640;

import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;

public final class HudRenderer {
    public static final int GOLD = 0xFFFFD600;
    public static final int PURPLE = 0xFF8B5CF6;
    public static final int TEXT = 0xFFF6F4EF;
    public static final int MUTED = 0xFFB7B1C4;
    public static final int PANEL = 0xCC1A1025;

    /**
     * Holds the accent of the module currently being drawn. Each renderModule call overwrites it,
     * so it only has meaning during a module draw; GOLD applies until the first module is drawn.
     */
    private static int accent = GOLD;
    /**
     * Press times in milliseconds, oldest first. tick trims entries older than 1000 ms, so the
     * size is the number of presses in the last second.
     */
    private static final Deque<Long> leftClicks = new ArrayDeque<>();
    /**
     * Button state from the previous tick, used to find the released-to-pressed edge so that a
     * held button counts once.
     */
    private static boolean wasLeft;

    private HudRenderer() {
    }

    public static void tick() {
        class_310 mc = class_310.method_1551();
        if (mc.method_22683() == null) {
            return;
        }

        long handle = mc.method_22683().method_4490();
        boolean left = GLFW.glfwGetMouseButton(handle, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        long now = System.currentTimeMillis();
        // Only the change from released to pressed counts as a click. A button held across five
        // ticks adds one timestamp.
        if (left && !wasLeft) {
            leftClicks.addLast(now);
            int[] mouse = mousePos(mc);
            FriendAlerts.click(mouse[0], mouse[1]);
        }
        wasLeft = left;
        // Times are appended in order, so stopping at the first recent entry is enough. At
        // now=5000 with entries 3900 and 4200, 3900 is dropped (1100 > 1000) and 4200 stays.
        while (!leftClicks.isEmpty() && now - leftClicks.peekFirst() > 1000) {
            leftClicks.removeFirst();
        }
        FriendAlerts.tick();
    }

    public static void render(class_332 ctx) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1690.field_1842) {
            return;
        }
        int sw = mc.method_22683().method_4486();
        int sh = mc.method_22683().method_4502();
        // This must run before the loop so every widget already has absolute coordinates; it needs
        // the current screen size to resolve corner offsets.
        migrate(sw, sh);

        for (HudConfig.Module mod : XClientMod.CONFIG.modules) {
            if (mod.enabled && HudConfig.isHudWidget(mod.id)) {
                renderModule(ctx, mc, mod, sw, sh, false);
            }
        }
        // These layers are drawn after the widgets, so they appear above them.
        Crosshair.render(ctx);
        Zoom.renderVignette(ctx);
        WaypointOverlay.render(ctx, sw, sh);
        FriendAlerts.render(ctx, sw, sh);
    }

    public static void renderModule(class_332 ctx, class_310 mc, HudConfig.Module mod, int sw, int sh, boolean editor) {
        accent = mod.accent();
        int[] pos = pos(mod, sw, sh);
        // Non-positive scales become 1, and the rest are limited to 0.5–2.5. For example, 3.0
        // gives 2.5 and 0.2 gives 0.5.
        float scale = Math.max(0.5f, Math.min(2.5f, mod.scale <= 0f ? 1f : mod.scale));
        Matrix3x2fStack matrices = ctx.method_51448();
        // The push/pop pair confines the translate and scale to this module, so the next module
        // starts untransformed.
        matrices.pushMatrix();
        matrices.translate(pos[0], pos[1]);
        matrices.scale(scale, scale);

        switch (mod.id) {
            case "fps" -> chip(ctx, "FPS  " + mc.method_47599());
            case "cps" -> chip(ctx, "CPS  " + leftClicks.size());
            case "ping" -> chip(ctx, "PING  " + ping(mc) + "ms");
            case "server" -> chip(ctx, server(mc));
            case "keystrokes" -> keystrokes(ctx, mc);
            case "armor" -> armor(ctx, mc);
            case "potions" -> potions(ctx, mc);
            case "coords" -> stacked(ctx, coordLines(mc));
            case "night" -> chip(ctx, nightText(mc));
            case "redstone" -> chip(ctx, redstoneText(mc));
            // Ids with no drawing case still show as a chip containing the raw id.
            default -> chip(ctx, mod.id);
        }
        matrices.popMatrix();

        // The editor frame is drawn after the pop, in unscaled screen coordinates, so it matches
        // box: an accent bar 2 px above the top edge, a purple bar 2 px left of the left edge, and
        // the label 10 px above.
        if (editor) {
            Box box = box(mc, mod, sw, sh);
            ctx.method_25294(box.x - 2, box.y - 2, box.x + box.w + 2, box.y, accent);
            ctx.method_25294(box.x - 2, box.y - 2, box.x, box.y + box.h + 2, PURPLE);
            ctx.method_51433(mc.field_1772, label(mod.id), box.x, box.y - 10, accent, false);
        }
    }

    /**
     * Screen bounds for hit testing. The origin comes from pos, and the size is measure times the
     * clamped scale, rounded, with at least 8 px each way. A 100 px wide widget at scale 1.5 gives
     * a width of 150.
     */
    public static Box box(class_310 mc, HudConfig.Module mod, int sw, int sh) {
        int[] p = pos(mod, sw, sh);
        // This must match the clamp in renderModule, or the hit box will not line up with the
        // drawn widget.
        float scale = Math.max(0.5f, Math.min(2.5f, mod.scale <= 0f ? 1f : mod.scale));
        int[] size = measure(mc, mod);
        return new Box(p[0], p[1], Math.max(8, Math.round(size[0] * scale)), Math.max(8, Math.round(size[1] * scale)));
    }

    public static int[] pos(HudConfig.Module mod, int sw, int sh) {
        // Absolute positions are clamped so the origin stays at least 8 px inside the screen.
        // Math.max keeps the upper bound from going negative on tiny screens. Other anchors go
        // through legacy without clamping.
        if ("abs".equals(mod.anchor)) {
            return new int[]{clamp(mod.x, 0, Math.max(0, sw - 8)), clamp(mod.y, 0, Math.max(0, sh - 8))};
        }
        return legacy(mod, sw, sh);
    }

    /**
     * Stores a dragged position as absolute and clamps it so the whole w×h widget (at least 8 px
     * each way) stays on screen. With sw=320, w=100 and x=300, x becomes 220.
     */
    public static void setAbs(HudConfig.Module mod, int x, int y, int sw, int sh, int w, int h) {
        mod.anchor = "abs";
        mod.x = clamp(x, 0, Math.max(0, sw - Math.max(8, w)));
        mod.y = clamp(y, 0, Math.max(0, sh - Math.max(8, h)));
    }

    /**
     * Set on the first render that has a config. The conversion uses that render's screen size,
     * and a later change of resolution does not repeat it.
     */
    private static boolean migrated;

    // Converts corner-anchored positions to absolute screen positions once per session.
    private static void migrate(int sw, int sh) {
        if (migrated || XClientMod.CONFIG == null) {
            return;
        }
        // Set before the scan, so a config with no corner anchors is not scanned again.
        migrated = true;
        boolean changed = false;
        for (HudConfig.Module mod : XClientMod.CONFIG.modules) {
            if ("abs".equals(mod.anchor)) {
                continue;
            }
            int[] p = legacy(mod, sw, sh);
            mod.x = p[0];
            mod.y = p[1];
            mod.anchor = "abs";
            changed = true;
        }
        // Writes only when an entry was converted, so once every entry is absolute, startup causes
        // no save.
        if (changed) {
            XClientMod.CONFIG.save();
        }
    }

    /**
     * Treats x/y as distances from the named corner and subtracts fixed widget sizes (80 wide; 40
     * or 20 tall). Any other anchor uses x/y as they are. For top-right with x=5 and sw=400, the
     * result is 400-5-80=315.
     */
    private static int[] legacy(HudConfig.Module mod, int sw, int sh) {
        return switch (mod.anchor) {
            case "top-right" -> new int[]{sw - mod.x - 80, mod.y};
            case "bottom-left" -> new int[]{mod.x, sh - mod.y - 40};
            case "bottom-right" -> new int[]{sw - mod.x - 80, sh - mod.y - 20};
            default -> new int[]{mod.x, mod.y};
        };
    }

    /**
     * Unscaled size matching what renderModule draws. Keystrokes is a 3×2 grid of 18 px steps and
     * armor is four 18 px slots. Line lists are at least 80 wide and lines×12+4 tall, with at
     * least 16; two coordinate lines give 28. Chips are text width+14 by 14.
     */
    private static int[] measure(class_310 mc, HudConfig.Module mod) {
        class_327 font = mc.field_1772;
        return switch (mod.id) {
            case "keystrokes" -> new int[]{54, 36};
            case "armor" -> new int[]{72, 18};
            case "potions", "coords" -> {
                List<String> lines = "coords".equals(mod.id) ? coordLines(mc) : potionLines(mc);
                int w = 80;
                for (String line : lines) {
                    w = Math.max(w, font.method_1727(line) + 12);
                }
                yield new int[]{w, Math.max(16, lines.size() * 12 + 4)};
            }
            default -> {
                String t = preview(mc, mod.id);
                yield new int[]{font.method_1727(t) + 14, 14};
            }
        };
    }

    /**
     * Its text must match the chip cases in renderModule, or measured widths will differ from
     * drawn ones.
     */
    private static String preview(class_310 mc, String id) {
        return switch (id) {
            case "fps" -> "FPS  " + mc.method_47599();
            case "cps" -> "CPS  " + leftClicks.size();
            case "ping" -> "PING  " + ping(mc) + "ms";
            case "server" -> server(mc);
            case "coords" -> coordLines(mc).get(0);
            case "night" -> nightText(mc);
            case "redstone" -> redstoneText(mc);
            default -> id;
        };
    }

    /**
     * A 12 px tall panel, 12 px wider than the text, with a 2 px accent bar at the left and the
     * text inset 6 px, drawn at the current matrix origin.
     */
    private static void chip(class_332 ctx, String value) {
        class_327 tr = class_310.method_1551().field_1772;
        int w = tr.method_1727(value) + 12;
        ctx.method_25294(0, 0, w, 12, PANEL);
        ctx.method_25294(0, 0, 2, 12, accent);
        ctx.method_51433(tr, value, 6, 2, TEXT, false);
    }

    /**
     * W sits above the middle of A S D, in 18 px steps; each key is highlighted while its binding
     * reports pressed.
     */
    private static void keystrokes(class_332 ctx, class_310 mc) {
        drawKey(ctx, 18, 0, "W", mc.field_1690.field_1894.method_1434());
        drawKey(ctx, 0, 18, "A", mc.field_1690.field_1913.method_1434());
        drawKey(ctx, 18, 18, "S", mc.field_1690.field_1881.method_1434());
        drawKey(ctx, 36, 18, "D", mc.field_1690.field_1849.method_1434());
    }

    private static void drawKey(class_332 ctx, int x, int y, String label, boolean down) {
        ctx.method_25294(x, y, x + 16, y + 16, down ? accent : PANEL);
        // Pressed keys are filled with the accent and use dark text so the letter stays readable.
        ctx.method_51433(class_310.method_1551().field_1772, label, x + 4, y + 4, down ? 0xFF120E1C : TEXT, false);
    }

    private static void armor(class_332 ctx, class_310 mc) {
        // Without a player there is nothing to read, so a placeholder chip is shown instead of
        // slots.
        if (mc.field_1724 == null) {
            chip(ctx, "Rüstung");
            return;
        }
        class_1304[] slots = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};
        // Four 16 px slots, 18 px apart, in the order of the slots array; an item is drawn only
        // when its stack is not empty.
        for (int i = 0; i < slots.length; i++) {
            class_1799 stack = mc.field_1724.method_6118(slots[i]);
            ctx.method_25294(i * 18, 0, i * 18 + 16, 16, PANEL);
            ctx.method_25294(i * 18, 0, i * 18 + 2, 16, accent);
            if (!stack.method_7960()) {
                ctx.method_51427(stack, i * 18, 0);
            }
        }
    }

    private static void potions(class_332 ctx, class_310 mc) {
        stacked(ctx, potionLines(mc));
    }

    /**
     * Draws one chip per line and moves down 12 px after each. It then moves back by the total, so
     * the matrix leaves in the state it came in; three lines translate by -36 at the end.
     */
    private static void stacked(class_332 ctx, List<String> lines) {
        int y = 0;
        for (String line : lines) {
            chip(ctx, line);
            ctx.method_51448().translate(0f, 12f);
            y += 12;
        }
        if (y > 0) {
            ctx.method_51448().translate(0f, -y);
        }
    }

    /**
     * Always returns exactly two lines, position then biome, with placeholders when there is no
     * player or world; preview relies on index 0 existing.
     */
    private static List<String> coordLines(class_310 mc) {
        List<String> lines = new ArrayList<>();
        if (mc.field_1724 == null || mc.field_1687 == null) {
            lines.add("XYZ  -");
            lines.add("Biom  -");
        } else {
            class_2338 pos = mc.field_1724.method_24515();
            lines.add("XYZ  " + pos.method_10263() + "  " + pos.method_10264() + "  " + pos.method_10260());
            lines.add(biomeName(mc, pos));
        }
        return lines;
    }

    private static String biomeName(class_310 mc, class_2338 pos) {
        // Yields null when the biome entry has no registry key, which gives "Unbekannt".
        class_2960 id = mc.field_1687.method_23753(pos).method_40230().map(class_5321::method_29177).orElse(null);
        if (id == null) {
            return "Unbekannt";
        }
        String key = "biome." + id.method_12836() + "." + id.method_12832();
        String name = class_2561.method_43471(key).getString();
        // A translation that returns its own key has no entry, so the biome path is title-cased
        // instead.
        if (name.equals(key)) {
            return title(id.method_12832());
        }
        return name;
    }

    /**
     * Splits on underscores, skips empty pieces from doubled or edge underscores, and capitalizes
     * each piece. "dark_forest" gives "Dark Forest"; "_" yields no pieces, so the path is returned
     * unchanged.
     */
    private static String title(String path) {
        String[] parts = path.split("_");
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return out.length() == 0 ? path : out.toString();
    }

    private static List<String> potionLines(class_310 mc) {
        List<String> lines = new ArrayList<>();
        // With no player or no effects, one placeholder line is returned, so the list is never
        // empty for measuring.
        if (mc.field_1724 == null || mc.field_1724.method_6026().isEmpty()) {
            lines.add("Keine Effekte");
            return lines;
        }
        for (class_1293 inst : mc.field_1724.method_6026()) {
            String name = inst.method_5579().comp_349().method_5560().getString();
            int dur = inst.method_5584();
            // Durations below 0 or over 72000 ticks (one hour at 20 ticks per second) show the
            // name only. Others are m:ss: 3700 ticks is 185 s, shown as "3:05".
            if (dur < 0 || dur > 72000) {
                lines.add(name);
            } else {
                int sec = dur / 20;
                lines.add(name + "  " + sec / 60 + ":" + String.format("%02d", sec % 60));
            }
        }
        return lines;
    }

    /**
     * Returns 0 when there is no connection, no player, or no list entry for the player; otherwise
     * it returns that entry's latency value.
     */
    private static int ping(class_310 mc) {
        class_634 handler = mc.method_1562();
        if (handler == null || mc.field_1724 == null) {
            return 0;
        }
        class_640 info = handler.method_2871(mc.field_1724.method_5667());
        return info == null ? 0 : info.method_2959();
    }

    /**
     * Uses the current server entry's name when one exists; otherwise the result depends on
     * method_1542.
     */
    private static String server(class_310 mc) {
        if (mc.method_1558() != null) {
            return mc.method_1558().field_3761;
        }
        return mc.method_1542() ? "Singleplayer" : "Unknown";
    }

    /**
     * Only a block hit is read. Properties are tested in order: field_12511 (wire level), then
     * field_12494 together with field_12484 (on/off plus a tick count), then field_12484 alone,
     * then field_12548, and finally the received power. The combined test must come before the
     * field_12484-only test, or blocks with both would lose their tick count.
     */
    private static String redstoneText(class_310 mc) {
        if (mc.field_1687 == null || !(mc.field_1765 instanceof class_3965 hit)
                || hit.method_17783() != class_239.class_240.field_1332) {
            return "RS  -";
        }
        class_2338 pos = hit.method_17777();
        class_2680 state = mc.field_1687.method_8320(pos);
        int received = mc.field_1687.method_49804(pos);
        if (state.method_28498(class_2741.field_12511)) {
            return "RS  " + state.method_11654(class_2741.field_12511) + "  Kabel";
        }
        if (state.method_28498(class_2741.field_12494) && state.method_28498(class_2741.field_12484)) {
            return "RS  " + (state.method_11654(class_2741.field_12484) ? "an" : "aus") + "  " + state.method_11654(class_2741.field_12494) + "t";
        }
        if (state.method_28498(class_2741.field_12484)) {
            return "RS  " + (state.method_11654(class_2741.field_12484) ? "an" : "aus") + "  " + received;
        }
        if (state.method_28498(class_2741.field_12548)) {
            return "RS  " + (state.method_11654(class_2741.field_12548) ? "an" : "aus") + "  " + received;
        }
        return "RS  " + (received > 0 || mc.field_1687.method_49803(pos) ? received : 0);
    }

    /**
     * Blocks where comp_5219 holds or comp_642 does not show "Keine Nacht". Otherwise the day time
     * mod 24000 picks a countdown: 13000–22999 counts to 23000, 23000 and up counts to 24000, and
     * the rest counts to 13000. At t=6000 that is 7000 ticks, 350 s, shown as "Nacht in  5:50".
     */
    private static String nightText(class_310 mc) {
        if (mc.field_1687 == null) {
            return "Nacht  -";
        }
        class_2874 dim = mc.field_1687.method_8597();
        if (dim.comp_5219() || !dim.comp_642()) {
            return "Keine Nacht";
        }
        int t = (int) (mc.field_1687.method_8532() % 24000L);
        if (t >= 13000 && t < 23000) {
            return "Nacht  " + clock(23000 - t);
        }
        if (t >= 23000) {
            return "Nacht  " + clock(24000 - t);
        }
        return "Nacht in  " + clock(13000 - t);
    }

    /**
     * Converts ticks to m:ss at 20 ticks per second. Negative input shows 0:00.
     */
    private static String clock(int ticks) {
        int sec = Math.max(0, ticks) / 20;
        return sec / 60 + ":" + String.format("%02d", sec % 60);
    }

    /**
     * Display names for the editor; unknown ids are returned unchanged.
     */
    public static String label(String id) {
        return switch (id) {
            case "fps" -> "FPS";
            case "cps" -> "CPS";
            case "ping" -> "Ping";
            case "server" -> "Server";
            case "potions" -> "Tränke";
            case "keystrokes" -> "Tasten";
            case "armor" -> "Rüstung";
            case "coords" -> "Koordinaten";
            case "night" -> "Nacht";
            case "redstone" -> "Redstone";
            case "crosshair" -> "Crosshair";
            case "blockOverlay" -> "Overlay";
            case "zoom" -> "Zoom";
            case "mobHitbox" -> "Mob-Hitbox";
            case "itemHitbox" -> "Item-Hitbox";
            case "worldmap" -> "Worldmap";
            default -> id;
        };
    }

    /**
     * Scales the raw cursor position by the scaled size over method_4480/method_4507, with the
     * divisors floored at 1 to avoid dividing by zero. A cursor at 960 with 1920 raw and 480
     * scaled maps to 240.
     */
    public static int[] mousePos(class_310 mc) {
        int sw = mc.method_22683().method_4486();
        int sh = mc.method_22683().method_4502();
        int mx = (int) (mc.field_1729.method_1603() * sw / Math.max(1, mc.method_22683().method_4480()));
        int my = (int) (mc.field_1729.method_1604() * sh / Math.max(1, mc.method_22683().method_4507()));
        return new int[]{mx, my};
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    public record Box(int x, int y, int w, int h) {
        /**
         * Inclusive on every edge, so a point exactly on the right or bottom border counts as
         * inside.
         */
        public boolean contains(double mx, double my) {
            return mx >= x && mx <= x + w && my >= y && my <= y + h;
        }
    }
}
