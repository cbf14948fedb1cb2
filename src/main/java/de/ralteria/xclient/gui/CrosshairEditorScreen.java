/*
 * Lets the user paint a custom crosshair on a square grid of Crosshair.SIZE cells, pick a preset
 * or clear it, and open a color picker for the crosshair module. Drawing and hit-testing each work
 * out the same layout from the screen width. That layout is a 150 px grid centred across at y 58,
 * a four-column button block 18 px below the grid, and a color row 56 px below that block. Clicks
 * other than Done go through handleUi, which also sets the paint mode that later drags use. Pixel
 * writes and presets go straight to Crosshair and the shared config.
 */
package de.ralteria.xclient.gui;

import de.ralteria.xclient.XClientMod;
import de.ralteria.xclient.config.HudConfig;
import de.ralteria.xclient.hud.Crosshair;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** Malt das individuelle Crosshair: klicken/ziehen zum Zeichnen, Rechtsklick loescht, Presets per Knopf. */
public final class CrosshairEditorScreen extends class_437 {
	/**
	 * Each grid cell is 10 px and the grid is Crosshair.SIZE cells, so the 150 used below must stay
	 * CELL * Crosshair.SIZE.
	 */
	private static final int CELL = 10;
	private final class_437 parent;
	/**
	 * Paint mode used by drags. It is set by the last click inside the grid: true for any button
	 * except right (1), which erases. It starts true, so a drag before any grid click paints.
	 */
	private boolean painting = true;

	public CrosshairEditorScreen(class_437 parent) {
		super(class_2561.method_43470("Crosshair"));
		this.parent = parent;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		context.method_25294(0, 0, field_22789, field_22790, 0xEE0F0A1A);
		int grid = 150;
		int gx = field_22789 / 2 - grid / 2;
		int gy = 58;
		int color = XClientMod.CONFIG.colorOf("crosshair");

		GuiPaint.text(context, field_22793, "Crosshair zeichnen", 16, 16, GuiPaint.GOLD);
		GuiPaint.text(context, field_22793, "Links malen  ·  Rechts löschen  ·  Presets unten", 16, 30,
			GuiPaint.MUTED);

		// Raster
		context.method_25294(gx - 3, gy - 3, gx + grid + 3, gy + grid + 3, 0xFF2A1F3C);
		Crosshair.drawPreview(context, gx, gy, CELL, color);
		// Mitten-Hilfslinien
		context.method_25294(gx + grid / 2 - 1, gy, gx + grid / 2 + 1, gy + grid, 0x338B5CF6);
		context.method_25294(gx, gy + grid / 2 - 1, gx + grid, gy + grid / 2 + 1, 0x338B5CF6);

		// The preset block starts at x 16, 18 px under the grid's bottom edge. handleUi repeats
		// this call so its hit areas line up with what is drawn here.
		int[] origin = presetOrigin(gy + grid + 18);
		int px = origin[0];
		int py = origin[1];
		for (int i = 0; i < Crosshair.PRESETS.length; i++) {
			int[] pos = presetPos(i, px, py);
			boolean on = Crosshair.PRESETS[i].equals(XClientMod.CONFIG.crosshairPreset);
			GuiPaint.round(context, pos[0], pos[1], 70, 22, on ? GuiPaint.PURPLE : 0xFF2A1F3C);
			GuiPaint.text(context, field_22793, Crosshair.PRESET_LABELS[i], pos[0] + 10, pos[1] + 7, GuiPaint.TEXT);
		}
		// The clear button takes the slot right after the last preset, so it moves along with the
		// preset count.
		int[] clear = presetPos(Crosshair.PRESETS.length, px, py);
		GuiPaint.round(context, clear[0], clear[1], 70, 22, 0xFF2A1F3C);
		GuiPaint.text(context, field_22793, "Leeren", clear[0] + 16, clear[1] + 7, GuiPaint.TEXT);

		// Starting 56 px below the block's top leaves room for two rows of buttons at 26 px each.
		int palY = origin[1] + 56;
		GuiPaint.text(context, field_22793, "Farbe", 16, palY + 2, GuiPaint.MUTED);
		context.method_25294(56, palY, 70, palY + 14, color);
		boolean colorHover = GuiPaint.hit(mouseX, mouseY, 80, palY - 4, 88, 22);
		GuiPaint.round(context, 80, palY - 4, 88, 22, colorHover ? GuiPaint.PURPLE : 0xFF2A1F3C);
		GuiPaint.text(context, field_22793, "Anpassen", 94, palY + 3, GuiPaint.TEXT);

		// Done button in the top-right corner; method_25402 tests the same 72 by 22 rectangle.
		GuiPaint.round(context, field_22789 - 88, 14, 72, 22,
			GuiPaint.hit(mouseX, mouseY, field_22789 - 88, 14, 72, 22) ? GuiPaint.PURPLE : 0xFF2A1F3C);
		GuiPaint.text(context, field_22793, "Fertig", field_22789 - 70, 21, GuiPaint.TEXT);
		super.method_25394(context, mouseX, mouseY, delta);
	}

	@Override
	public boolean method_25402(class_11909 click, boolean doubled) {
		// Only the left button triggers Done. This check runs before handleUi, so a click in that
		// corner never reaches the grid or preset checks.
		if (click.method_74245() == 0
			&& GuiPaint.hit(click.comp_4798(), click.comp_4799(), field_22789 - 88, 14, 72, 22)) {
			method_25419();
			return true;
		}
		if (handleUi(click.comp_4798(), click.comp_4799(), click.method_74245())) return true;
		return super.method_25402(click, doubled);
	}

	@Override
	public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
		// Drags paint or erase using the mode chosen by the last grid click. When a drag point
		// lies outside the grid, paintCell returns false and the event goes on to the base class.
		if (paintCell(click.comp_4798(), click.comp_4799(), painting)) return true;
		return super.method_25403(click, offsetX, offsetY);
	}

	private boolean handleUi(double mx, double my, int button) {
		int grid = 150;
		int gx = field_22789 / 2 - grid / 2;
		int gy = 58;
		// Bounds are half-open, matching paintCell's cell range, so a point at exactly gx + 150 is
		// outside the grid.
		if (mx >= gx && my >= gy && mx < gx + grid && my < gy + grid) {
			painting = button != 1;
			return paintCell(mx, my, painting);
		}
		int[] origin = presetOrigin(gy + grid + 18);
		for (int i = 0; i < Crosshair.PRESETS.length; i++) {
			int[] pos = presetPos(i, origin[0], origin[1]);
			if (GuiPaint.hit(mx, my, pos[0], pos[1], 70, 22)) {
				Crosshair.applyPreset(Crosshair.PRESETS[i]);
				return true;
			}
		}
		// applyPreset runs first and the empty grid is written after it, so the stored pixels end
		// up all off and the preset is marked custom before saving.
		int[] clear = presetPos(Crosshair.PRESETS.length, origin[0], origin[1]);
		if (GuiPaint.hit(mx, my, clear[0], clear[1], 70, 22)) {
			Crosshair.applyPreset("dot");
			XClientMod.CONFIG.crosshairPixels = Crosshair.encode(new boolean[Crosshair.SIZE][Crosshair.SIZE]);
			XClientMod.CONFIG.crosshairPreset = "custom";
			XClientMod.CONFIG.save();
			return true;
		}
		// The color button only responds when the config has a crosshair module; otherwise a click
		// there falls through to return false.
		HudConfig.Module mod = XClientMod.CONFIG.module("crosshair");
		if (mod != null) {
			int palY = origin[1] + 56;
			if (GuiPaint.hit(mx, my, 80, palY - 4, 88, 22)) {
				if (field_22787 != null) field_22787.method_1507(new ColorPickerScreen(this, mod));
				return true;
			}
		}
		return false;
	}

	private int[] presetOrigin(int y) {
		return new int[] { 16, y };
	}

	private int[] presetPos(int index, int ox, int oy) {
		// Four buttons per row, with a 78 px column pitch (70 wide plus an 8 px gap) and a 26 px
		// row pitch. For example, index 5 gives col 1 and row 1, so the button sits at (ox + 78,
		// oy + 26).
		int col = index % 4;
		int row = index / 4;
		return new int[] { ox + col * 78, oy + row * 26 };
	}

	private boolean paintCell(double mx, double my, boolean on) {
		int grid = 150;
		int gx = field_22789 / 2 - grid / 2;
		int gy = 58;
		// floor is used rather than a cast so that points just left of or above the grid stay
		// negative: (mx - gx) = -4 gives -1 and is rejected, where a cast would give 0. With a
		// width of 400, gx is 125 and mx 200 maps to column 7.
		int x = (int) Math.floor((mx - gx) / CELL);
		int y = (int) Math.floor((my - gy) / CELL);
		if (x < 0 || y < 0 || x >= Crosshair.SIZE || y >= Crosshair.SIZE) return false;
		Crosshair.setPixel(x, y, on);
		return true;
	}

	/**
	 * Returns to the screen this editor was opened from.
	 */
	@Override
	public void method_25419() {
		if (field_22787 != null) field_22787.method_1507(parent);
	}

	@Override
	public boolean method_25421() {
		return false;
	}
}
