/** Stand-in for Minecraft's Camera (class_4184): the player's eye, and a plain perspective projection onto the screen. */
package net.minecraft;

import org.joml.Vector3f;

public class class_4184 {
    private class_243 pos = new class_243(0, 0, 0);
    private float yaw;
    private float pitch;

    public void update(class_1297 entity) {
        // Fixed 1.62 eye height, unlike Minecraft, which asks the entity.
        pos = new class_243(entity.method_23317(), entity.method_23318() + 1.62, entity.method_23321());
        // Pitch is never set and stays 0, unlike Minecraft's camera.
        yaw = entity.method_73188();
    }

    public class_243 method_71156() { return pos; }
    public float method_19330() { return yaw; }
    public float method_19329() { return pitch; }

    /** Screen position of a camera-relative point, or null behind the camera. */
    public float[] project(float x, float y, float z, float fov, int width, int height) {
        double yr = Math.toRadians(yaw), pr = Math.toRadians(pitch);
        Vector3f f = new Vector3f((float) (-Math.sin(yr) * Math.cos(pr)), (float) -Math.sin(pr), (float) (Math.cos(yr) * Math.cos(pr)));
        Vector3f right = f.cross(new Vector3f(0, 1, 0), new Vector3f()).normalize();
        Vector3f up = right.cross(f, new Vector3f());
        Vector3f p = new Vector3f(x, y, z);
        float depth = p.dot(f);
        if (depth < 0.05f) {
            return null;
        }
        float k = (float) (height / 2.0 / Math.tan(Math.toRadians(fov) / 2));
        return new float[]{width / 2f + p.dot(right) / depth * k, height / 2f - p.dot(up) / depth * k};
    }
}
