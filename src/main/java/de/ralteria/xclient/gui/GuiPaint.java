package de.ralteria.xclient.gui;

import net.minecraft.class_327;
import net.minecraft.class_332;

/** Farbpalette und Zeichenhelfer fuer Screens. */
final class GuiPaint {
	static final int GOLD = -10752;
	static final int PURPLE = -7643914;
	static final int TEXT = -724737;
	static final int MUTED = -6646864;
	static final int PANEL = -233566686;
	static final int SIDE = -233960936;
	static final int CARD = -434367188;
	static final int CARD_HOVER = -232251840;
	static final int CARD_ON = -433842112;
	static final int TRACK_OFF = -12963512;
	static final int OVERLAY = -1207433712;

	private GuiPaint() {
	}

	/**
	 * Three overlapping fills leave three pixels off each corner for a rounded look. Translucent
	 * colours stack where the fills overlap.
	 */
	static void round(class_332 ctx, int x, int y, int w, int h, int color) {
		ctx.method_25294(x + 2, y, x + w - 2, y + h, color);
		ctx.method_25294(x, y + 2, x + w, y + h - 2, color);
		ctx.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, color);
	}

	static void toggle(class_332 ctx, int x, int y, boolean on) {
		int w = 28;
		int h = 14;
		round(ctx, x, y, w, h, on ? PURPLE : TRACK_OFF);
		int knob = h - 4;
		// The 10 px knob sits 2 px inside the track, on the right when on and on the left when
		// off.
		int kx = on ? x + w - knob - 2 : x + 2;
		round(ctx, kx, y + 2, knob, knob, on ? GOLD : -1514254);
	}

	static void text(class_332 ctx, class_327 tr, String text, int x, int y, int color) {
		ctx.method_51433(tr, text, x, y, color, false);
	}

	/**
	 * Inclusive on both edges, so a box w wide accepts w + 1 pixel columns.
	 */
	static boolean hit(double mx, double my, int x, int y, int w, int h) {
		return mx >= x && mx <= x + w && my >= y && my <= y + h;
	}
}
