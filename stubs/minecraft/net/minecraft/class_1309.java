/** Stand-in for Minecraft's LivingEntity (class_1309): health, status effects and equipment. */
package net.minecraft;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public abstract class class_1309 extends class_1297 {
    private final Map<Object, class_1293> effects = new LinkedHashMap<>();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private float health = 20.0F;

    protected class_1309(UUID uuid, double width, double height) {
        super(uuid, width, height);
    }

    public float method_6032() {
        return health;
    }

    public void setHealth(float health) {
        // No clamping here; Minecraft clamps health between 0 and the maximum health.
        this.health = health;
    }

    @Override
    public boolean method_5805() {
        return health > 0.0F;
    }

    public Collection<class_1293> method_6026() {
        return effects.values();
    }

    /** Adds an effect, replacing one of the same type. */
    public void addEffect(class_1293 effect) {
        effects.put(effect.method_5579().method_40230(), effect);
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.EMPTY);
    }

    public void equip(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }
}
