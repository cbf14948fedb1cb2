/*
 * Cancels method_75794 at HEAD for each class_4264 that is not a class_4286 and draws
 * GuiTheme.button over the widget's bounds in its place.
 */
package de.ralteria.xclient.mixin;

import de.ralteria.xclient.gui.GuiTheme;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the background of pressable widgets with the themed button style. Checkboxes keep
 * their vanilla look.
 */
@Mixin(net.minecraft.class_4264.class)
public abstract class PressableWidgetMixin {

  @Inject(method = "method_75794(Lnet/minecraft/class_332;)V", at = @At("HEAD"), cancellable = true)
  private void xclient$button(net.minecraft.class_332 context, CallbackInfo ci) {
    if ((Object) this instanceof net.minecraft.class_4286) {
      return;
    }
    net.minecraft.class_339 self = (net.minecraft.class_339) (Object) this;
    // The hover flag is method_49606 combined with field_22763, so a widget with field_22763
    // cleared never gets the hover style; field_22763 is also passed on its own as the last
    // argument.
    GuiTheme.button(context, self.method_46426(), self.method_46427(),
        self.method_25368(), self.method_25364(),
        self.method_49606() && self.field_22763, self.method_25370(), self.field_22763);
    ci.cancel();
  }
}
