/*
 * Draws a custom 15x15 crosshair whose pattern lives in the config as a string of '1'/'0'
 * characters. pixels() resolves the current grid from the stored string or a named preset, and
 * render and drawPreview paint it. applyPreset and setPixel change it: each builds a fresh grid,
 * writes the preset name and re-encoded string back to the config, and saves. encode and decode
 * convert between grid and string in row-major order.
 */
package de.ralteria.xclient.hud;

import de.ralteria.xclient.XClientMod;
import de.ralteria.xclient.config.HudConfig;

import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Eigenes 15x15-Crosshair. Das Muster wird als 225er-Bitstring
 * in der Config gespeichert und kann pro Pixel veraendert werden.
 */
public final class Crosshair {
    /**
     * encode writes exactly SIZE*SIZE characters, and decode treats any stored string shorter than
     * that as an all-off grid.
     */
    public static final int SIZE = 15;
    /**
     * PRESETS and PRESET_LABELS pair up by index; each name must match a case in preset(), since
     * any other name draws the gap pattern.
     */
    public static final String[] PRESETS = {"gap", "plus", "dot", "cross", "circle", "square"};
    public static final String[] PRESET_LABELS = {"Gap", "Plus", "Punkt", "Kreuz", "Kreis", "Quadrat"};

    private Crosshair() {
    }

    public static boolean active() {
        return XClientMod.CONFIG != null && XClientMod.CONFIG.addonEnabled("crosshair");
    }

    /** Im Spiel zeichnen, wenn das Addon an ist und die GUI sichtbar ist. */
    public static void render(class_332 ctx) {
        if (!active()) {
            return;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1690.field_1842) {
            return;
        }
        // Each grid cell becomes a 2x2 block centred on the screen; with a scaled width of 854,
        // total is 30 and x0 = 427 - 15 = 412, so column 7 covers x 426..428.
        boolean[][] grid = pixels();
        int color = XClientMod.CONFIG.colorOf("crosshair");
        int cell = 2;
        int total = SIZE * cell;
        int x0 = (mc.method_22683().method_4486() / 2) - total / 2;
        int y0 = (mc.method_22683().method_4502() / 2) - total / 2;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                if (grid[y][x]) {
                    ctx.method_25294(x0 + x * cell, y0 + y * cell, x0 + x * cell + cell, y0 + y * cell + cell, color);
                }
            }
        }
    }

    /** Vorschau-Renderer fuer den Pixel-Editor. */
    public static void drawPreview(class_332 ctx, int x, int y, int cell, int color) {
        boolean[][] grid = pixels();
        for (int py = 0; py < SIZE; py++) {
            for (int px = 0; px < SIZE; px++) {
                int xx = x + px * cell;
                int yy = y + py * cell;
                // Off cells are filled with a fixed background colour so the whole 15x15 editing
                // area stays visible.
                ctx.method_25294(xx, yy, xx + cell, yy + cell, grid[py][px] ? color : 0x66120818);
            }
        }
    }

    /**
     * Fallback order: no config gives gap, then the stored bitstring if any pixel is on, then the
     * named preset. An all-off pattern counts as unset unless the preset is "custom" ("Leeren").
     */
    public static boolean[][] pixels() {
        HudConfig cfg = XClientMod.CONFIG;
        if (cfg == null) {
            return preset("gap");
        }
        boolean[][] parsed = decode(cfg.crosshairPixels);
        if (hasPixel(parsed) || "custom".equals(cfg.crosshairPreset)) {
            return parsed;
        }
        // Any unknown name draws the gap preset.
        return preset(cfg.crosshairPreset == null ? "gap" : cfg.crosshairPreset);
    }

    public static void applyPreset(String name) {
        if (XClientMod.CONFIG == null) {
            return;
        }
        XClientMod.CONFIG.crosshairPreset = name;
        // The preset's own bitstring is stored, so later calls to pixels() read it back and
        // setPixel edits start from it.
        XClientMod.CONFIG.crosshairPixels = encode(preset(name));
        XClientMod.CONFIG.save();
    }

    public static void setPixel(int x, int y, boolean on) {
        if (XClientMod.CONFIG == null || x < 0 || y < 0 || x >= SIZE || y >= SIZE) {
            return;
        }
        // pixels() always returns a newly built array, so changing it here touches the config only
        // through the encode below.
        boolean[][] grid = pixels();
        grid[y][x] = on;
        // Switching to "custom" keeps an all-off grid once the last pixel is cleared; otherwise
        // pixels() would fall back to the preset.
        XClientMod.CONFIG.crosshairPreset = "custom";
        XClientMod.CONFIG.crosshairPixels = encode(grid);
        XClientMod.CONFIG.save();
    }

    public static boolean[][] preset(String name) {
        boolean[][] g = empty();
        int c = (SIZE - 1) / 2; // 7
        switch (name == null ? "gap" : name) {
            case "dot" -> stamp(g, c, c);
            case "plus" -> {
                // With c = 7, i runs from 3 to 11: a 9-cell row and a 9-cell column sharing the
                // centre, 17 pixels.
                for (int i = c - 4; i <= c + 4; i++) {
                    stamp(g, i, c);
                    stamp(g, c, i);
                }
            }
            case "cross" -> {
                for (int i = c - 4; i <= c + 4; i++) {
                    // Both diagonals from (3,3) to (11,11) and from (3,11) to (11,3), crossing at
                    // the centre.
                    stamp(g, i, i);
                    stamp(g, i, SIZE - 1 - i);
                }
            }
            case "circle" -> {
                // Sixteen points at distance 3 from the centre: three on each side plus four
                // corner points at (±2, ±2).
                int[][] ring = {
                        {c - 3, c - 1}, {c - 3, c}, {c - 3, c + 1},
                        {c + 3, c - 1}, {c + 3, c}, {c + 3, c + 1},
                        {c - 1, c - 3}, {c, c - 3}, {c + 1, c - 3},
                        {c - 1, c + 3}, {c, c + 3}, {c + 1, c + 3},
                        {c - 2, c - 2}, {c + 2, c - 2},
                        {c - 2, c + 2}, {c + 2, c + 2}
                };
                for (int[] p : ring) {
                    stamp(g, p[0], p[1]);
                }
            }
            case "square" -> {
                // The outline of the 5x5 box from 5 to 9 on both axes; the interior stays off.
                for (int i = c - 2; i <= c + 2; i++) {
                    stamp(g, c - 2, i);
                    stamp(g, c + 2, i);
                    stamp(g, i, c - 2);
                    stamp(g, i, c + 2);
                }
            }
            default -> { // GAP
                // i runs from 2 to 5, so each of the four arms covers cells 2..5 or 9..12 on its
                // axis, and cells 6 to 8 around the centre stay off.
                for (int i = c - 5; i <= c - 2; i++) {
                    stamp(g, c, i);
                    stamp(g, c, SIZE - 1 - i);
                    stamp(g, i, c);
                    stamp(g, SIZE - 1 - i, c);
                }
            }
        }
        return g;
    }

    public static String encode(boolean[][] grid) {
        StringBuilder sb = new StringBuilder(SIZE * SIZE);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Row-major order: index y*15 + x, so the centre (7,7) is character 112.
                sb.append(grid[y][x] ? '1' : '0');
            }
        }
        return sb.toString();
    }

    public static boolean[][] decode(String raw) {
        boolean[][] g = empty();
        if (raw == null || raw.length() < SIZE * SIZE) {
            return g;
        }
        for (int i = 0; i < SIZE * SIZE; i++) {
            // Only '1' turns a cell on; any other character is off, and characters past index 224
            // are ignored.
            g[i / SIZE][i % SIZE] = raw.charAt(i) == '1';
        }
        return g;
    }

    private static boolean[][] empty() {
        return new boolean[SIZE][SIZE];
    }

    /**
     * Arguments are column then row; coordinates outside the grid are dropped without error.
     */
    private static void stamp(boolean[][] g, int x, int y) {
        if (x >= 0 && y >= 0 && x < SIZE && y < SIZE) {
            g[y][x] = true;
        }
    }

    private static boolean hasPixel(boolean[][] g) {
        for (boolean[] row : g) {
            for (boolean cell : row) {
                if (cell) {
                    return true;
                }
            }
        }
        return false;
    }
}
