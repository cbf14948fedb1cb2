/*
 * Mixin into net.minecraft.class_761 that short-circuits the static method_23793 with a fixed
 * packed light value whenever Fullbright.active reports true for the given world.
 */
package de.ralteria.xclient.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(net.minecraft.class_761.class)
public abstract class WorldRendererMixin {

  /** Full block and sky light while Fullbright is active in a client world. */
  @Inject(method = "method_23793(Lnet/minecraft/class_761$class_10948;Lnet/minecraft/class_1920;Lnet/minecraft/class_2680;Lnet/minecraft/class_2338;)I", at = @At("HEAD"), cancellable = true)
  private static void xclient$fullbright(net.minecraft.class_761.class_10948 getter, net.minecraft.class_1920 world,
      net.minecraft.class_2680 state, net.minecraft.class_2338 pos, CallbackInfoReturnable<Integer> cir) {
    if (de.ralteria.xclient.hud.Fullbright.active(world)) {
      // setReturnValue in a cancellable HEAD injection skips the original body. When the check is
      // false, the unchanged computation runs.
      cir.setReturnValue(0xF000F0);
    }
  }
}
