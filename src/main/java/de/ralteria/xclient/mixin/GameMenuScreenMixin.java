/*
 * Both TAIL hooks call xclient$addButton, which adds buttons at most once per screen instance: it
 * first scans the children for a widget whose label passes the XClient or session check and
 * returns if one is found. The XClient button opens XClientMenuScreen with this pause screen as
 * its parent. The session button only refreshes and reports the result; it does not reconnect.
 */
package de.ralteria.xclient.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pause menu additions:
 * - Inject at TAIL of the pause screen's add-widgets phase and init; both hooks are optional.
 * - Replace the standard Feedback button in place when found, so the XClient button takes its
 *   coordinates.
 * - If no Feedback button is found, add the XClient button at a fallback position.
 * - Add a session refresh button at the bottom.
 */
@Mixin(net.minecraft.class_433.class)
public abstract class GameMenuScreenMixin extends net.minecraft.class_437 {

  protected GameMenuScreenMixin(net.minecraft.class_2561 title) {
    super(title);
  }

  /**
   * require = 0 lets the mixin apply even when this injection point is not found; when both hooks
   * fire, the second call returns early through the duplicate scan.
   */
  @Inject(method = "method_20543()V", at = @At("TAIL"), require = 0)
  private void xclient$afterWidgets(CallbackInfo ci) {
    xclient$addButton();
  }

  @Inject(method = "method_25426()V", at = @At("TAIL"), require = 0)
  private void xclient$afterInit(CallbackInfo ci) {
    xclient$addButton();
  }

  @Unique
  private void xclient$addButton() {
    // Return if a previous hook has already handled this same screen instance.
    for (net.minecraft.class_364 child : method_25396()) {
      if (child instanceof net.minecraft.class_339 w
          && (xclient$isXClient(w.method_25369()) || xclient$isSession(w.method_25369()))) {
        return;
      }
    }

    net.minecraft.class_339 found = null;
    // Only the first matching widget is taken; it is removed after the loop.
    for (net.minecraft.class_364 child : new java.util.ArrayList<>(method_25396())) {
      if (child instanceof net.minecraft.class_339 w && xclient$isFeedback(w.method_25369())) {
        found = w;
        break;
      }
    }

    // self is captured for the click lambdas so that XClientMenuScreen gets this exact pause
    // screen instance as its parent.
    net.minecraft.class_433 self = (net.minecraft.class_433) (Object) this;
    if (found != null) {
      int x = found.method_46426(), y = found.method_46427();
      int w = found.method_25368(), h = found.method_25364();
      // The found widget is removed before the new button goes in, so only one widget occupies
      // those bounds; the new button reuses the x, y, w and h read above.
      method_37066(found);
      method_37063(net.minecraft.class_4185
          .method_46430(net.minecraft.class_2561.method_43470("XClient"), btn -> {
            net.minecraft.class_310 client = field_22787;
            // field_22787 is read at click time and checked for null, so a press with no client
            // reference does nothing.
            if (client != null) {
              client.method_1507(
                  new de.ralteria.xclient.gui.XClientMenuScreen(self));
            }
          })
          .method_46434(x, y, w, h)
          .method_46431());
    } else {
      // In the fallback slot, a 204x20 button is centred with width/2 - 102 and placed at height/4
      // + 8; a 427x240 screen gives x 111, y 68.
      method_37063(net.minecraft.class_4185
          .method_46430(net.minecraft.class_2561.method_43470("XClient"), btn -> {
            net.minecraft.class_310 client = field_22787;
            if (client != null) {
              client.method_1507(
                  new de.ralteria.xclient.gui.XClientMenuScreen(self));
            }
          })
          .method_46434(field_22789 / 2 - 102, field_22790 / 4 + 8, 204, 20)
          .method_46431());
    }

    method_37063(net.minecraft.class_4185
        .method_46430(net.minecraft.class_2561.method_43470("Session aktualisieren"), btn -> {
          btn.field_22763 = false;
          btn.method_25355(net.minecraft.class_2561.method_43470("Aktualisiere…"));
          // field_22763 is set again in both outcomes, after the label has been changed to the
          // result.
          de.ralteria.xclient.net.SessionRefresh.refreshAsync(ok -> {
            btn.method_25355(net.minecraft.class_2561.method_43470(
                ok ? "Session aktuell" : "Session fehlgeschlagen"));
            btn.field_22763 = true;
          });
        })
        .method_46434(field_22789 / 2 - 102, field_22790 - 28, 204, 20)
        .method_46431());
  }

  @Unique
  private static boolean xclient$isXClient(net.minecraft.class_2561 text) {
    // Requires an exact match on the whole label, ignoring case, so "XClient" matches but "XClient
    // Menu" does not.
    return text.getString().equalsIgnoreCase("XClient");
  }

  @Unique
  private static boolean xclient$isSession(net.minecraft.class_2561 text) {
    String s = text.getString().toLowerCase(java.util.Locale.ROOT);
    return s.contains("session");
  }

  @Unique
  private static boolean xclient$isFeedback(net.minecraft.class_2561 text) {
    // When method_10851 yields a class_2588, only its method_11022 string is checked, with no
    // fallback to the shown text; any other content is matched on getString.
    if (text.method_10851() instanceof net.minecraft.class_2588 t) {
      String key = t.method_11022().toLowerCase(java.util.Locale.ROOT);
      return key.contains("feedback");
    }
    return text.getString().toLowerCase(java.util.Locale.ROOT).contains("feedback");
  }
}
