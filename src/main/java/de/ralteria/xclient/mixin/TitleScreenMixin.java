/*
 * Adds an "XClient" button to the screen the mixin targets. Clicking the button opens
 * XClientMenuScreen, with this screen passed in as its parent.
 */
package de.ralteria.xclient.mixin;

import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_442.class)
public abstract class TitleScreenMixin extends net.minecraft.class_437 {

    protected TitleScreenMixin(net.minecraft.class_2561 title) {
        super(title);
    }

    /**
     * Runs when method_25426 returns (TAIL). The x value field_22789 / 2 - 100 centres the
     * 200-wide button: a value of 400 gives x 100, so the button spans 100 to 300.
     */
    @Inject(method = "method_25426()V", at = @At("TAIL"))
    private void xclient$brand(final CallbackInfo ci) {
        // Free slot below Options/Quit, 200 wide like the title screen's buttons.
        method_37063(net.minecraft.class_4185
                .method_46430(net.minecraft.class_2561.method_43470("XClient"),
                        btn -> field_22787.method_1507(new de.ralteria.xclient.gui.XClientMenuScreen(this)))
                .method_46434(field_22789 / 2 - 100, field_22790 / 4 + 156, 200, 20)
                .method_46431());
    }
}
