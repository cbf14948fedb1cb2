/** Stand-in for Minecraft's BlockHitResult (class_3965): a hit (or miss) at a block. */
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2338 pos;
    private final class_239.class_240 type;

    /**
     * Keeps no hit side or exact position vector, which Minecraft's BlockHitResult has.
     */
    public class_3965(class_2338 pos, class_239.class_240 type) {
        this.pos = pos;
        this.type = type;
    }

    @Override
    public class_239.class_240 method_17783() {
        return type;
    }

    public class_2338 method_17777() {
        return pos;
    }
}
