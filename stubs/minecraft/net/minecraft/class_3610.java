/** Stand-in for Minecraft's FluidState (class_3610): the fluid a block holds, if any. */
package net.minecraft;

public class class_3610 {
    /** The fluid block's id, e.g. "minecraft:water"; null for no fluid. */
    private final String fluid;

    class_3610(String fluid) {
        this.fluid = fluid;
    }

    public boolean method_15769() {
        return fluid == null;
    }

    /** In the tag when the tag names this fluid. */
    public boolean method_15767(class_6862 tag) {
        // Matches only a fluid whose id equals the tag id, not real tag membership.
        return tag.id().equals(fluid);
    }
}
