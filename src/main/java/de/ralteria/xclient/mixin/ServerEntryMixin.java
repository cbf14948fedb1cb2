/*
 * After each class_4270 entry renders, draws a filled or hollow star near its right edge,
 * depending on whether FavoriteServers.is accepts its field_3761 address. A button-0 press inside
 * the star box toggles that address through FavoriteServers.toggle and returns true at HEAD, so
 * the original method_25402 does not run for it. Presses elsewhere, or with other buttons, fall
 * through to the original method unchanged.
 */
package de.ralteria.xclient.mixin;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Multiplayer favorite star. Minecraft's double-click/join/delete controls stay intact; the star
 * square alone toggles favorite status so existing normal clicks keep their original behavior.
 */
@Mixin(net.minecraft.class_4267.class_4270.class)
public abstract class ServerEntryMixin {

  @Shadow
  @Final
  private net.minecraft.class_642 field_19120;

  @Inject(method = "method_25343(Lnet/minecraft/class_332;IIZF)V", at = @At("TAIL"))
  private void xclient$star(net.minecraft.class_332 context, int mouseX, int mouseY, boolean hovered,
      float delta, CallbackInfo ci) {
    net.minecraft.class_4267.class_4270 self = (net.minecraft.class_4267.class_4270) (Object) this;
    boolean on = de.ralteria.xclient.net.FavoriteServers.is(field_19120.field_3761);
    // The glyph is drawn 36 px left of method_73389 and 1 px below method_73382, in GuiTheme.GOLD
    // when the address is a favorite and in the fixed color constant otherwise.
    context.method_51433(net.minecraft.class_310.method_1551().field_1772,
        on ? "★" : "☆", self.method_73389() - 36, self.method_73382() + 1,
        on ? de.ralteria.xclient.gui.GuiTheme.GOLD : 0xFF9A93B0, false);
  }

  @Inject(method = "method_25402(Lnet/minecraft/class_11909;Z)Z", at = @At("HEAD"), cancellable = true)
  private void xclient$toggle(net.minecraft.class_11909 click, boolean doubled,
      CallbackInfoReturnable<Boolean> cir) {
    if (click.method_74245() != 0) {
      return;
    }
    net.minecraft.class_4267.class_4270 self = (net.minecraft.class_4267.class_4270) (Object) this;
    // The hit box starts 38 px left of method_73389 and spans 15 px across and 13 px down, with
    // inclusive bounds, around the glyph drawn at -36, +1; with method_73389 at 200 and
    // method_73382 at 50, it accepts x 162 to 176 and y 50 to 62.
    int sx = self.method_73389() - 38;
    int sy = self.method_73382();
    if (click.comp_4798() >= sx && click.comp_4798() <= sx + 14
        && click.comp_4799() >= sy && click.comp_4799() <= sy + 12) {
      de.ralteria.xclient.net.FavoriteServers.toggle(field_19120.field_3761);
      cir.setReturnValue(true);
    }
  }
}
