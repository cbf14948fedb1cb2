/** Stand-in for Minecraft's CheckboxWidget (class_4286): a box that toggles. */
package net.minecraft;

public class class_4286 extends class_4264 {
    private boolean checked;

    public class_4286(int x, int y, int size, class_2561 message, boolean checked) {
        super(x, y, size, size, message);
        this.checked = checked;
    }

    @Override
    public void method_25306() {
        checked = !checked;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        method_75794(context);
        int x = method_46426(), y = method_46427(), s = method_25368();
        if (checked) {
            // A filled white square marks the check, not Minecraft's sprite.
            context.method_25294(x + 4, y + 4, x + s - 4, y + s - 4, 0xFFFFFFFF);
        }
        context.method_51433(class_310.method_1551().field_1772, method_25369().getString(), x + s + 4, y + (s - 8) / 2, 0xFFE0E0E0, true);
    }
}
