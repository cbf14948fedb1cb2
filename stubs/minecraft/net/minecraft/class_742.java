/** Stand-in for Minecraft's AbstractClientPlayerEntity (class_742): any player in the client world. */
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_742 extends class_1657 {
    /** Does not add itself: the world takes it with addEntity. */
    public class_742(class_638 world, GameProfile profile) {
        super(profile);
    }
}
