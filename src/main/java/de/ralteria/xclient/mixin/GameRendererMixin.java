/*
 * At the end of method_3199, field_4019 is scaled by Zoom.multiplier. Every method_3196 result is
 * passed through Zoom.apply unless changingFov is set. Priority 2000 orders these injections
 * relative to other mixins on class_757.
 */
package de.ralteria.xclient.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = net.minecraft.class_757.class, priority = 2000)
public class GameRendererMixin {

  @Shadow
  private float field_4019;

  @Inject(method = "method_3199()V", at = @At("TAIL"))
  private void xclient$zoomMultiplier(CallbackInfo ci) {
    float mul = de.ralteria.xclient.hud.Zoom.multiplier();
    // A multiplier of 0.999 or more leaves field_4019 untouched, so a factor of 1 writes nothing,
    // while 0.5 halves it.
    if (mul < 0.999f) {
      field_4019 *= mul;
    }
  }

  @Inject(method = "method_3196(Lnet/minecraft/class_4184;FZ)F", at = @At("RETURN"), cancellable = true)
  private void xclient$zoom(net.minecraft.class_4184 camera, float tickProgress,
      boolean changingFov, CallbackInfoReturnable<Float> cir) {
    if (changingFov) {
      return;
    }
    cir.setReturnValue(de.ralteria.xclient.hud.Zoom.apply(cir.getReturnValueF()));
  }
}
