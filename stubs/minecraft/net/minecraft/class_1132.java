/** Stand-in for Minecraft's IntegratedServer (class_1132): the singleplayer world's server. */
package net.minecraft;

public class class_1132 extends net.minecraft.server.MinecraftServer {
    public class_1132(String levelName) {
        super(levelName);
    }
}
