package de.ralteria.xclient.mixin;

import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_442.class)
public class TitleScreenMixin {

    @Inject(method = "method_25426()V", at = @At("TAIL"))
    private void xclient$brand(final CallbackInfo ci) {
    }
}
