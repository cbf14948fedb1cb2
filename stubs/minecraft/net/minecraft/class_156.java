/** Stand-in for Minecraft's Util (class_156): the operating-system opener records what it is handed and prints it. */
package net.minecraft;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class class_156 {
    private class_156() {}

    public static class_158 method_668() {
        return class_158.field_1133;
    }

    /** Stand-in for Util.OperatingSystem (class_156$class_158). */
    public enum class_158 {
        field_1133;

        public static final List<File> OPENED = new ArrayList<>();

        public void method_672(File file) {
            // Records and prints only; Minecraft hands the file to the system's opener.
            OPENED.add(file);
            System.out.println("[open] " + file.getAbsolutePath());
        }
    }
}
