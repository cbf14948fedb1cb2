/** Stand-in for Minecraft's ChatScreen (class_408): the vanilla chat input. */
package net.minecraft;

public class class_408 extends class_437 {
    private final String initial;

    public class_408(String initial) {
        super(class_2561.method_43471("chat_screen.title"));
        this.initial = initial;
    }

    /**
     * Enter sends nothing here, unlike Minecraft, where it sends the message.
     */
    @Override
    protected void method_25426() {
        class_342 field = method_37063(new class_342(field_22793, 4, field_22790 - 12, field_22789 - 8, 12, class_2561.method_43471("chat.editBox")));
        field.method_1880(256);
        field.method_1852(initial);
        method_25395(field);
    }
}
