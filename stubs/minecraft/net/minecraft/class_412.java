/** Stand-in for Minecraft's ConnectScreen (class_412): connecting is the launcher's join of a client world. */
package net.minecraft;

public class class_412 extends class_437 {
    private class_412() {
        super(class_2561.method_43471("connect.connecting"));
    }

    /**
     * Opens no connecting screen and ignores screen, address, quickPlay and cookies.
     */
    public static void method_36877(class_437 screen, class_310 client, class_639 address, class_642 info, boolean quickPlay, class_9112 cookies) {
        client.joinServer(info);
    }
}
