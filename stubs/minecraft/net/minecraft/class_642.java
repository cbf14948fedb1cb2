/** Stand-in for Minecraft's ServerInfo (class_642): a server's name, address and last status. */
package net.minecraft;

public class class_642 {
    public String field_3752;
    public String field_3761;
    public class_2561 field_3753;
    public class_2561 field_3757;
    public long field_3758 = -1;
    private final class_8678 type;
    private class_9083 status = class_9083.field_47881;

    public class_642(String name, String address, class_8678 type) {
        this.field_3752 = name;
        this.field_3761 = address;
        this.type = type;
    }

    public void method_55824(class_9083 status) {
        this.status = status;
    }

    /** Stand-in for ServerInfo.ServerType (class_642$class_8678). */
    public enum class_8678 {
        /**
         * The game's enum has more server types; only this one exists here.
         */
        field_45611
    }

    /** Stand-in for ServerInfo.Status (class_642$class_9083). */
    public enum class_9083 {
        field_47881, field_47884
    }
}
