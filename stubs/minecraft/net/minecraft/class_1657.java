/** Stand-in for Minecraft's PlayerEntity (class_1657): a 0.6x1.8 living entity with a game profile. */
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;

    protected class_1657(GameProfile profile) {
        super(profile.id(), 0.6, 1.8);
        this.profile = profile;
    }

    public GameProfile profile() {
        return profile;
    }
}
