/** Stand-in for Minecraft's MinecraftServer (unobfuscated name): the save's properties. */
package net.minecraft.server;

import net.minecraft.class_5219;

public abstract class MinecraftServer {
    private final class_5219 saveProperties;

    protected MinecraftServer(String levelName) {
        this.saveProperties = () -> levelName;
    }

    public class_5219 method_27728() {
        return saveProperties;
    }
}
