/*
 * Places HUD widgets over a guide grid. A left drag moves the topmost widget under the cursor,
 * with center and edge snapping; the wheel scales it, right click resets its scale and middle
 * click switches it off. Sizes and positions come from HudRenderer.box every time they are needed,
 * so hit tests and drags follow the current scale. dragging and the grab offset last from press to
 * release, the guides are set only while snap has matched a center, and selected controls the
 * footer's color button. The config is saved on drag release, after each click or wheel change,
 * and on close.
 */
package de.ralteria.xclient.gui;

import de.ralteria.xclient.XClientMod;
import de.ralteria.xclient.config.HudConfig;
import de.ralteria.xclient.hud.HudRenderer;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** HUD-Editor: Ziehen mit Mitten- und Rand-Snapping, Mausrad aendert die Groesse. */
public final class HudEditorScreen extends class_437 {
	/**
	 * Height of the bottom bar; the color button and hint text sit 10 and 17 px below its top.
	 */
	private static final int FOOTER = 40;

	private final class_437 parent;
	/**
	 * Module being moved. It is set by a left-button press on a widget and cleared on release.
	 */
	private HudConfig.Module dragging;
	private HudConfig.Module selected;
	/**
	 * Cursor offset from the dragged box's top-left corner at the moment of the press, so the
	 * grabbed point stays under the cursor.
	 */
	private int grabX;
	private int grabY;
	/**
	 * Screen coordinates of the active snap guides, -1 when there are none. snap sets them and
	 * release clears them.
	 */
	private int guideX = -1;
	private int guideY = -1;

	public HudEditorScreen(class_437 parent) {
		super(class_2561.method_43470("HUD-Editor"));
		this.parent = parent;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		class_310 mc = field_22787;
		if (mc == null) return;
		int sw = field_22789;
		int sh = field_22790;
		// Leichter Schleier
		context.method_25294(0, 0, sw, sh, 0x880F0A1A);
		// Raster + Mitte
		for (int x = 0; x < sw; x += 10) {
			// A line every 10 px, drawn brighter on multiples of 50.
			context.method_25294(x, 0, x + 1, sh, x % 50 == 0 ? 0x338B5CF6 : 0x118B5CF6);
		}
		for (int y = 0; y < sh; y += 10) {
			context.method_25294(0, y, sw, y + 1, y % 50 == 0 ? 0x338B5CF6 : 0x118B5CF6);
		}
		context.method_25294(sw / 2, 0, sw / 2 + 1, sh, 0x44FFD600);
		context.method_25294(0, sh / 2, sw, sh / 2 + 1, 0x44FFD600);
		if (guideX >= 0) context.method_25294(guideX, 0, guideX + 1, sh, 0xAAFFD600);
		if (guideY >= 0) context.method_25294(0, guideY, sw, guideY + 1, 0xAAFFD600);

		// Widgets are drawn in list order, so later ones sit on top; hit relies on this same
		// order.
		for (HudConfig.Module mod : XClientMod.CONFIG.modules) {
			if (!mod.enabled || !HudConfig.isHudWidget(mod.id)) continue;
			HudRenderer.renderModule(context, mc, mod, sw, sh, true);
		}

		// Schmaler Footer ohne grosse Menuebox
		context.method_25294(0, sh - FOOTER, sw, sh, 0xEE1A1025);
		// The color button is only drawn, and only clickable through openColorPage, once a widget
		// is selected.
		if (selected != null) {
			boolean hover = GuiPaint.hit(mouseX, mouseY, 10, sh - FOOTER + 10, 88, 22);
			GuiPaint.round(context, 10, sh - FOOTER + 10, 88, 22, hover ? GuiPaint.PURPLE : 0xFF2A1F3C);
			context.method_25294(18, sh - FOOTER + 15, 30, sh - FOOTER + 27, selected.accent());
			context.method_51433(field_22793, "Farbe", 36, sh - FOOTER + 17, GuiTheme.TEXT, false);
		}
		String tip = selected == null
			? "HUD anklicken, dann Farbe öffnen  ·  Ziehen  ·  Mausrad = Größe  ·  ESC speichert"
			: HudRenderer.label(selected.id) + "  ·  Farbe öffnen  ·  Ziehen  ·  ESC speichert";
		context.method_51433(field_22793, tip, selected == null ? 10 : 108, sh - FOOTER + 17, GuiTheme.TEXT, false);
		super.method_25394(context, mouseX, mouseY, delta);
	}

	@Override
	public boolean method_25402(class_11909 click, boolean doubled) {
		double mouseX = click.comp_4798();
		double mouseY = click.comp_4799();
		int button = click.method_74245();
		// The footer button is checked first, so a click on it never selects or drags a widget
		// underneath.
		if (button == 0 && openColorPage(mouseX, mouseY)) return true;
		HudConfig.Module hit = hit(mouseX, mouseY);
		// A click on empty space leaves the current selection unchanged.
		if (hit == null) return super.method_25402(click, doubled);
		selected = hit;
		if (button == 1) {
			hit.scale = 1.0F;
			XClientMod.CONFIG.save();
			return true;
		}
		// hit only returns enabled modules, so this branch always switches the widget off.
		if (button == 2) {
			hit.enabled = !hit.enabled;
			XClientMod.CONFIG.save();
			return true;
		}
		// Stores where inside the box the press landed. For example, a box at (100, 40) pressed at
		// (130, 52) gives a grab of (30, 12).
		if (button == 0) {
			HudRenderer.Box box = HudRenderer.box(field_22787, hit, field_22789, field_22790);
			dragging = hit;
			grabX = (int) mouseX - box.x();
			grabY = (int) mouseY - box.y();
			return true;
		}
		return super.method_25402(click, doubled);
	}

	@Override
	public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
		if (dragging == null) return super.method_25403(click, offsetX, offsetY);
		// The box is recomputed on each move so its size matches the current scale. The new
		// position is only saved on release.
		HudRenderer.Box box = HudRenderer.box(field_22787, dragging, field_22789, field_22790);
		int x = (int) click.comp_4798() - grabX;
		int y = (int) click.comp_4799() - grabY;
		int[] snapped = snap(x, y, box.w(), box.h());
		HudRenderer.setAbs(dragging, snapped[0], snapped[1], field_22789, field_22790, box.w(), box.h());
		return true;
	}

	@Override
	public boolean method_25406(class_11909 click) {
		if (dragging != null) {
			// Positions set during the drag are saved here once, and the guides are hidden.
			XClientMod.CONFIG.save();
			dragging = null;
			guideX = -1;
			guideY = -1;
			return true;
		}
		return super.method_25406(click);
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
		HudConfig.Module hit = hit(mouseX, mouseY);
		if (hit == null) return super.method_25401(mouseX, mouseY, horizontal, vertical);
		// Any positive vertical amount grows the widget by 0.1, and anything else, zero included,
		// shrinks it. Rounding to one decimal removes float drift, so a sum just above 1.3 becomes
		// 1.3, and the result is held between 0.5 and 2.5.
		float next = hit.scale + (vertical > 0 ? 0.1F : -0.1F);
		hit.scale = Math.max(0.5F, Math.min(2.5F, Math.round(next * 10.0F) / 10.0F));
		XClientMod.CONFIG.save();
		return true;
	}

	/**
	 * Center snapping runs first and sets the guides. The edge checks run after it and win when
	 * both match, pulling a box that comes within 6 px of a screen edge to a 4 px margin. Example:
	 * on a screen 400 wide, a box 60 wide at x 167 has its center at 197, which is within 6 of
	 * 200, so x becomes 170 and guideX becomes 200.
	 */
	private int[] snap(int x, int y, int w, int h) {
		guideX = -1;
		guideY = -1;
		int cx = x + w / 2;
		int cy = y + h / 2;
		if (Math.abs(cx - field_22789 / 2) <= 6) {
			x = field_22789 / 2 - w / 2;
			guideX = field_22789 / 2;
		}
		if (Math.abs(cy - field_22790 / 2) <= 6) {
			y = field_22790 / 2 - h / 2;
			guideY = field_22790 / 2;
		}
		if (Math.abs(x) <= 6) x = 4;
		if (Math.abs(y) <= 6) y = 4;
		if (Math.abs(x + w - field_22789) <= 6) x = field_22789 - w - 4;
		if (Math.abs(y + h - field_22790) <= 6) y = field_22790 - h - 4;
		// leichtes Grid fuer ruhige Positionen
		x = Math.round(x / 2.0F) * 2;
		y = Math.round(y / 2.0F) * 2;
		return new int[] { x, y };
	}

	private boolean openColorPage(double mx, double my) {
		// Uses the same rectangle that is drawn in the footer, and only while a widget is
		// selected.
		if (selected != null && GuiPaint.hit(mx, my, 10, field_22790 - FOOTER + 10, 88, 22)) {
			if (field_22787 != null) field_22787.method_1507(new ColorPickerScreen(this, selected));
			return true;
		}
		return false;
	}

	private HudConfig.Module hit(double mx, double my) {
		if (field_22787 == null) return null;
		HudConfig.Module found = null;
		// Spaeter = oben: letzte Treffer gewinnen (deaktivierte Boxen fangen nicht)
		for (HudConfig.Module mod : XClientMod.CONFIG.modules) {
			if (!mod.enabled || !HudConfig.isHudWidget(mod.id)) continue;
			if (HudRenderer.box(field_22787, mod, field_22789, field_22790).contains(mx, my)) found = mod;
		}
		return found;
	}

	/**
	 * Saves the layout, then returns to the parent screen.
	 */
	@Override
	public void method_25419() {
		XClientMod.CONFIG.save();
		if (field_22787 != null) field_22787.method_1507(parent);
	}

	@Override
	public boolean method_25421() {
		return false;
	}
}
