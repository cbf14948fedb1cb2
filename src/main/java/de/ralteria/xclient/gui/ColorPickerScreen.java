/*
 * Edits one HUD module's colour in HSV using a cached hue/saturation wheel, a brightness bar, a
 * palette row and a preview for each module. layout positions all of these and runs again on every
 * render, and the mouse handlers read those positions afterwards. A press is tested against the
 * palette, then the wheel, then the bar, and wheel and bar presses start a drag that keeps editing
 * until release. Every change writes the current colour into module.color, but the config is saved
 * only on a palette pick, on drag release and on close. hsv and rgbToHsv convert between packed
 * colours and the three floats.
 */
package de.ralteria.xclient.gui;

import de.ralteria.xclient.XClientMod;
import de.ralteria.xclient.config.HudConfig;
import de.ralteria.xclient.hud.Crosshair;
import de.ralteria.xclient.hud.HudRenderer;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ColorPickerScreen extends class_437 {

    /**
     * Side of the square wheel in pixels, which is also the bar's height and the pixel count that
     * value is spread over.
     */
    private static final int WHEEL = 128;
    /**
     * Wheel colours at full value, indexed y * WHEEL + x. 0 marks pixels outside the circle, which
     * no computed colour can equal because hsv always sets an opaque alpha.
     */
    private static int[] WHEEL_RGB;

    private final class_437 parent;
    private final HudConfig.Module module;

    /**
     * Hue runs 0..1 with red at 0, sat is the distance from the wheel centre, and value stays
     * within 0.05..1.
     */
    private float hue;
    private float sat;
    private float value;
    /**
     * Set by a press on the wheel or bar so that dragging keeps editing that control, and reset to
     * NONE on release.
     */
    private Drag drag = Drag.NONE;

    /**
     * Panel and control positions are recomputed by layout each frame, and the mouse handlers use
     * the values from the latest render.
     */
    private int px;
    private int py;
    private int pw;
    private int ph;
    private int wheelX;
    private int wheelY;
    private int valueX;
    private int previewX;
    private int previewY;
    private int previewW;
    private int previewH;

    public ColorPickerScreen(class_437 parent, HudConfig.Module module) {
        super(class_2561.method_43470("Farbe"));
        this.parent = parent;
        this.module = module;
        float[] hsv = rgbToHsv(module.accent());
        this.hue = hsv[0];
        this.sat = hsv[1];
        // A near-black start (value under 0.05) opens at full brightness. module.color itself
        // stays unchanged until a pick.
        this.value = hsv[2] < 0.05F ? 1F : hsv[2];
    }

    private void layout() {
        // The panel is 24 px smaller than the screen, clamped to 500..680 wide and 300..390 high.
        // An 854x480 screen gives a 680x390 panel at (87, 45).
        this.pw = Math.min(680, Math.max(500, this.field_22789 - 24));
        this.ph = Math.min(390, Math.max(300, this.field_22790 - 24));
        this.px = (this.field_22789 - this.pw) / 2;
        this.py = (this.field_22790 - this.ph) / 2;

        this.wheelX = this.px + 22;
        this.wheelY = this.py + 58;
        this.valueX = this.wheelX + WHEEL + 14;

        this.previewX = this.valueX + 36;
        this.previewY = this.py + 52;
        // The preview starts 200 px into the panel and ends 22 px before its right edge, so a 680
        // px panel gives it a width of 458.
        this.previewW = this.px + this.pw - 22 - this.previewX;
        this.previewH = 140;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.layout();
        context.method_25294(0, 0, this.field_22789, this.field_22790, GuiPaint.OVERLAY);
        GuiPaint.round(context, this.px - 1, this.py - 1, this.pw + 2, this.ph + 2, 0xAA8B5CF6);
        GuiPaint.round(context, this.px, this.py, this.pw, this.ph, GuiPaint.PANEL);

        boolean backHover = GuiPaint.hit(mouseX, mouseY, this.px + 12, this.py + 10, 72, 22);
        GuiPaint.round(context, this.px + 12, this.py + 10, 72, 22, backHover ? GuiPaint.PURPLE : 0xFF2A1F3C);
        GuiPaint.text(context, this.field_22793, "Zurück", this.px + 24, this.py + 17, GuiPaint.TEXT);

        String title = HudRenderer.label(this.module.id) + "  ·  Farbe";
        GuiPaint.text(context, this.field_22793, title, this.px + 96, this.py + 17, GuiPaint.GOLD);

        this.drawWheel(context);
        this.drawValueBar(context);
        this.drawMarker(context);
        this.drawPreview(context);
        this.drawPalette(context, mouseX, mouseY);
        this.drawValues(context);

        boolean doneHover = GuiPaint.hit(mouseX, mouseY, this.px + this.pw - 88, this.py + this.ph - 34, 72, 22);
        GuiPaint.round(context, this.px + this.pw - 88, this.py + this.ph - 34, 72, 22, doneHover ? GuiPaint.PURPLE : 0xFF2A1F3C);
        GuiPaint.text(context, this.field_22793, "Fertig", this.px + this.pw - 70, this.py + this.ph - 27, GuiPaint.TEXT);

        GuiPaint.text(context, this.field_22793, "Kreis: Farbton  ·  Balken: Helligkeit", this.px + 22, this.py + this.ph - 27, GuiPaint.MUTED);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    private void drawWheel(class_332 ctx) {
        int[] cache = wheelRgb();
        // Samples every second pixel and fills 2x2 blocks, a quarter of the fills. Brightness is
        // applied per frame by scaleValue, so the cache stays at value 1.
        for (int y = 0; y < WHEEL; y += 2) {
            for (int x = 0; x < WHEEL; x += 2) {
                int rgb = cache[y * WHEEL + x];
                if (rgb == 0) continue;
                ctx.method_25294(this.wheelX + x, this.wheelY + y, this.wheelX + x + 2, this.wheelY + y + 2,
                        scaleValue(rgb, this.value));
            }
        }
    }

    private void drawValueBar(class_332 ctx) {
        int top = hsv(this.hue, this.sat, 1f);
        for (int y = 0; y < WHEEL; y++) {
            // Row 0 is value 1 and row 127 is value 0, which is the inverse of the mapping in
            // pickValue.
            float v = 1f - y / (float) (WHEEL - 1);
            int c = scaleValue(top | 0xFF000000, v);
            ctx.method_25294(this.valueX, this.wheelY + y, this.valueX + 16, this.wheelY + y + 1, c);
        }
        ctx.method_25294(this.valueX - 1, this.wheelY - 1, this.valueX + 17, this.wheelY, 0x66FFFFFF);
        ctx.method_25294(this.valueX - 1, this.wheelY + WHEEL, this.valueX + 17, this.wheelY + WHEEL + 1, 0x66FFFFFF);
        // Value 0.5 puts the marker at wheelY + 64, because 63.5 is rounded up.
        int mark = this.wheelY + Math.round((1f - this.value) * (WHEEL - 1));
        ctx.method_25294(this.valueX - 2, mark - 1, this.valueX + 18, mark + 2, 0xFFFFFFFF);
    }

    private void drawMarker(class_332 ctx) {
        int r = WHEEL / 2;
        // Inverts the pick mapping hue = (atan2 + PI) / 2PI. Hue 0 (red) sits at the left edge and
        // 0.25 at the top, because screen y grows downward.
        double ang = this.hue * Math.PI * 2 - Math.PI;
        int mx = this.wheelX + r + (int) Math.round(Math.cos(ang) * (this.sat * r));
        int my = this.wheelY + r + (int) Math.round(Math.sin(ang) * (this.sat * r));
        // Three nested squares: a black border, a white ring, then the current colour.
        ctx.method_25294(mx - 4, my - 4, mx + 5, my + 5, 0xFF000000);
        ctx.method_25294(mx - 3, my - 3, mx + 4, my + 4, 0xFFFFFFFF);
        ctx.method_25294(mx - 2, my - 2, mx + 3, my + 3, currentColor());
    }

    private void drawPreview(class_332 ctx) {
        GuiPaint.round(ctx, this.previewX, this.previewY, this.previewW, this.previewH, GuiPaint.CARD);
        GuiPaint.text(ctx, this.field_22793, "Vorschau", this.previewX + 12, this.previewY + 10, GuiPaint.MUTED);
        int color = currentColor();
        int x = this.previewX + 16;
        int y = this.previewY + 36;
        // Each listed module id gets its own sample in the chosen colour, and other ids fall back
        // to a chip with the module label.
        switch (this.module.id) {
            case "crosshair" -> {
                ctx.method_25294(x - 4, y - 4, x + 60 + 4, y + 60 + 4, 0xFF120818);
                Crosshair.drawPreview(ctx, x, y, 4, color);
            }
            case "blockOverlay" -> drawOverlayPreview(ctx, x, y + 8, color, "Block");
            case "mobHitbox" -> drawOverlayPreview(ctx, x, y + 8, color, "Mob");
            case "itemHitbox" -> drawOverlayPreview(ctx, x, y + 8, color, "Item");
            case "zoom" -> chip(ctx, x, y + 18, "FOV  Zoom", color);
            case "keystrokes" -> {
                key(ctx, x + 22, y, "W", true, color);
                key(ctx, x, y + 22, "A", false, color);
                key(ctx, x + 22, y + 22, "S", true, color);
                key(ctx, x + 44, y + 22, "D", false, color);
            }
            case "armor" -> {
                for (int i = 0; i < 4; i++) {
                    ctx.method_25294(x + i * 22, y + 10, x + i * 22 + 18, y + 28, HudRenderer.PANEL);
                    ctx.method_25294(x + i * 22, y + 10, x + i * 22 + 3, y + 28, color);
                }
            }
            case "coords" -> {
                chip(ctx, x, y, "XYZ  128  64  -32", color);
                chip(ctx, x, y + 16, "Ebene", color);
            }
            case "potions" -> chip(ctx, x, y + 18, "Schnellheit  0:45", color);
            case "fps" -> chip(ctx, x, y + 18, "FPS  144", color);
            case "cps" -> chip(ctx, x, y + 18, "CPS  8", color);
            case "ping" -> chip(ctx, x, y + 18, "PING  24ms", color);
            case "server" -> chip(ctx, x, y + 18, "play.example.net", color);
            case "night" -> chip(ctx, x, y + 18, "Nacht  3:20", color);
            case "redstone" -> chip(ctx, x, y + 18, "RS  15  Kabel", color);
            case "worldmap" -> chip(ctx, x, y + 18, "Worldmap", color);
            default -> chip(ctx, x, y + 18, HudRenderer.label(this.module.id), color);
        }
    }

    private void drawOverlayPreview(class_332 ctx, int x, int y, int color, String label) {
        int s = 56;
        ctx.method_25294(x, y, x + s, y + 2, color);
        ctx.method_25294(x, y + s - 2, x + s, y + s, color);
        ctx.method_25294(x, y, x + 2, y + s, color);
        ctx.method_25294(x + s - 2, y, x + s, y + s, color);
        // The inner fill keeps the RGB but uses alpha 0x33, giving a faint tint inside the 2 px
        // outline.
        ctx.method_25294(x + 2, y + 2, x + s - 2, y + s - 2, (color & 0xFFFFFF) | 0x33000000);
        GuiPaint.text(ctx, this.field_22793, label, x + 8, y + s + 8, GuiPaint.TEXT);
    }

    private void chip(class_332 ctx, int x, int y, String text, int color) {
        // The chip width is the text width plus 6 px on each side, with a 2 px colour stripe on
        // the left.
        int w = this.field_22793.method_1727(text) + 12;
        ctx.method_25294(x, y, x + w, y + 14, HudRenderer.PANEL);
        ctx.method_25294(x, y, x + 2, y + 14, color);
        ctx.method_51433(this.field_22793, text, x + 6, y + 3, GuiPaint.TEXT, false);
    }

    private void key(class_332 ctx, int x, int y, String label, boolean down, int color) {
        // Pressed keys are filled with the colour and get dark text, while released keys use the
        // panel colour.
        ctx.method_25294(x, y, x + 18, y + 18, down ? color : HudRenderer.PANEL);
        ctx.method_51433(this.field_22793, label, x + 5, y + 5, down ? 0xFF120E1C : GuiPaint.TEXT, false);
    }

    private void drawPalette(class_332 ctx, int mx, int my) {
        int x = this.px + 22;
        // The palette row sits 16 px below the wheel. pickPalette repeats these coordinates, so
        // both must change together.
        int y = this.py + 58 + WHEEL + 16;
        GuiPaint.text(ctx, this.field_22793, "Schnell", x, y, GuiPaint.MUTED);
        for (int i = 0; i < HudConfig.PALETTE.length; i++) {
            int c = HudConfig.PALETTE[i];
            int sx = x + 52 + i * 20;
            ctx.method_25294(sx, y - 1, sx + 16, y + 15, c);
            // Only an exact packed match with the current colour is outlined.
            if (currentColor() == c) {
                ctx.method_25294(sx - 1, y - 2, sx + 17, y - 1, 0xFFFFFFFF);
                ctx.method_25294(sx - 1, y + 15, sx + 17, y + 16, 0xFFFFFFFF);
            }
        }
    }

    private void drawValues(class_332 ctx) {
        int color = currentColor();
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        // The hex drops the alpha byte, so 0xFF8040 shows as #FF8040 with R 255, G 128 and B 64.
        String hex = String.format("#%06X", color & 0xFFFFFF);
        GuiPaint.text(ctx, this.field_22793,
                hex + "   R " + r + "  G " + g + "  B " + b,
                this.previewX, this.py + 58 + WHEEL + 16, GuiPaint.TEXT);
        ctx.method_25294(this.previewX + this.previewW - 28, this.py + 58 + WHEEL + 14,
                this.previewX + this.previewW, this.py + 58 + WHEEL + 30, color);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Only button 0 is handled here, and other buttons go to the superclass.
        if (click.method_74245() != 0) return super.method_25402(click, doubled);
        double mx = click.comp_4798();
        double my = click.comp_4799();

        // Back and Done share the close path, which saves the config.
        if (GuiPaint.hit(mx, my, this.px + 12, this.py + 10, 72, 22)
                || GuiPaint.hit(mx, my, this.px + this.pw - 88, this.py + this.ph - 34, 72, 22)) {
            this.method_25419();
            return true;
        }
        // A palette pick saves at once, while wheel and bar picks only set module.color and begin
        // a drag.
        if (this.pickPalette(mx, my)) return true;
        if (this.pickWheel(mx, my)) {
            this.drag = Drag.WHEEL;
            return true;
        }
        if (this.pickValue(mx, my)) {
            this.drag = Drag.VALUE;
            return true;
        }
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        // During a wheel drag, moving more than r + 4 px from the centre makes pickWheel fail and
        // the event falls to super, but drag stays WHEEL until release.
        if (this.drag == Drag.WHEEL && this.pickWheel(click.comp_4798(), click.comp_4799())) return true;
        if (this.drag == Drag.VALUE && this.pickValue(click.comp_4798(), click.comp_4799())) return true;
        return super.method_25403(click, offsetX, offsetY);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        if (this.drag != Drag.NONE) {
            this.drag = Drag.NONE;
            // Releasing any drag saves once, so the drag's intermediate positions are never
            // written to the config.
            this.apply(true);
            return true;
        }
        return super.method_25406(click);
    }

    private boolean pickPalette(double mx, double my) {
        int x = this.px + 22;
        int y = this.py + 58 + WHEEL + 16;
        for (int i = 0; i < HudConfig.PALETTE.length; i++) {
            int sx = x + 52 + i * 20;
            if (GuiPaint.hit(mx, my, sx, y - 1, 16, 16)) {
                float[] hsv = rgbToHsv(HudConfig.PALETTE[i]);
                this.hue = hsv[0];
                this.sat = hsv[1];
                // Uses the same near-black rule as the constructor: a black swatch gives h 0, s 0,
                // v 0, which turns into value 1, so it is shown as white.
                this.value = hsv[2] < 0.05F ? 1F : hsv[2];
                this.apply(true);
                return true;
            }
        }
        return false;
    }

    private boolean pickWheel(double mx, double my) {
        int r = WHEEL / 2;
        float dx = (float) (mx - (this.wheelX + r));
        float dy = (float) (my - (this.wheelY + r));
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        // Accepts presses up to 4 px outside the circle, where saturation is clamped to 1. A press
        // 32 px right of the centre gives sat 0.5 and hue 0.5, since atan2 is 0 there.
        if (dist > r + 4) return false;
        this.sat = Math.min(1f, dist / r);
        float ang = (float) ((Math.atan2(dy, dx) + Math.PI) / (Math.PI * 2));
        this.hue = ang < 0 ? ang + 1f : ang;
        this.apply(false);
        return true;
    }

    private boolean pickValue(double mx, double my) {
        if (!GuiPaint.hit(mx, my, this.valueX - 4, this.wheelY, 24, WHEEL)) return false;
        // The row offset maps linearly to value, then clamps to 0.05..1. A press at wheelY + 127
        // gives 0, which is raised to 0.05, and the hit box reaches 4 px on each side of the bar.
        this.value = 1f - (float) ((my - this.wheelY) / (WHEEL - 1));
        this.value = Math.max(0.05f, Math.min(1f, this.value));
        this.apply(false);
        return true;
    }

    private int currentColor() {
        return hsv(this.hue, this.sat, this.value);
    }

    private void apply(boolean save) {
        // save decides whether the config is also written, and module.color is updated either way.
        this.module.color = currentColor();
        if (save) XClientMod.CONFIG.save();
    }

    @Override
    public void method_25419() {
        // Saves on every close, even when nothing changed. module.color already holds every pick,
        // so an untouched near-black colour is not replaced by the full value it opened at.
        XClientMod.CONFIG.save();
        if (this.field_22787 != null) this.field_22787.method_1507(this.parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    private static int[] wheelRgb() {
        // Built once and shared by all instances, because the wheel depends only on WHEEL.
        if (WHEEL_RGB != null) return WHEEL_RGB;
        int[] cache = new int[WHEEL * WHEEL];
        int r = WHEEL / 2;
        for (int y = 0; y < WHEEL; y++) {
            for (int x = 0; x < WHEEL; x++) {
                // Offsets are measured from pixel centres (+0.5), so the circle is symmetric about
                // the middle of the grid.
                float dx = x - r + 0.5f;
                float dy = y - r + 0.5f;
                float dist = (float) Math.sqrt(dx * dx + dy * dy);
                if (dist > r) continue;
                float h = (float) ((Math.atan2(dy, dx) + Math.PI) / (Math.PI * 2));
                cache[y * WHEEL + x] = hsv(h, dist / r, 1f);
            }
        }
        WHEEL_RGB = cache;
        return cache;
    }

    /**
     * Multiplies each channel by v and forces alpha opaque. For example, 0xFF8040 at 0.5 becomes
     * 0xFF804020.
     */
    private static int scaleValue(int rgb, float v) {
        int r = Math.round(((rgb >> 16) & 0xFF) * v);
        int g = Math.round(((rgb >> 8) & 0xFF) * v);
        int b = Math.round((rgb & 0xFF) * v);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static int hsv(float h, float s, float v) {
        // Wraps hue into 0..1 so negative values and values above 1 both work, and clamps s and v
        // to 0..1.
        h = ((h % 1f) + 1f) % 1f;
        s = Math.max(0f, Math.min(1f, s));
        v = Math.max(0f, Math.min(1f, v));
        float c = v * s;
        // Splits into chroma c, secondary x and offset m. For example, hsv(0.5, 1, 1) gives c 1, x
        // 1, m 0 and sector 3, which is 0xFF00FFFF.
        float x = c * (1f - Math.abs((h * 6f) % 2f - 1f));
        float m = v - c;
        float rf, gf, bf;
        // The % 6 sends a floor result of 6 back to sector 0 (red).
        int sector = (int) Math.floor(h * 6f) % 6;
        switch (sector) {
            case 0 -> { rf = c; gf = x; bf = 0f; }
            case 1 -> { rf = x; gf = c; bf = 0f; }
            case 2 -> { rf = 0f; gf = c; bf = x; }
            case 3 -> { rf = 0f; gf = x; bf = c; }
            case 4 -> { rf = x; gf = 0f; bf = c; }
            default -> { rf = c; gf = 0f; bf = x; }
        }
        int r = Math.round((rf + m) * 255f);
        int g = Math.round((gf + m) * 255f);
        int b = Math.round((bf + m) * 255f);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static float[] rgbToHsv(int argb) {
        float r = ((argb >> 16) & 0xFF) / 255f;
        float g = ((argb >> 8) & 0xFF) / 255f;
        float b = (argb & 0xFF) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float d = max - min;
        float h = 0f;
        if (d != 0f) {
            // The hue sector depends on which channel is largest and is then scaled to 0..1. For
            // example, 0xFF8040 gives h about 0.056, s about 0.75 and v 1.
            if (max == r) h = ((g - b) / d) % 6f;
            else if (max == g) h = (b - r) / d + 2f;
            else h = (r - g) / d + 4f;
            h /= 6f;
            if (h < 0f) h += 1f;
        }
        // Saturation is 0 for black, which avoids a division by zero, and grey inputs keep hue 0.
        return new float[]{h, max == 0f ? 0f : d / max, max};
    }

    private enum Drag { NONE, WHEEL, VALUE }
}
