/*
 * Post-processes the class_2561 that method_1918 returns for each class_640. If
 * XClientBadge.isClient accepts the entry and the result is non-null, it is replaced by
 * XClientBadge.attach(original); in every other case, the original value is returned unchanged.
 */
package de.ralteria.xclient.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(net.minecraft.class_355.class)
public abstract class PlayerListHudMixin {

  @Inject(method = "method_1918(Lnet/minecraft/class_640;)Lnet/minecraft/class_2561;", at = @At("RETURN"), cancellable = true)
  private void xclient$prefix(net.minecraft.class_640 entry, CallbackInfoReturnable<net.minecraft.class_2561> cir) {
    if (!de.ralteria.xclient.cosmetics.XClientBadge.isClient(entry)) {
      return;
    }
    net.minecraft.class_2561 original = cir.getReturnValue();
    if (original == null) {
      return;
    }
    cir.setReturnValue(de.ralteria.xclient.cosmetics.XClientBadge.attach(original));
  }
}
