/*
 * Mixin into net.minecraft.class_897 that passes every object returned by method_62425 to
 * XClientBadge.attachNametag.
 */
package de.ralteria.xclient.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(net.minecraft.class_897.class)
public abstract class EntityRendererMixin {

  /** The state is complete here, after every renderer has filled it. */
  @Inject(method = "method_62425(Lnet/minecraft/class_1297;F)Lnet/minecraft/class_10017;", at = @At("RETURN"))
  private void xclient$badge(net.minecraft.class_1297 entity, float tickProgress,
      CallbackInfoReturnable<net.minecraft.class_10017> cir) {
    // Runs at RETURN, so it sees the finished object; entity and tickProgress go unused.
    de.ralteria.xclient.cosmetics.XClientBadge.attachNametag(cir.getReturnValue());
  }
}
