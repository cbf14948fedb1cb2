/** Stand-in for Minecraft's TextFieldWidget (class_342): one line of editable text. */
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 font;
    private String text = "";
    private int maxLength = 32;
    private boolean drawsBackground = true;
    private Consumer<String> listener;
    private class_2561 placeholder;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (listener != null) {
            listener.accept(this.text);
        }
    }

    public String method_1882() {
        return text;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    public void method_1858(boolean drawsBackground) {
        this.drawsBackground = drawsBackground;
    }

    public void method_1863(Consumer<String> listener) {
        this.listener = listener;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        boolean inside = field_22764 && method_25405(click.comp_4798(), click.comp_4799());
        method_25365(inside);
        return inside;
    }

    @Override
    public boolean method_25400(class_11905 input) {
        // There is no cursor or selection: a typed code point always goes at the end and nothing
        // is filtered, unlike Minecraft's field, which inserts at the cursor and rejects invalid
        // characters.
        if (!method_25370() || text.length() >= maxLength) {
            return false;
        }
        method_1852(text + Character.toString(input.codepoint()));
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (method_25370() && input.comp_4795() == 259 && !text.isEmpty()) {
            method_1852(text.substring(0, text.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427();
        if (drawsBackground) {
            context.method_25294(x - 1, y - 1, x + method_25368() + 1, y + method_25364() + 1, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
            context.method_25294(x, y, x + method_25368(), y + method_25364(), 0xFF000000);
        }
        int ty = y + (method_25364() - 8) / 2;
        if (text.isEmpty() && placeholder != null && !method_25370()) {
            context.method_51433(font, placeholder.getString(), x + 4, ty, 0xFF707070, true);
        } else {
            // Shows the text from its start, trimmed to the width, with a steady "_" while
            // focused, instead of scrolling to a blinking cursor.
            context.method_51433(font, font.method_27523(text, method_25368() - 8) + (method_25370() ? "_" : ""), x + 4, ty, 0xFFE0E0E0, true);
        }
    }

    @Override
    protected void method_47399(class_6382 builder) {}
}
