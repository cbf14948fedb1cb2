/** Stand-in for Minecraft's PlayerEntityRenderer (class_1007): a player's state with its id and name tag. */
package net.minecraft;

public class class_1007 extends class_897<class_742, class_10055> {
    @Override
    protected class_10055 method_55269() {
        return new class_10055();
    }

    @Override
    public void method_62354(class_742 player, class_10055 state, float tickProgress) {
        super.method_62354(player, state, tickProgress);
        state.field_53528 = player.id();
        state.field_53337 = class_2561.method_43470(player.profile().name());
    }
}
