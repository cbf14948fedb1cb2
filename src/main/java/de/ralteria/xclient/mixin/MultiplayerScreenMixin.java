/*
 * Hooks method_25420 on every class_437 but draws GuiTheme.screenWash only for class_500,
 * class_422 and class_420 instances. The wash is sized to the screen's field_22789 by field_22790
 * and drawn at TAIL, after the method's own drawing.
 */
package de.ralteria.xclient.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the themed wash over the background of the multiplayer screen and the server
 * screens opened from it.
 */
@Mixin(net.minecraft.class_437.class)
public abstract class MultiplayerScreenMixin {

  @Inject(method = "method_25420(Lnet/minecraft/class_332;IIF)V", at = @At("TAIL"))
  private void xclient$wash(net.minecraft.class_332 context, int mouseX, int mouseY, float delta,
      CallbackInfo ci) {
    net.minecraft.class_437 self = (net.minecraft.class_437) (Object) this;
    if (self instanceof net.minecraft.class_500
        || self instanceof net.minecraft.class_422
        || self instanceof net.minecraft.class_420) {
      de.ralteria.xclient.gui.GuiTheme.screenWash(context, self.field_22789,
          self.field_22790);
    }
  }
}
