/*
 * Holds the color constants and small drawing helpers shared by screens in this package:
 * rectangles with cut corners, an on/off switch, text drawing and a rectangle hit test.
 */
package de.ralteria.xclient.gui;

import net.minecraft.class_327;
import net.minecraft.class_332;

/** Farbpalette und Zeichenhelfer fuer Screens. */
final class GuiPaint {
	static final int GOLD = 0xFFFFD600;
	static final int PURPLE = 0xFF8B5CF6;
	static final int TEXT = 0xFFF4F0FF;
	static final int MUTED = 0xFF9A93B0;
	static final int PANEL = 0xF2140E22;
	static final int SIDE = 0xF20E0A18;
	static final int CARD = 0xE61C152C;
	static final int CARD_HOVER = 0xF2281E40;
	static final int CARD_ON = 0xE6241840;
	static final int TRACK_OFF = 0xFF3A3148;
	static final int OVERLAY = 0xB8080610;

	private GuiPaint() {
	}

	/**
	 * Three overlapping fills make a rectangle whose corners are cut in a two-pixel step. A
	 * translucent color gets painted more than once where the fills overlap.
	 */
	static void round(class_332 ctx, int x, int y, int w, int h, int color) {
		ctx.method_25294(x + 2, y, x + w - 2, y + h, color);
		ctx.method_25294(x, y + 2, x + w, y + h - 2, color);
		ctx.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, color);
	}

	/**
	 * A 28 by 14 track with a 10 px knob inset 2 px from the track's edge; the knob sits at x + 16
	 * when on and at x + 2 when off.
	 */
	static void toggle(class_332 ctx, int x, int y, boolean on) {
		int w = 28;
		int h = 14;
		round(ctx, x, y, w, h, on ? PURPLE : TRACK_OFF);
		int knob = h - 4;
		int kx = on ? x + w - knob - 2 : x + 2;
		round(ctx, kx, y + 2, knob, knob, on ? GOLD : 0xFFE8E4F2);
	}

	static void text(class_332 ctx, class_327 tr, String text, int x, int y, int color) {
		// The false final argument draws the text without a shadow.
		ctx.method_51433(tr, text, x, y, color, false);
	}

	/**
	 * Both edges count as inside, so a 70-wide button answers for 71 columns of points.
	 */
	static boolean hit(double mx, double my, int x, int y, int w, int h) {
		return mx >= x && mx <= x + w && my >= y && my <= y + h;
	}
}
