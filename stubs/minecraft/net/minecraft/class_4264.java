/** Stand-in for Minecraft's PressableWidget (class_4264): a button background and its centred label. */
package net.minecraft;

public abstract class class_4264 extends class_339 {
    protected class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public abstract void method_25306();

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        method_75794(context);
        class_327 font = class_310.method_1551().field_1772;
        String label = method_25369().getString();
        context.method_51433(font, label, method_46426() + (method_25368() - font.method_1727(label)) / 2,
                method_46427() + (method_25364() - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }

    protected final void method_75794(class_332 context) {
        int x = method_46426(), y = method_46427();
        // Flat rectangles replace Minecraft's textured button sprites.
        context.method_25294(x, y, x + method_25368(), y + method_25364(), method_49606() ? 0xFFFFFFFF : 0xFF000000);
        context.method_25294(x + 1, y + 1, x + method_25368() - 1, y + method_25364() - 1, field_22763 ? 0xFF6F6F6F : 0xFF2C2C2C);
    }

    @Override
    public void method_25348(class_11909 click, boolean doubled) {
        method_25306();
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Keypad Enter is not accepted and no click sound plays, unlike Minecraft.
        if (field_22763 && field_22764 && method_25370() && (input.comp_4795() == 257 || input.comp_4795() == 32)) {
            method_25306();
            return true;
        }
        return false;
    }

    @Override
    protected void method_47399(class_6382 builder) {}
}
