/** Stand-in for Minecraft's GameRenderer (class_757): the camera and the field of view. */
package net.minecraft;

public class class_757 {
    private final class_310 client;
    private final class_4184 camera = new class_4184();
    private float field_4019 = 1f;
    private float lastFovMultiplier = 1f;

    public class_757(class_310 client) {
        this.client = client;
    }

    public class_4184 method_19418() {
        return camera;
    }

    public void method_3199() {
        lastFovMultiplier = field_4019;
        // Eases halfway to a fixed target of 1; the game's target follows the player's state.
        field_4019 += (1f - field_4019) * 0.5f;
        field_4019 = class_3532.method_15363(field_4019, 0.1f, 1.5f);
    }

    private float method_3196(class_4184 camera, float tickProgress, boolean changingFov) {
        float fov = 70f;
        if (changingFov) {
            fov = client.field_1690.method_41808().method_41753() * class_3532.method_16439(tickProgress, lastFovMultiplier, field_4019);
        }
        return fov;
    }

    /** The field of view the world pass uses. */
    public float fov() {
        return method_3196(camera, 1f, true);
    }

    /** The field of view the hand pass uses. */
    public float handFov() {
        return method_3196(camera, 1f, false);
    }
}
