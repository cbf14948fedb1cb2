/** Stand-in for Minecraft's MultiplayerScreen (class_500): the saved server list with join, add, edit and delete. */
package net.minecraft;

public class class_500 extends class_437 {
    private final class_437 field_3049;
    private final class_8132 field_62178 = new class_8132(this, 33, 60);
    protected class_4267 field_3043;
    private class_641 field_3040;
    private class_642 field_3051;
    private class_4185 field_3050;
    private class_4185 field_3041;
    private class_4185 field_3047;

    public class_500(class_437 parent) {
        super(class_2561.method_43471("multiplayer.title"));
        this.field_3049 = parent;
    }

    @Override
    protected void method_25426() {
        field_3040 = new class_641(field_22787);
        field_3040.method_2981();
        field_62178.method_48222();
        field_3043 = method_37063(new class_4267(this, field_22787, field_22789, field_62178.method_57727(), field_62178.bodyTop(), 36));
        field_3043.method_20125(field_3040);
        int x = field_22789 / 2 - 154, y = field_22790 - 52;
        field_3050 = method_37063(class_4185.method_46430(class_2561.method_43471("selectServer.select"), b -> {
            if (field_3051 != null) {
                method_2548(field_3051);
            }
        }).method_46434(x, y, 100, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("selectServer.direct"),
                b -> field_22787.method_1507(new class_420(this, new class_642("", "", class_642.class_8678.field_45611))))
                .method_46434(x + 104, y, 100, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("selectServer.add"),
                b -> field_22787.method_1507(new class_422(this, field_3040, null)))
                .method_46434(x + 208, y, 100, 20).method_46431());
        field_3041 = method_37063(class_4185.method_46430(class_2561.method_43471("selectServer.edit"), b -> {
            if (field_3051 != null) {
                // The entry is edited in place, while Minecraft edits a copy and applies it only
                // when confirmed.
                field_22787.method_1507(new class_422(this, field_3040, field_3051));
            }
        }).method_46434(x, y + 24, 74, 20).method_46431());
        // Deletes at once, with no confirmation screen as in Minecraft.
        field_3047 = method_37063(class_4185.method_46430(class_2561.method_43471("selectServer.delete"), b -> {
            if (field_3051 != null) {
                field_3040.method_2983(field_3051);
                field_3040.method_2987();
                field_22787.method_1507(this);
            }
        }).method_46434(x + 78, y + 24, 74, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("selectServer.refresh"),
                b -> field_22787.method_1507(this)).method_46434(x + 156, y + 24, 74, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.back"),
                b -> method_25419()).method_46434(x + 234, y + 24, 74, 20).method_46431());
        method_20121();
    }

    @Override
    protected void method_48640() {
        field_62178.method_48222();
        if (field_3043 != null) {
            field_3043.method_55444(field_22789, field_62178.method_57727(), 0, field_62178.bodyTop());
        }
    }

    @Override
    public void method_25393() {
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(field_3049);
    }

    public void method_20121() {
        class_4267.class_504 entry = field_3043 == null ? null : field_3043.method_25334();
        field_3051 = entry instanceof class_4267.class_4270 server ? server.method_20133() : null;
        boolean selected = field_3051 != null;
        if (field_3050 != null) {
            field_3050.field_22763 = selected;
            field_3041.field_22763 = selected;
            field_3047.field_22763 = selected;
        }
    }

    public void method_2548(class_642 info) {
        class_412.method_36877(this, field_22787, class_639.method_2950(info.field_3761), info, false, null);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_51433(field_22793, field_22785.getString(), (field_22789 - field_22793.method_1727(field_22785.getString())) / 2, 12, 0xFFFFFFFF, true);
    }
}
