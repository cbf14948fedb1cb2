/** Stand-in for Minecraft's DisconnectedScreen (class_419): the reason and the way back to its parent. */
package net.minecraft;

public class class_419 extends class_437 {
    private final class_437 field_2456;
    private final class_2561 reason;

    public class_419(class_437 parent, class_2561 title, class_2561 reason) {
        super(title);
        this.field_2456 = parent;
        this.reason = reason;
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.toMenu"), b -> field_22787.method_1507(field_2456))
                .method_46434(field_22789 / 2 - 100, field_22790 / 2 + 20, 200, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_51433(field_22793, field_22785.getString(), (field_22789 - field_22793.method_1727(field_22785.getString())) / 2, field_22790 / 2 - 30, 0xFFAAAAAA, true);
        // The reason is drawn on one line without wrapping, unlike Minecraft, which wraps it.
        context.method_51433(field_22793, reason.getString(), (field_22789 - field_22793.method_1727(reason.getString())) / 2, field_22790 / 2 - 10, 0xFFFFFFFF, true);
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
