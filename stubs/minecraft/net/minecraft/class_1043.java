/** Stand-in for Minecraft's NativeImageBackedTexture (class_1043). */
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 extends class_1044 {
    private final class_1011 image;
    public boolean uploaded;

    public class_1043(Supplier<String> name, class_1011 image) {
        this.image = image;
    }

    public void method_4524() {
        uploaded = true;
    }

    public class_1011 image() {
        return image;
    }
}
