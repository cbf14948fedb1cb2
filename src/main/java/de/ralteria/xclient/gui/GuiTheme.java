/*
 * Supplies the menu palette and drawing routines for buttons, a full-screen backdrop, list panels
 * and server entries, all built from plain fills and gradients. Buttons and server cards both use
 * round for their cut-corner body and the private outline for a one-pixel border that follows the
 * same corners.
 */
package de.ralteria.xclient.gui;

import net.minecraft.class_332;

/** Gemeinsame Farbpalette und Zeichenhelfer fuer Menue-Seiten. */
public final class GuiTheme {
	public static final int GOLD = 0xFFFFD600;
	public static final int GOLD_DIM = 0x66FFD600;
	public static final int PURPLE = 0xFF8B5CF6;
	public static final int PURPLE_DEEP = 0xFF6D28D9;
	public static final int TEXT = 0xFFF6F4EF;
	public static final int WASH = 0x99100818;
	public static final int CARD = 0xE61A132C;
	public static final int CARD_HOVER = 0xF2281A42;
	public static final int CARD_ON = 0xF2302050;
	public static final int LIST = 0xCC100A1C;

	private GuiTheme() {
	}

	public static void round(class_332 ctx, int x, int y, int w, int h, int color) {
		// Non-positive sizes draw nothing, since the inset edges would otherwise cross each other.
		if (w <= 0 || h <= 0) return;
		ctx.method_25294(x + 2, y, x + w - 2, y + h, color);
		ctx.method_25294(x, y + 2, x + w, y + h - 2, color);
		ctx.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, color);
	}

	public static void button(class_332 ctx, int x, int y, int w, int h, boolean hovered, boolean focused,
		boolean active) {
		// Fill priority is inactive first, then hovered, then the default color.
		int fill = !active ? 0xFF2A2438 : hovered ? 0xFF7C3AED : 0xFF4C1D95;
		round(ctx, x, y, w, h, fill);
		// Active buttons get an edge line along the top with a faint light line just below it. The
		// edge is full gold while the button is hovered or focused.
		if (active) {
			int edge = (hovered || focused) ? GOLD : 0xAAFFD600;
			ctx.method_25294(x + 2, y, x + w - 2, y + 1, edge);
			ctx.method_25294(x + 3, y + 1, x + w - 3, y + 2, 0x55FFFFFF);
		}
		// Focus alone earns the gold outline, even on an inactive button; an inactive, unfocused
		// button gets no outline at all.
		if (focused || (hovered && active)) {
			outline(ctx, x, y, w, h, GOLD);
		} else if (active) {
			outline(ctx, x, y, w, h, 0x664C1D95);
		}
	}

	public static void screenWash(class_332 ctx, int w, int h) {
		ctx.method_25294(0, 0, w, h, WASH);
		// The top band fades over 40 px to a fully transparent color, with a thin line at y 33.
		// The bottom band fades in over the last 78 px, and Math.max keeps its start at 0 on
		// screens shorter than that.
		ctx.method_25296(0, 0, w, 40, 0xDD1A1233, 0x0012081C);
		ctx.method_25294(0, 33, w, 34, GOLD_DIM);
		ctx.method_25296(0, Math.max(0, h - 78), w, h, 0x0012081C, 0xCC12081C);
	}

	public static void listPanel(class_332 ctx, int x, int y, int w, int h) {
		ctx.method_25294(x, y, x + w, y + h, LIST);
		ctx.method_25294(x, y, x + w, y + 1, GOLD_DIM);
		ctx.method_25294(x, y + h - 1, x + w, y + h, GOLD_DIM);
	}

	public static void serverCard(class_332 ctx, int x, int y, int w, int h, boolean hovered, boolean selected,
		long ping) {
		int fill = selected ? CARD_ON : hovered ? CARD_HOVER : CARD;
		round(ctx, x, y, w, h, fill);
		int accent = selected ? GOLD : hovered ? PURPLE : 0xFF3B2A55;
		// A three-pixel stripe runs down the left edge, inset 3 px at top and bottom.
		ctx.method_25294(x, y + 3, x + 3, y + h - 3, accent);
		if (selected) {
			ctx.method_25294(x + 3, y, x + w - 2, y + 1, GOLD);
			outline(ctx, x, y, w, h, 0xAAFFD600);
		} else if (hovered) {
			outline(ctx, x, y, w, h, 0x886D28D9);
		}
		// A negative ping draws no bar. Otherwise the color steps at 80, 160 and 300, so a ping of
		// 150, for example, takes GOLD.
		if (ping >= 0) {
			int bar = ping < 80 ? 0xFF22C55E : ping < 160 ? GOLD : ping < 300 ? 0xFFFB923C : 0xFFF43F5E;
			ctx.method_25294(x + w - 3, y + 4, x + w - 1, y + h - 4, bar);
		}
	}

	/**
	 * Straight edges stop 2 px short of each corner, and one pixel per corner fills in the
	 * diagonal, tracing the same step that round cuts.
	 */
	private static void outline(class_332 ctx, int x, int y, int w, int h, int color) {
		ctx.method_25294(x + 2, y, x + w - 2, y + 1, color);
		ctx.method_25294(x + 2, y + h - 1, x + w - 2, y + h, color);
		ctx.method_25294(x, y + 2, x + 1, y + h - 2, color);
		ctx.method_25294(x + w - 1, y + 2, x + w, y + h - 2, color);
		ctx.method_25294(x + 1, y + 1, x + 2, y + 2, color);
		ctx.method_25294(x + w - 2, y + 1, x + w - 1, y + 2, color);
		ctx.method_25294(x + 1, y + h - 2, x + 2, y + h - 1, color);
		ctx.method_25294(x + w - 2, y + h - 2, x + w - 1, y + h - 1, color);
	}
}
