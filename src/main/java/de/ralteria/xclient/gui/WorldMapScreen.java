/*
 * Draws a movable, zoomable map of cached chunk colors with waypoints, the player and a pending
 * point, beside a 230 px sidebar that lists presets, the waypoints of the selected preset and
 * action buttons. Each frame clears hits and refills it while drawing, so a click is matched
 * against the layout of the last frame, and later-drawn areas win. A map click sets a pending
 * point and starts a drag; dragging moves the center and drops that point. The wheel zooms over
 * the map or scrolls presets over the sidebar, and keys close, mark here, rename or save. Waypoint
 * data lives in WaypointStore; the screen holds only view state, selected ids and a status line.
 */
package de.ralteria.xclient.gui;

import de.ralteria.xclient.XClientMod;
import de.ralteria.xclient.map.MapCache;
import de.ralteria.xclient.map.Minimap;
import de.ralteria.xclient.map.WaypointStore;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public final class WorldMapScreen extends class_437 {
	private final class_437 parent;
	private class_342 nameField;
	private double centerX;
	private double centerZ;
	/**
	 * Screen pixels per world block; the wheel keeps it between 0.7 and 4.0.
	 */
	private float zoom = 1.4f;
	private boolean dragging;
	private double lastMx;
	private double lastMy;
	/**
	 * An empty string means no preset is selected; selectedWaypoint follows the same rule.
	 */
	private String selectedPreset = "";
	private String selectedWaypoint = "";
	/**
	 * Block coordinates of the last map click, or null; cleared by dragging and after saving.
	 */
	private Integer pendingX;
	private Integer pendingZ;
	/**
	 * Counts preset rows skipped in the sidebar, not pixels.
	 */
	private int scroll;
	/**
	 * Refilled on every render in drawing order; the click handler walks it from the end.
	 */
	private final List<Hit> hits = new ArrayList<>();
	private String status = "Linksklick setzt einen Waypoint  ·  Ziehen bewegt die Karte";

	public WorldMapScreen(class_437 parent) {
		super(class_2561.method_43470("Karte"));
		this.parent = parent;
		class_310 mc = class_310.method_1551();
		// Without a player the view stays centered on 0, 0.
		if (mc.field_1724 != null) {
			centerX = mc.field_1724.method_23317();
			centerZ = mc.field_1724.method_23321();
		}
		WaypointStore.Preset first = WaypointStore.get().firstEnabled();
		if (first != null) selectedPreset = first.id;
	}

	@Override
	protected void method_25426() {
		nameField = new class_342(field_22793, field_22789 - 214, field_22790 - 58, 132, 16, class_2561.method_43470("Name"));
		nameField.method_1880(32);
		nameField.method_1858(false);
		nameField.method_47404(class_2561.method_43470("Name"));
		method_37063(nameField);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		// Cleared before drawing so regions from the last frame cannot match clicks.
		hits.clear();
		int side = 230;
		// The map is at least 80 px wide, but the mouse handlers use the width minus 230 directly.
		int mapW = Math.max(80, field_22789 - side);
		context.method_25294(0, 0, field_22789, field_22790, 0xEE0B0814);
		drawMap(context, mouseX, mouseY, mapW, field_22790);
		drawSidebar(context, mouseX, mouseY, mapW, side);
		if (nameField != null) GuiPaint.round(context, nameField.method_46426() - 6, nameField.method_46427() - 4, nameField.method_25368() + 12, 22, 0xFF1A1328);
		// Drawn last so the name field appears above the rounded box behind it.
		super.method_25394(context, mouseX, mouseY, delta);
	}

	private void drawMap(class_332 ctx, int mx, int my, int mapW, int mapH) {
		class_310 mc = field_22787;
		if (mc == null || mc.field_1724 == null) return;
		MapCache.setView(centerX, centerZ);
		ctx.method_25294(0, 0, mapW, mapH, 0xFF101018);
		// Block coordinates are floored before the shift to chunk coordinates, so -1.3 becomes -2
		// and then chunk -1.
		int minCx = class_3532.method_15357(screenToWorldX(0, mapW)) >> 4;
		int maxCx = class_3532.method_15357(screenToWorldX(mapW, mapW)) >> 4;
		int minCz = class_3532.method_15357(screenToWorldZ(0, mapH)) >> 4;
		int maxCz = class_3532.method_15357(screenToWorldZ(mapH, mapH)) >> 4;
		// At most 49 chunks across and 33 down are drawn around the middle; at zoom 0.7 on an 800
		// px map about 71 chunks would be visible, so the outer ones stay blank.
		if (maxCx - minCx > 48) { int mid = (minCx + maxCx) / 2; minCx = mid - 24; maxCx = mid + 24; }
		if (maxCz - minCz > 32) { int mid = (minCz + maxCz) / 2; minCz = mid - 16; maxCz = mid + 16; }
		for (int cz = minCz; cz <= maxCz; cz++) {
			for (int cx = minCx; cx <= maxCx; cx++) {
				int color = MapCache.chunkColor(cx, cz);
				// A color of 0 means the chunk has no data and is skipped.
				if (color == 0) continue;
				// Tiles are clipped to the map area so they do not spill into the sidebar.
				int x1 = Math.max(0, worldToScreenX(cx << 4, mapW));
				int y1 = Math.max(0, worldToScreenZ(cz << 4, mapH));
				int x2 = Math.min(mapW, worldToScreenX((cx + 1) << 4, mapW));
				int y2 = Math.min(mapH, worldToScreenZ((cz + 1) << 4, mapH));
				if (x2 > x1 && y2 > y1) ctx.method_25294(x1, y1, x2, y2, color);
			}
		}
		String dim = WaypointStore.dimensionId();
		for (WaypointStore.Waypoint wp : WaypointStore.get().visible()) {
			int[] pos = WaypointStore.mapPos(wp, dim);
			if (pos == null) continue;
			// Adding 0.5 puts the marker in the middle of its block.
			int sx = worldToScreenX(pos[0] + 0.5, mapW);
			int sy = worldToScreenZ(pos[1] + 0.5, mapH);
			// Markers close to the map edge are neither drawn nor clickable.
			if (sx < 4 || sy < 4 || sx > mapW - 8 || sy > mapH - 8) continue;
			boolean on = wp.id.equals(selectedWaypoint);
			ctx.method_25294(sx - 3, sy - 3, sx + 4, sy + 4, 0xFF000000);
			ctx.method_25294(sx - 2, sy - 2, sx + 3, sy + 3, wp.color);
			if (on) {
				ctx.method_25294(sx - 4, sy - 4, sx + 5, sy - 3, 0xFFFFFFFF);
				ctx.method_25294(sx - 4, sy + 3, sx + 5, sy + 4, 0xFFFFFFFF);
			}
			ctx.method_51433(field_22793, wp.name, sx + 6, sy - 4, GuiTheme.TEXT, true);
			// Clicking a map marker only selects it; the sidebar entry also moves the view.
			hits.add(new Hit(sx - 5, sy - 5, 12, 12, () -> selectedWaypoint = wp.id, wp.name));
		}
		int px = worldToScreenX(mc.field_1724.method_23317(), mapW);
		int pz = worldToScreenZ(mc.field_1724.method_23321(), mapH);
		ctx.method_25294(px - 2, pz - 2, px + 3, pz + 3, 0xFF000000);
		ctx.method_25294(px - 1, pz - 1, px + 2, pz + 2, GuiPaint.GOLD);
		if (pendingX != null && pendingZ != null) {
			int sx = worldToScreenX(pendingX + 0.5, mapW);
			int sy = worldToScreenZ(pendingZ + 0.5, mapH);
			ctx.method_25294(sx - 2, sy - 2, sx + 3, sy + 3, 0xFFFFFFFF);
		}
		GuiPaint.text(ctx, field_22793, "M schließt  ·  Rad = Zoom  ·  B = hier", 12, 10, GuiPaint.MUTED);
		String hover = hoverWorld(mx, my, mapW);
		if (!hover.isBlank()) GuiPaint.text(ctx, field_22793, hover, 12, 24, GuiPaint.TEXT);
	}

	private void drawSidebar(class_332 ctx, int mx, int my, int x, int w) {
		// x is the map width, so the sidebar starts where the map ends.
		GuiPaint.round(ctx, x, 8, w - 10, field_22790 - 16, GuiPaint.PANEL);
		GuiPaint.text(ctx, field_22793, "Karte", x + 14, 20, GuiPaint.GOLD);
		GuiPaint.text(ctx, field_22793, WaypointStore.serverId(), x + 14, 34, GuiPaint.MUTED);
		GuiPaint.text(ctx, field_22793, WaypointStore.dimensionLabel(WaypointStore.dimensionId()), x + 14, 46, GuiPaint.TEXT);
		GuiPaint.text(ctx, field_22793, "Presets", x + 14, 68, GuiPaint.MUTED);
		pill(ctx, mx, my, x + w - 78, 64, 58, "Neu", this::createPreset);
		int y = 86;
		List<WaypointStore.Preset> presets = WaypointStore.get().presets();
		int i = 0;
		for (WaypointStore.Preset preset : presets) {
			// The first scroll presets are skipped.
			if (i++ < scroll) continue;
			// Stops early so the waypoint section and the bottom controls keep their space.
			if (y > field_22790 - 168) break;
			boolean on = preset.id.equals(selectedPreset);
			GuiPaint.round(ctx, x + 12, y, w - 34, 22, on ? GuiPaint.PURPLE : GuiPaint.CARD);
			ctx.method_25294(x + 18, y + 7, x + 26, y + 15, preset.enabled ? 0xFF10B981 : 0xFF6B7280);
			GuiPaint.text(ctx, field_22793, trim(preset.name, w - 70), x + 32, y + 7, GuiPaint.TEXT);
			// Each preset row has two targets: the left part selects it, the 18 px box on the
			// right toggles enabled and saves at once.
			hits.add(new Hit(x + 12, y, w - 70, 22, () -> selectPreset(preset), preset.name));
			hits.add(new Hit(x + w - 52, y, 18, 22, () -> {
				preset.enabled = !preset.enabled;
				WaypointStore.get().save();
			}, preset.enabled ? "Ausblenden" : "Einblenden"));
			y += 24;
		}
		GuiPaint.text(ctx, field_22793, "Waypoints", x + 14, y + 8, GuiPaint.MUTED);
		y += 24;
		WaypointStore.Preset preset = WaypointStore.get().preset(selectedPreset);
		if (preset != null && preset.waypoints != null) {
			class_310 mc = field_22787;
			for (WaypointStore.Waypoint wp : preset.waypoints) {
				// Leaves the bottom 92 px for the status line and buttons.
				if (y > field_22790 - 92) break;
				boolean on = wp.id.equals(selectedWaypoint);
				GuiPaint.round(ctx, x + 12, y, w - 34, 22, on ? GuiPaint.CARD_ON : GuiPaint.CARD);
				ctx.method_25294(x + 18, y + 7, x + 26, y + 15, wp.color);
				String dist = distance(mc, wp);
				GuiPaint.text(ctx, field_22793, trim(wp.name, w - 110), x + 32, y + 7, GuiPaint.TEXT);
				GuiPaint.text(ctx, field_22793, dist, x + w - 88, y + 7, GuiPaint.MUTED);
				hits.add(new Hit(x + 12, y, w - 70, 22, () -> focusWaypoint(wp), wp.name));
				y += 24;
			}
		}
		pill(ctx, mx, my, x + 12, field_22790 - 34, 58, "Hier", this::markHere);
		pill(ctx, mx, my, x + 74, field_22790 - 34, 58, "Setzen", this::savePending);
		pill(ctx, mx, my, x + 136, field_22790 - 34, 72, "Löschen", this::deleteSelected);
		GuiPaint.text(ctx, field_22793, status, x + 14, field_22790 - 78, GuiPaint.MUTED);
	}

	private void pill(class_332 ctx, int mx, int my, int x, int y, int w, String label, Runnable action) {
		// Hover only changes the color; the action runs through hits.
		boolean hover = GuiPaint.hit(mx, my, x, y, w, 20);
		GuiPaint.round(ctx, x, y, w, 20, hover ? GuiPaint.PURPLE : 0xFF2A1F3C);
		GuiPaint.text(ctx, field_22793, label, x + 8, y + 6, GuiPaint.TEXT);
		hits.add(new Hit(x, y, w, 20, action, label));
	}

	private void selectPreset(WaypointStore.Preset preset) {
		selectedPreset = preset.id;
		// Clearing the waypoint matters: Enter renames and Delete removes the preset only while no
		// waypoint is selected.
		selectedWaypoint = "";
		// The field is filled with the preset name so that Enter renames it.
		if (nameField != null) nameField.method_1852(preset.name);
		status = "Preset " + preset.name;
	}

	private void createPreset() {
		// A blank field gives the name "Preset".
		String name = nameField == null || nameField.method_1882().isBlank() ? "Preset" : nameField.method_1882().trim();
		WaypointStore.Preset preset = WaypointStore.get().createPreset(name);
		selectedPreset = preset.id;
		status = "Preset erstellt: " + preset.name;
	}

	private void markHere() {
		Minimap.addHere(nameOr("Waypoint"));
		status = "Waypoint gespeichert für " + WaypointStore.serverId();
	}

	private void savePending() {
		// Without a pending point or a player this falls back to marking the current position.
		if (pendingX == null || pendingZ == null || field_22787 == null || field_22787.field_1724 == null) {
			markHere();
			return;
		}
		WaypointStore store = WaypointStore.get();
		WaypointStore.Preset preset = store.preset(selectedPreset);
		// Only X and Z come from the map; height is taken from the player.
		store.addWaypoint(preset, nameOr("Waypoint"), pendingX, field_22787.field_1724.method_31478(), pendingZ,
			WaypointStore.dimensionId(), XClientMod.CONFIG.colorOf("worldmap"), false);
		pendingX = null;
		pendingZ = null;
		status = "Waypoint nur auf diesem Server sichtbar";
	}

	private void deleteSelected() {
		WaypointStore store = WaypointStore.get();
		WaypointStore.Preset preset = store.preset(selectedPreset);
		// A selected waypoint is deleted before any preset is considered.
		if (preset != null && selectedWaypoint != null && !selectedWaypoint.isBlank()) {
			// A marker on the map may belong to another shown preset.
			for (WaypointStore.Preset p : store.presets()) {
				// If several presets hold the id, the last one found wins.
				if (p.waypoints != null && p.waypoints.stream().anyMatch(w -> selectedWaypoint.equals(w.id))) preset = p;
			}
			store.deleteWaypoint(preset, selectedWaypoint);
			selectedWaypoint = "";
			status = "Waypoint gelöscht";
			return;
		}
		// At least one preset is always kept.
		if (preset != null && store.presets().size() > 1) {
			store.deletePreset(preset.id);
			selectedPreset = store.firstEnabled().id;
			status = "Preset gelöscht";
		}
	}

	/**
	 * Unlike a marker click, this also moves the map center onto the waypoint.
	 */
	private void focusWaypoint(WaypointStore.Waypoint wp) {
		selectedWaypoint = wp.id;
		int[] pos = WaypointStore.mapPos(wp, WaypointStore.dimensionId());
		if (pos != null) {
			centerX = pos[0];
			centerZ = pos[1];
		}
		if (nameField != null) nameField.method_1852(wp.name);
	}

	private String nameOr(String fallback) {
		if (nameField == null) return fallback;
		String text = nameField.method_1882().trim();
		return text.isEmpty() ? fallback : text;
	}

	private String hoverWorld(int mx, int my, int mapW) {
		if (mx < 0 || my < 0 || mx >= mapW) return "";
		// Uses the full screen height as map height, as drawMap does.
		return class_3532.method_15357(screenToWorldX(mx, mapW)) + "  " + class_3532.method_15357(screenToWorldZ(my, field_22790));
	}

	private String distance(class_310 mc, WaypointStore.Waypoint wp) {
		if (mc == null || mc.field_1724 == null) return "";
		int[] pos = WaypointStore.mapPos(wp, WaypointStore.dimensionId());
		if (pos == null) return WaypointStore.dimensionLabel(wp.dimension);
		double dx = pos[0] - mc.field_1724.method_23317();
		double dz = pos[1] - mc.field_1724.method_23321();
		// Horizontal distance only, ignoring height; dx 30 and dz 40 give "50m".
		int m = (int) Math.round(Math.sqrt(dx * dx + dz * dz));
		return m + "m";
	}

	/**
	 * These four are inverses: with center 100, zoom 2 and width 400, screen x 300 maps to 100 +
	 * 100 / 2 = 150, and 150 maps back to (150 - 100) * 2 + 200 = 300.
	 */
	private double screenToWorldX(int sx, int mapW) { return centerX + (sx - mapW / 2.0) / zoom; }
	private double screenToWorldZ(int sy, int mapH) { return centerZ + (sy - mapH / 2.0) / zoom; }
	private int worldToScreenX(double wx, int mapW) { return (int) Math.round((wx - centerX) * zoom + mapW / 2.0); }
	private int worldToScreenZ(double wz, int mapH) { return (int) Math.round((wz - centerZ) * zoom + mapH / 2.0); }

	private String trim(String s, int maxPx) {
		if (s == null) return "";
		if (field_22793.method_1727(s) <= maxPx) return s;
		String cut = s;
		while (cut.length() > 3 && field_22793.method_1727(cut + "…") > maxPx) cut = cut.substring(0, cut.length() - 1);
		return cut + "…";
	}

	@Override
	public boolean method_25402(class_11909 click, boolean doubled) {
		// The parent goes first so the name field can take the click.
		if (super.method_25402(click, doubled)) return true;
		// Only clicks where method_74245 is 0 are handled here.
		if (click.method_74245() != 0) return false;
		// Walked from the end so items drawn later, and so on top, win.
		for (int i = hits.size() - 1; i >= 0; i--) {
			Hit hit = hits.get(i);
			if (GuiPaint.hit(click.comp_4798(), click.comp_4799(), hit.x, hit.y, hit.w, hit.h)) {
				hit.action.run();
				return true;
			}
		}
		// A map click sets the pending point and also starts a drag; any movement clears the
		// point, so only a still click keeps it.
		if (click.comp_4798() < field_22789 - 230) {
			pendingX = class_3532.method_15357(screenToWorldX((int) click.comp_4798(), field_22789 - 230));
			pendingZ = class_3532.method_15357(screenToWorldZ((int) click.comp_4799(), field_22790));
			dragging = true;
			lastMx = click.comp_4798();
			lastMy = click.comp_4799();
			status = "Punkt " + pendingX + " " + pendingZ + "  ·  Setzen speichert";
			return true;
		}
		return false;
	}

	@Override
	public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
		if (dragging && click.method_74245() == 0) {
			// The center moves against the mouse, scaled by zoom; at zoom 2 a 10 px move right
			// lowers centerX by 5.
			centerX -= (click.comp_4798() - lastMx) / zoom;
			centerZ -= (click.comp_4799() - lastMy) / zoom;
			lastMx = click.comp_4798();
			lastMy = click.comp_4799();
			pendingX = null;
			pendingZ = null;
			return true;
		}
		return super.method_25403(click, offsetX, offsetY);
	}

	@Override
	public boolean method_25406(class_11909 click) {
		// Any release ends dragging, whatever button.
		dragging = false;
		return super.method_25406(click);
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
		if (mouseX >= field_22789 - 230) {
			// Up lowers scroll to no less than 0; down raises it.
			if (vertical > 0) scroll = Math.max(0, scroll - 1);
			else scroll++;
			return true;
		}
		// Each event scales by 1.15 or 0.87, and a vertical value of 0 zooms out; 1.4 becomes 1.61
		// on one step in.
		float next = zoom * (vertical > 0 ? 1.15f : 0.87f);
		zoom = class_3532.method_15363(next, 0.7f, 4.0f);
		return true;
	}

	@Override
	public boolean method_25404(class_11908 input) {
		// The hint text names M for closing and B for marking the current position. While the name
		// field has focus, both are only letters for the field; they are still taken here, so the
		// map key does not close the screen.
		boolean typing = nameField != null && nameField.method_25370();
		if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE || input.comp_4795() == GLFW.GLFW_KEY_M) {
			// Escape always closes; M closes only while the name field is not focused.
			if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE || !typing) method_25419();
			return true;
		}
		if (input.comp_4795() == GLFW.GLFW_KEY_B) {
			if (!typing) markHere();
			return true;
		}
		if (input.comp_4795() == GLFW.GLFW_KEY_ENTER || input.comp_4795() == GLFW.GLFW_KEY_KP_ENTER) {
			WaypointStore.Preset preset = WaypointStore.get().preset(selectedPreset);
			// Renames only with a non-blank field and no waypoint selected; otherwise Enter saves
			// the pending point or marks the current position.
			if (preset != null && nameField != null && !nameField.method_1882().isBlank() && selectedWaypoint.isBlank()) {
				preset.name = nameField.method_1882().trim();
				WaypointStore.get().save();
				status = "Preset umbenannt";
				return true;
			}
			savePending();
			return true;
		}
		return super.method_25404(input);
	}

	@Override
	public void method_25419() {
		// Returns to the screen that opened the map.
		if (field_22787 != null) field_22787.method_1507(parent);
	}

	@Override
	public boolean method_25421() { return false; }

	/**
	 * A clickable screen rectangle with its action and a label.
	 */
	private record Hit(int x, int y, int w, int h, Runnable action, String tip) {}
}
