/** Stand-in for Minecraft's VertexConsumer (class_4588). */
package net.minecraft;

public interface class_4588 {
    class_4588 method_22912(float x, float y, float z);

    class_4588 method_39415(int argb);

    class_4588 method_22913(float u, float v);

    class_4588 method_22922(int overlay);

    class_4588 method_60803(int light);

    class_4588 method_22914(float x, float y, float z);

    default class_4588 method_1336(int red, int green, int blue, int alpha) {
        return method_39415(alpha << 24 | red << 16 | green << 8 | blue);
    }

    default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
        org.joml.Vector3f v = entry.method_23761().transformPosition(x, y, z, new org.joml.Vector3f());
        return method_22912(v.x, v.y, v.z);
    }

    default class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
        // The result is not normalized, unlike Minecraft, which normalizes it after a non-uniform
        // scale.
        org.joml.Vector3f n = entry.method_23762().transform(x, y, z, new org.joml.Vector3f());
        return method_22914(n.x, n.y, n.z);
    }
}
