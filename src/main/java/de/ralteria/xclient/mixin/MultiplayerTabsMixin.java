/*
 * Adds three tabs to class_500. OWN shows the shadowed field_3043 list; LIST and FAV hide it and
 * show a ServerBrowserWidget and a search field. xclient$apply switches visibility and
 * xclient$fill rebuilds the browser rows; both run at the end of init and on each tab change.
 * Outside OWN, each tick copies the browser selection into field_3051 and calls method_20121,
 * whose TAIL hook then sets the three buttons. The tab is static, while the query and widgets
 * belong to each screen instance.
 */
package de.ralteria.xclient.mixin;

import de.ralteria.xclient.gui.ServerBrowserWidget;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(net.minecraft.class_500.class)
public abstract class MultiplayerTabsMixin extends net.minecraft.class_437 {

  private enum Tab {
    OWN,
    LIST,
    FAV
  }

  @Unique
  private static Tab xclient$tab = Tab.OWN; // static persists the tab while navigating
  @Unique
  private ServerBrowserWidget xclient$browser;
  @Unique
  private net.minecraft.class_342 xclient$search;
  @Unique
  private String xclient$query = "";
  /**
   * Counts ticks for the refill pace while PublicServerIndex is loading; it is reset to 0 once
   * loading ends.
   */
  @Unique
  private int xclient$reload;

  @Shadow
  @Final
  private net.minecraft.class_8132 field_62178;
  @Shadow
  protected net.minecraft.class_4267 field_3043;
  @Shadow
  private net.minecraft.class_641 field_3040;
  @Shadow
  private net.minecraft.class_642 field_3051;
  @Shadow
  private net.minecraft.class_4185 field_3050;
  @Shadow
  private net.minecraft.class_4185 field_3041;
  @Shadow
  private net.minecraft.class_4185 field_3047;

  @Shadow
  public abstract void method_2548(net.minecraft.class_642 info);

  protected MultiplayerTabsMixin(net.minecraft.class_2561 title) {
    super(title);
  }

  @Inject(method = "method_25426()V", at = @At("TAIL"))
  private void xclient$tabs(CallbackInfo ci) {
    field_62178.method_48995(62);
    field_62178.method_48222();
    // ensure runs on every init, before the first fill reads PublicServerIndex.
    de.ralteria.xclient.net.PublicServerIndex.ensure();

    int tabW = 92;
    // Three tabs of 92 plus two 6 px gaps give a total of 288; on a 427-wide screen tx = 213 - 144
    // = 69, so the tabs start at 69, 167 and 265.
    int total = tabW * 3 + 12;
    int tx = field_22789 / 2 - total / 2;
    method_37063(net.minecraft.class_4185
        .method_46430(net.minecraft.class_2561.method_43470("Eigene"), b -> xclient$select(Tab.OWN))
        .method_46434(tx, 34, tabW, 20)
        .method_46431());
    method_37063(net.minecraft.class_4185
        .method_46430(net.minecraft.class_2561.method_43470("Liste"), b -> xclient$select(Tab.LIST))
        .method_46434(tx + tabW + 6, 34, tabW, 20)
        .method_46431());
    method_37063(net.minecraft.class_4185
        .method_46430(net.minecraft.class_2561.method_43470("Favoriten"), b -> xclient$select(Tab.FAV))
        .method_46434(tx + (tabW + 6) * 2, 34, tabW, 20)
        .method_46431());

    // The search field sits 10 px right of the tab row but is clamped to width - 124 so its 110 px
    // fit; width 427 gives min(303, 367) = 303.
    xclient$search = new net.minecraft.class_342(field_22793,
        Math.min(field_22789 - 124, tx + total + 10), 35, 110, 18,
        net.minecraft.class_2561.method_43470("Suchen"));
    xclient$search.method_1880(64);
    xclient$search.method_1858(true);
    xclient$search.method_47404(net.minecraft.class_2561.method_43470("Suchen"));
    // Restores the query kept on this instance into the new field.
    xclient$search.method_1852(xclient$query);
    // Each change stores the query and refills at once. A value containing a dot also starts
    // PublicServerIndex.lookupAddress, whose callback hands a second refill to field_22787.execute
    // instead of running it inside the callback.
    xclient$search.method_1863(value -> {
      xclient$query = value;
      if (value != null && value.contains(".")) {
        de.ralteria.xclient.net.PublicServerIndex.lookupAddress(value, () -> {
          if (field_22787 != null) {
            field_22787.execute(this::xclient$fill);
          }
        });
      }
      xclient$fill();
    });
    method_37063(xclient$search);

    // The browser copies field_3043's bounds at init, and xclient$pos keeps them in step on later
    // layout passes.
    xclient$browser = new ServerBrowserWidget(field_3043.method_46426(),
        field_3043.method_46427(), field_3043.method_25368(), field_3043.method_25364());
    // Joins from the browser go to the shadowed method_2548 with a class_642.
    xclient$browser.onJoin = this::method_2548;
    method_37063(xclient$browser);

    // apply restores visibility for the static tab, which may not be OWN on a new screen; fill
    // then loads rows for that tab.
    xclient$apply();
    xclient$fill();
  }

  @Inject(method = "method_48640()V", at = @At("TAIL"))
  private void xclient$pos(CallbackInfo ci) {
    if (xclient$browser != null && field_3043 != null) {
      // method_55444 takes width, height, x, y, in a different order from the constructor's x, y,
      // width, height.
      xclient$browser.method_55444(field_3043.method_25368(), field_3043.method_25364(),
          field_3043.method_46426(), field_3043.method_46427());
    }
  }

  @Inject(method = "method_25393()V", at = @At("TAIL"))
  private void xclient$tick(CallbackInfo ci) {
    // On OWN, field_3051 is left to the vanilla list and nothing is polled.
    if (xclient$tab == Tab.OWN || xclient$browser == null) {
      return;
    }
    // Post-increment, so the first loading tick refills and then every 12th (0, 12, 24, …); the
    // first tick after the load refills once more for the final list and status.
    boolean loading = de.ralteria.xclient.net.PublicServerIndex.loading();
    if (loading ? (xclient$reload++ % 12) == 0 : xclient$reload > 0) {
      // The reset happens only once loading has ended, so the post-load refill runs exactly once;
      // the next tick sees 0 and skips it.
      if (!loading) {
        xclient$reload = 0;
      }
      xclient$fill(); // live progress while the index loads
    }
    // The selection is polled every tick; this line and xclient$buttons are the only places where
    // the browser's choice reaches field_3051.
    field_3051 = xclient$browser.selectedInfo();
    ((net.minecraft.class_500) (Object) this).method_20121(); // buttons follow the browser's selection
  }

  @Inject(method = "method_20121()V", at = @At("TAIL"))
  private void xclient$buttons(CallbackInfo ci) {
    // On OWN, the vanilla result of method_20121 stands.
    if (xclient$tab == Tab.OWN) {
      return;
    }
    if (xclient$browser != null) {
      field_3051 = xclient$browser.selectedInfo();
    }
    // Outside OWN, field_3050 depends on whether a browser row is selected, while field_3041 and
    // field_3047 are always cleared.
    if (field_3050 != null) {
      field_3050.field_22763 = field_3051 != null;
    }
    if (field_3041 != null) {
      field_3041.field_22763 = false;
    }
    if (field_3047 != null) {
      field_3047.field_22763 = false;
    }
  }

  @Unique
  private void xclient$select(Tab tab) {
    xclient$tab = tab;
    xclient$apply();
    xclient$fill();
  }

  @Unique
  private void xclient$apply() {
    boolean own = xclient$tab == Tab.OWN;
    if (field_3043 != null) {
      field_3043.field_22764 = own; // field_22764 = visible
    }
    if (xclient$browser != null) {
      xclient$browser.field_22764 = !own;
    }
    if (xclient$search != null) {
      xclient$search.field_22764 = !own;
    }
    // Clearing field_3051 drops a browser selection so it does not stay set while the vanilla list
    // is shown.
    if (own) {
      field_3051 = null;
    }
  }

  @Unique
  private void xclient$fill() {
    if (xclient$browser == null) {
      return;
    }
    if (xclient$tab == Tab.OWN) {
      return;
    }
    if (xclient$tab == Tab.FAV) {
      java.util.List<de.ralteria.xclient.net.PublicServerIndex.RemoteServer> rows =
          xclient$favorites();
      // FAV passes its hint only when rows is empty; LIST always passes a text, chosen by whether
      // the index is still loading.
      xclient$browser.setItems(rows,
          rows.isEmpty() ? "Noch keine Favoriten  ·  Stern in der Liste" : "",
          de.ralteria.xclient.net.PublicServerIndex.status());
    } else {
      java.util.List<de.ralteria.xclient.net.PublicServerIndex.RemoteServer> rows =
          de.ralteria.xclient.net.PublicServerIndex.search(xclient$query);
      xclient$browser.setItems(rows,
          de.ralteria.xclient.net.PublicServerIndex.loading() ? "Lade Serverliste…"
              : "Keine Treffer", de.ralteria.xclient.net.PublicServerIndex.status());
    }
  }

  @Unique
  private java.util.List<de.ralteria.xclient.net.PublicServerIndex.RemoteServer>
      xclient$favorites() {
    // The LinkedHashMap is keyed by FavoriteServers.key and keeps insertion order: own servers
    // come first, in field_3040 order, then public favorites whose key is not already present.
    java.util.Map<String,
        de.ralteria.xclient.net.PublicServerIndex.RemoteServer> unique =
            new java.util.LinkedHashMap<>();

    if (field_3040 != null) {
      for (int i = 0; i < field_3040.method_2984(); i++) {
        net.minecraft.class_642 info = field_3040.method_2982(i);
        if (info == null || !de.ralteria.xclient.net.FavoriteServers.is(info.field_3761)) {
          continue;
        }
        de.ralteria.xclient.net.PublicServerIndex.RemoteServer row =
            new de.ralteria.xclient.net.PublicServerIndex.RemoteServer();
        row.name = info.field_3752;

        // The address is split on ':'; "mc.host:25570" gives host mc.host and port 25570, while an
        // address with no colon or a non-numeric port falls back to 25565.
        String[] parts = info.field_3761.split(":");
        row.host = parts[0];
        try {
          row.port = parts.length > 1 ? Integer.parseInt(parts[1]) : 25565;
        } catch (Exception ignored) {
          row.port = 25565;
        }
        unique.put(de.ralteria.xclient.net.FavoriteServers.key(info.field_3761), row);
      }
    }

    // Favorites from the public list; own entries with the same key take precedence.
    for (var server : de.ralteria.xclient.net.PublicServerIndex.listed()) {
      if (de.ralteria.xclient.net.FavoriteServers.is(server.address())) {
        unique.putIfAbsent(de.ralteria.xclient.net.FavoriteServers.key(server.address()),
            server);
      }
    }

    java.util.List<de.ralteria.xclient.net.PublicServerIndex.RemoteServer> rows =
        new java.util.ArrayList<>(unique.values());
    // The filter is case-insensitive on name or host, so the query "lobby" keeps a row named
    // "Lobby EU"; a blank query keeps every row.
    if (!xclient$query.isBlank()) {
      String q = xclient$query.toLowerCase();
      rows.removeIf(s -> !s.name.toLowerCase().contains(q) && !s.host.toLowerCase().contains(q));
    }
    return rows;
  }
}
