/** Stand-in for Minecraft's AddServerScreen (class_422): name and address of a saved server. */
package net.minecraft;

public class class_422 extends class_437 {
    private final class_437 parent;
    private final class_641 servers;
    private final class_642 editing;
    private class_342 name;
    private class_342 address;

    public class_422(class_437 parent, class_641 servers, class_642 editing) {
        super(class_2561.method_43471("addServer.title"));
        this.parent = parent;
        this.servers = servers;
        this.editing = editing;
    }

    @Override
    protected void method_25426() {
        name = method_37063(new class_342(field_22793, field_22789 / 2 - 100, 66, 200, 20, class_2561.method_43471("addServer.enterName")));
        address = method_37063(new class_342(field_22793, field_22789 / 2 - 100, 106, 200, 20, class_2561.method_43471("addServer.enterIp")));
        name.method_1880(128);
        address.method_1880(128);
        if (editing != null) {
            name.method_1852(editing.field_3752);
            address.method_1852(editing.field_3761);
        }
        // Always active, and it adds and saves directly; in Minecraft it needs a valid address and
        // the parent saves through a callback.
        method_37063(class_4185.method_46430(class_2561.method_43471("addServer.add"), b -> {
            class_642 info = editing != null ? editing : new class_642("", "", class_642.class_8678.field_45611);
            info.field_3752 = name.method_1882();
            info.field_3761 = address.method_1882();
            if (editing == null) {
                servers.method_2988(info, false);
            }
            servers.method_2987();
            method_25419();
        }).method_46434(field_22789 / 2 - 100, field_22790 / 4 + 96 + 18, 200, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), b -> method_25419())
                .method_46434(field_22789 / 2 - 100, field_22790 / 4 + 120 + 18, 200, 20).method_46431());
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
