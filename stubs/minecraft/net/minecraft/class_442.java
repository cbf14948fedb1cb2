/** Stand-in for Minecraft's TitleScreen (class_442). */
package net.minecraft;

public class class_442 extends class_437 {
    public class_442() {
        super(class_2561.method_43471("narrator.screen.title"));
    }

    @Override
    protected void method_25426() {
        int y = field_22790 / 4 + 48;
        class_4185 single = method_37063(class_4185.method_46430(class_2561.method_43471("menu.singleplayer"), b -> {})
                .method_46434(field_22789 / 2 - 100, y, 200, 20).method_46431());
        // Singleplayer and Options are inactive with empty actions, unlike Minecraft, where they
        // open their screens.
        single.field_22763 = false;
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.multiplayer"),
                b -> field_22787.method_1507(new class_500(this))).method_46434(field_22789 / 2 - 100, y + 24, 200, 20).method_46431());
        class_4185 options = method_37063(class_4185.method_46430(class_2561.method_43471("menu.options"), b -> {})
                .method_46434(field_22789 / 2 - 100, y + 72 + 12, 98, 20).method_46431());
        options.field_22763 = false;
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.quit"), b -> field_22787.method_1592())
                .method_46434(field_22789 / 2 + 2, y + 72 + 12, 98, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_51448().pushMatrix();
        context.method_51448().translate(field_22789 / 2f, 40f);
        context.method_51448().scale(4f, 4f);
        // Scaled text replaces Minecraft's logo texture.
        context.method_51433(field_22793, "MINECRAFT", -field_22793.method_1727("MINECRAFT") / 2, 0, 0xFFE0E0E0, true);
        context.method_51448().popMatrix();
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {
    }
}
