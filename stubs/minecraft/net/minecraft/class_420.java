/** Stand-in for Minecraft's DirectConnectScreen (class_420): type an address, then join it. */
package net.minecraft;

public class class_420 extends class_437 {
    private final class_437 parent;
    private final class_642 server;
    private class_342 address;

    public class_420(class_437 parent, class_642 server) {
        super(class_2561.method_43471("selectServer.direct"));
        this.parent = parent;
        this.server = server;
    }

    @Override
    protected void method_25426() {
        address = method_37063(new class_342(field_22793, field_22789 / 2 - 100, 116, 200, 20, class_2561.method_43471("addServer.enterIp")));
        method_25395(address);
        // Always active, even with an empty address, unlike Minecraft, which enables it only for a
        // valid address.
        method_37063(class_4185.method_46430(class_2561.method_43471("selectServer.select"), b -> {
            server.field_3761 = address.method_1882();
            server.field_3752 = address.method_1882();
            class_412.method_36877(parent, field_22787, class_639.method_2950(server.field_3761), server, false, null);
        }).method_46434(field_22789 / 2 - 100, field_22790 / 4 + 96 + 12, 200, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), b -> method_25419())
                .method_46434(field_22789 / 2 - 100, field_22790 / 4 + 120 + 12, 200, 20).method_46431());
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
