/** Stand-in for Minecraft's InputUtil (class_3675): key types and keys. */
package net.minecraft;

public final class class_3675 {
    private class_3675() {}

    /** Stand-in for InputUtil.Type (class_3675$class_307). */
    public enum class_307 {
        field_1668, field_1671, field_1672
    }

    /** Stand-in for InputUtil.Key (class_3675$class_306). */
    public record class_306(class_307 type, int code) {
        public class_307 method_1442() {
            return type;
        }

        public int method_1444() {
            return code;
        }
    }
}
