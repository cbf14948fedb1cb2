/** Stand-in for Minecraft's GameMenuScreen (class_433): the pause menu. */
package net.minecraft;

public class class_433 extends class_437 {
    public class_433() {
        super(class_2561.method_43471("menu.game"));
    }

    @Override
    protected void method_25426() {
        method_20543();
    }

    private void method_20543() {
        int x = field_22789 / 2 - 102, y = field_22790 / 4 + 8;
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.returnToGame"), b -> field_22787.method_1507(null))
                .method_46434(x, y, 204, 20).method_46431());
        String[] keys = {"gui.advancements", "gui.stats", "menu.sendFeedback", "menu.reportBugs", "menu.options", "menu.shareToLan"};
        for (int i = 0; i < keys.length; i++) {
            class_4185 button = method_37063(class_4185.method_46430(class_2561.method_43471(keys[i]), b -> {})
                    .method_46434(x + (i % 2) * 106, y + 24 + (i / 2) * 24, 98, 20).method_46431());
            // Inactive, with empty actions, unlike Minecraft, where each button opens its screen.
            button.field_22763 = false;
        }
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.disconnect"), b -> field_22787.disconnect(new class_442()))
                .method_46434(x, y + 96, 204, 20).method_46431());
    }
}
