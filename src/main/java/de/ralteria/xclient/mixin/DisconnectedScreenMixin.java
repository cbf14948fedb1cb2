/*
 * Adds one button to class_419 at the end of method_25426 and hands the current server address to
 * SessionRefresh.remember first, so the address is stored before any press. Pressing the button
 * runs SessionRefresh.refreshAsync; if it succeeds, SessionRefresh.reconnect is called with the
 * shadowed field_2456 screen, and if it fails, the button can be used again. The label shows each
 * step: refreshing, connecting, or failed.
 */
package de.ralteria.xclient.mixin;

import de.ralteria.xclient.net.SessionRefresh;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Session refresh button on the disconnected screen: refresh, then reconnect. */
@Mixin(net.minecraft.class_419.class)
public abstract class DisconnectedScreenMixin extends net.minecraft.class_437 {

  @Shadow
  @Final
  private net.minecraft.class_437 field_2456;

  protected DisconnectedScreenMixin(net.minecraft.class_2561 title) {
    super(title);
  }

  @Inject(method = "method_25426()V", at = @At("TAIL"))
  private void xclient$sessionButton(CallbackInfo ci) {
    net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
    // The remember call is skipped when method_1558 returns null, so no address is stored in that
    // case.
    if (mc.method_1558() != null) {
      SessionRefresh.remember(mc.method_1558().field_3761);
    }

    method_37063(net.minecraft.class_4185
        .method_46430(net.minecraft.class_2561.method_43470("Session aktualisieren"), btn -> {
          // field_22763 is cleared on press and set again only in the failure branch, so after a
          // successful refresh the button stays in its cleared state while reconnect takes over.
          btn.field_22763 = false;
          btn.method_25355(net.minecraft.class_2561.method_43470("Aktualisiere…"));
          SessionRefresh.refreshAsync(ok -> {
            if (ok) {
              btn.method_25355(net.minecraft.class_2561.method_43470("Verbinde…"));
              SessionRefresh.reconnect(field_2456);
            } else {
              btn.method_25355(net.minecraft.class_2561.method_43470("Session fehlgeschlagen"));
              btn.field_22763 = true;
            }
          });
        })
        .method_46434(field_22789 / 2 - 100, field_22790 - 40, 200, 20)
        .method_46431());
  }
}
