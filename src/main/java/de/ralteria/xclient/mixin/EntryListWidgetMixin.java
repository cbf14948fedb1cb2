/*
 * Restyles class_350 lists only when the instance is a class_4267, as xclient$servers checks;
 * every other list draws as before. For that list, the background, separator and selection methods
 * are cancelled at HEAD. Each class_504 entry then gets a GuiTheme.serverCard, drawn at the head
 * of method_44397 before that method's own painting, so the card lies beneath the entry content.
 */
package de.ralteria.xclient.mixin;

import de.ralteria.xclient.gui.GuiTheme;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Paints the server entry list as a card list without the vanilla separators. */
@Mixin(net.minecraft.class_350.class)
public abstract class EntryListWidgetMixin {

  @Inject(method = "method_57715(Lnet/minecraft/class_332;)V", at = @At("HEAD"), cancellable = true)
  private void xclient$listBg(net.minecraft.class_332 context, CallbackInfo ci) {
    if (!xclient$servers()) {
      return;
    }
    // The cast through Object relies on the target being a class_339 at runtime, which gives
    // access to its position and size getters for the panel.
    net.minecraft.class_339 self = (net.minecraft.class_339) (Object) this;
    GuiTheme.listPanel(context, self.method_46426(), self.method_46427(),
        self.method_25368(), self.method_25364());
    ci.cancel();
  }

  @Inject(method = "method_57713(Lnet/minecraft/class_332;)V", at = @At("HEAD"), cancellable = true)
  private void xclient$separators(net.minecraft.class_332 context, CallbackInfo ci) {
    if (xclient$servers()) {
      ci.cancel();
    }
  }

  @Inject(method = "method_44398(Lnet/minecraft/class_332;Lnet/minecraft/class_350$class_351;I)V",
      at = @At("HEAD"), cancellable = true)
  private void xclient$noVanillaSel(net.minecraft.class_332 context,
      @org.spongepowered.asm.mixin.injection.Coerce Object entry, int color, CallbackInfo ci) {
    if (xclient$servers()) {
      ci.cancel(); // we paint the selection ourselves in the entry render below
    }
  }

  @Inject(method = "method_44397(Lnet/minecraft/class_332;IIFLnet/minecraft/class_350$class_351;)V",
      at = @At("HEAD"))
  private void xclient$card(net.minecraft.class_332 context, int mouseX, int mouseY, float delta,
      @org.spongepowered.asm.mixin.injection.Coerce Object entry, CallbackInfo ci) {
    // Entries that are not class_504 get no card; the pattern binding also gives typed access to
    // the selection and mouse-over checks used below.
    if (!xclient$servers()
        || !(entry instanceof net.minecraft.class_4267.class_504 serverEntry)) {
      return;
    }
    boolean selected = serverEntry.method_25370();
    boolean hovered =
        serverEntry.method_25405(mouseX, mouseY);
    // ping stays -1 for class_504 rows that are not class_4270, so serverCard receives -1 for
    // those; only class_4270 rows supply field_3758 from method_20133.
    long ping = -1;
    if (serverEntry instanceof net.minecraft.class_4267.class_4270 listed) {
      ping = listed.method_20133().field_3758;
    }
    // The card is inset 1 px at the left and top and shrunk by 2 px in width and 3 px in height;
    // an entry at (10, 40) sized 220x36 gives a card at (11, 41) sized 218x33, which leaves a gap
    // between stacked cards.
    GuiTheme.serverCard(context, serverEntry.method_46426() + 1,
        serverEntry.method_46427() + 1, serverEntry.method_25368() - 2,
        serverEntry.method_25364() - 3, hovered, selected, ping);
  }

  /**
   * Checks the runtime class, since the mixin applies to every class_350 and only class_4267
   * instances, or their subclasses, get the themed look.
   */
  @Unique
  private boolean xclient$servers() {
    return (Object) this instanceof net.minecraft.class_4267;
  }
}
