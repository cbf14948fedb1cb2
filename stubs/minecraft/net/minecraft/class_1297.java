/** Stand-in for Minecraft's Entity (class_1297): position, box, yaw, uuid and id. */
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    private static int lastId;

    private final int id = ++lastId;
    private final UUID uuid;
    private final double width, height;
    private double x, y, z;
    private float yaw;

    protected class_1297(UUID uuid, double width, double height) {
        this.uuid = uuid;
        this.width = width;
        this.height = height;
    }

    /** The entity id (the world's method_8469 finds it). */
    public int id() {
        return id;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public int method_31477() { return class_3532.method_15357(x); }
    public int method_31478() { return class_3532.method_15357(y); }
    public int method_31479() { return class_3532.method_15357(z); }

    public class_2338 method_24515() {
        return new class_2338(method_31477(), method_31478(), method_31479());
    }

    public class_238 method_5829() {
        return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public UUID method_5667() {
        return uuid;
    }

    public String method_5845() {
        return uuid.toString();
    }

    public boolean method_5805() {
        // Always true here; Minecraft's Entity counts as alive until it is removed.
        return true;
    }

    public float method_73188() {
        return yaw;
    }
}
