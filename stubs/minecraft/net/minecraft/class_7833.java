/** Stand-in for Minecraft's RotationAxis (class_7833): rotations about x, y and z as joml quaternions. */
package net.minecraft;

import org.joml.Quaternionf;

public interface class_7833 {
    class_7833 field_40714 = deg -> new Quaternionf().rotationX((float) Math.toRadians(deg));
    class_7833 field_40716 = deg -> new Quaternionf().rotationY((float) Math.toRadians(deg));
    class_7833 field_40718 = deg -> new Quaternionf().rotationZ((float) Math.toRadians(deg));

    Quaternionf rotationDegrees(float degrees);
}
