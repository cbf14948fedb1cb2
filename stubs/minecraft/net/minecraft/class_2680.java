/** Stand-in for Minecraft's BlockState (class_2680): a block id with its map colour and property values. */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2680 extends class_4970.class_4971 {
    /** Air and fluids (water, lava) get an empty outline, every other block a full cube. */
    public class_2680(String id, class_3620 mapColor, boolean air, boolean fluid,
                      Map<class_2769<?>, Comparable<?>> values) {
        super(id, mapColor, air, fluid, values);
    }

    /** A copy with one property set. */
    public class_2680 with(class_2769<?> property, Comparable<?> value) {
        Map<class_2769<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return new class_2680(id, mapColor, air, !fluid.method_15769(), next);
    }
}
