/** Stand-in for Minecraft's AbstractBlock (class_4970): holds the block state base. */
package net.minecraft;

import java.util.List;
import java.util.Map;

public abstract class class_4970 {
    /** Stand-in for AbstractBlock.AbstractBlockState (class_4970.class_4971): map colour, air, fluid, shape. */
    public abstract static class class_4971 extends class_2688 {
        final String id;
        final class_3620 mapColor;
        final boolean air;
        final class_3610 fluid;
        final class_265 shape;

        protected class_4971(String id, class_3620 mapColor, boolean air, boolean fluid,
                             Map<class_2769<?>, Comparable<?>> values) {
            super(values);
            this.id = id;
            this.mapColor = mapColor;
            this.air = air;
            this.fluid = new class_3610(fluid ? id : null);
            // Every solid state gets a full cube and air or fluid none, ignoring world and pos,
            // unlike Minecraft, where each block gives its own shape.
            this.shape = air || fluid ? new class_265(List.of()) : class_259.method_1077();
        }

        public class_3620 method_26205(class_1922 world, class_2338 pos) {
            return mapColor;
        }

        public boolean method_26215() {
            return air;
        }

        public class_265 method_26218(class_1922 world, class_2338 pos) {
            return shape;
        }

        public class_3610 method_26227() {
            return fluid;
        }
    }
}
