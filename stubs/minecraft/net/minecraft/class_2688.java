/** Stand-in for Minecraft's State (class_2688): property values. */
package net.minecraft;

import java.util.Map;

public class class_2688 {
    final Map<class_2769<?>, Comparable<?>> values;

    protected class_2688(Map<class_2769<?>, Comparable<?>> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("no property " + property);
        }
        return (T) value;
    }

    public boolean method_28498(class_2769<?> property) {
        return values.containsKey(property);
    }
}
