/*
 * Shows remote servers as a scrollable list of fixed-height cards: a click selects a row, a double
 * click passes that server's info to onJoin, and a click on the right edge of a row toggles its
 * favorite mark. setItems replaces the list and pulls selection and scroll back into range.
 * Rendering, indexAt and rowTop share one mapping between row index, pixel scroll and screen
 * position, so a change to ROW or to the 14 px footer band must be made in all of them.
 */
package de.ralteria.xclient.gui;

import de.ralteria.xclient.hud.HudRenderer;
import de.ralteria.xclient.net.FavoriteServers;
import de.ralteria.xclient.net.PublicServerIndex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3532;
import net.minecraft.class_6382;
import net.minecraft.class_642;

public final class ServerBrowserWidget extends class_339 {
	/**
	 * Height of one row in pixels; cards are drawn 3 px shorter, which leaves a gap between them.
	 */
	public static final int ROW = 36;
	public Consumer<class_642> onJoin;
	private final List<PublicServerIndex.RemoteServer> items = new ArrayList<>();
	/**
	 * Index into items, or -1 when nothing is chosen.
	 */
	private int selected = -1;
	/**
	 * Pixel offset of the list, kept between 0 and the limit computed in clampScroll.
	 */
	private int scroll;
	private String empty = "Keine Server";
	private String footer = "";

	public ServerBrowserWidget(int x, int y, int w, int h) { super(x, y, w, h, class_2561.method_43470("Serverliste")); }

	public void setItems(List<PublicServerIndex.RemoteServer> next, String emptyText, String footerText) {
		items.clear();
		if (next != null) items.addAll(next);
		empty = emptyText == null ? "Keine Server" : emptyText;
		footer = footerText == null ? "" : footerText;
		// Selection is kept by index, not by server: with selected 5 and a new list of 3 items it
		// falls back to row 0, and to -1 if the list is empty.
		if (selected >= items.size()) selected = items.isEmpty() ? -1 : 0;
		clampScroll();
	}

	public PublicServerIndex.RemoteServer selectedServer() {
		return selected >= 0 && selected < items.size() ? items.get(selected) : null;
	}

	public class_642 selectedInfo() {
		PublicServerIndex.RemoteServer server = selectedServer();
		return server == null ? null : server.toInfo();
	}

	@Override
	protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
		int x = method_46426(), y = method_46427(), w = method_25368(), h = method_25364();
		GuiTheme.listPanel(ctx, x, y, w, h);
		if (items.isEmpty()) {
			class_327 tr = class_310.method_1551().field_1772;
			ctx.method_51433(tr, empty, x + 12, y + 14, GuiTheme.TEXT, false);
			return;
		}
		// A non-blank footer takes the bottom 14 px, so rows get less height.
		int listH = footer.isBlank() ? h : h - 14;
		ctx.method_44379(x, y, x + w, y + listH);
		// Only rows that can be seen are drawn; with scroll 100 and listH 200, first is 2 and last
		// is at most 2 + 5 + 2 = 9, where the extra 2 cover rows cut at the top and bottom.
		int first = Math.max(0, scroll / ROW);
		int last = Math.min(items.size(), first + listH / ROW + 2);
		for (int i = first; i < last; i++) {
			int rowY = y + i * ROW - scroll;
			// The bottom 2 px of each row count as gap, not hover.
			boolean hover = mouseX >= x && mouseX < x + w && mouseY >= rowY && mouseY < rowY + ROW - 2;
			drawRow(ctx, items.get(i), x + 4, rowY + 1, w - 8, ROW - 3, hover, i == selected);
		}
		ctx.method_44380();
		if (!footer.isBlank()) ctx.method_51433(class_310.method_1551().field_1772, footer, x + 8, y + h - 12, HudRenderer.MUTED, false);
	}

	private void drawRow(class_332 ctx, PublicServerIndex.RemoteServer server, int x, int y, int w, int h, boolean hover, boolean selected) {
		GuiTheme.serverCard(ctx, x, y, w, h, hover, selected, server.onlineStatus ? 40L : 400L);
		class_327 tr = class_310.method_1551().field_1772;
		// 92 px on the right are kept free of text so the star has room.
		String name = tr.method_27523(server.name, w - 92);
		ctx.method_51433(tr, name, x + 10, y + 5, GuiTheme.TEXT, false);
		// The total shown is never below the online count; 12 online with max 10 shows "12/12".
		String meta = (server.onlineStatus ? server.online + "/" + Math.max(server.online, server.max) : "offline")
			+ (server.version.isBlank() ? "" : "  ·  " + server.version);
		ctx.method_51433(tr, tr.method_27523(meta, w - 92), x + 10, y + 17, HudRenderer.MUTED, false);
		String star = FavoriteServers.is(server.address()) ? "★" : "☆";
		ctx.method_51433(tr, star, x + w - 16, y + 6, FavoriteServers.is(server.address()) ? GuiTheme.GOLD : GuiPaint.MUTED, false);
	}

	@Override
	public boolean method_25402(class_11909 click, boolean doubled) {
		if (!field_22764 || !field_22763 || !method_25405(click.comp_4798(), click.comp_4799())) return false;
		// indexAt gives -1 for the footer band and for space below the last row.
		int index = indexAt(click.comp_4799());
		// Clicks below the last row or on a non-blank footer are still consumed.
		if (index < 0) return true;
		// The star area is the rightmost 22 px of the widget over the full row height; a click
		// there toggles the favorite without changing the selection.
		int starX = method_46426() + method_25368() - 22;
		if (click.comp_4798() >= starX && click.comp_4799() >= rowTop(index) && click.comp_4799() < rowTop(index) + ROW) {
			FavoriteServers.toggle(items.get(index).address());
			return true;
		}
		selected = index;
		// The row is selected first, so a double click both selects and joins.
		if (doubled && onJoin != null) onJoin.accept(items.get(index).toInfo());
		return true;
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horiz, double vert) {
		if (!field_22764 || !method_25405(mouseX, mouseY)) return false;
		// Each wheel event moves by exactly one row whatever its size; positive vert scrolls up.
		scroll -= (int) Math.signum(vert) * ROW;
		clampScroll();
		return true;
	}

	/**
	 * Reports only whether a server is selected; it starts nothing.
	 */
	public boolean activate() { return selectedServer() != null; }

	private int indexAt(double mouseY) {
		// A non-blank footer covers the bottom 14 px, as in rendering, so no row is hit there.
		if (!footer.isBlank() && mouseY >= method_46427() + method_25364() - 14) return -1;
		// With a top of 50, scroll 72 and mouse at 60, the index is (60 - 50 + 72) / 36 = 2.
		int index = (int) ((mouseY - method_46427() + scroll) / ROW);
		return index >= 0 && index < items.size() ? index : -1;
	}

	private int rowTop(int index) { return method_46427() + index * ROW - scroll; }

	private void clampScroll() {
		// The 14 px footer band is subtracted whether or not a footer is shown; with 10 items and
		// height 200 the limit is 360 - 186 = 174.
		int max = Math.max(0, items.size() * ROW - Math.max(ROW, method_25364() - 14));
		scroll = class_3532.method_15340(scroll, 0, max);
	}

	@Override
	protected void method_47399(class_6382 builder) {
		method_37021(builder);
	}
}
