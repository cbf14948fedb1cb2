/** Stand-in for Minecraft's EntityRenderer (class_897): builds an entity's render state. */
package net.minecraft;

public class class_897<T extends class_1297, S extends class_10017> {
    @SuppressWarnings("unchecked")
    protected S method_55269() {
        return (S) new class_10017();
    }

    public final S method_62425(T entity, float tickProgress) {
        S state = method_55269();
        method_62354(entity, state, tickProgress);
        return state;
    }

    /**
     * tickProgress is ignored, so positions are current rather than blended from the last tick as
     * in the game.
     */
    public void method_62354(T entity, S state, float tickProgress) {
        state.x = entity.method_23317();
        state.y = entity.method_23318();
        state.z = entity.method_23321();
        state.light = class_761.method_23793(class_761.class_10948.field_58200, class_310.method_1551().field_1687, null, entity.method_24515());
    }
}
