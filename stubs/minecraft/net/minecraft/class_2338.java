/** Stand-in for Minecraft's BlockPos (class_2338): plain behaviour so the mod's code runs. */
package net.minecraft;

public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    /** Stand-in for BlockPos.Mutable (class_2338.class_2339). */
    public static class class_2339 extends class_2338 {
        public class_2339(int x, int y, int z) {
            super(x, y, z);
        }

        public class_2339 method_33098(int y) {
            this.y = y;
            return this;
        }
    }
}
