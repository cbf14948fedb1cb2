/** Stand-in for Minecraft's EntryListWidget (class_350): a scrolling list of entries with one selected. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_350<E extends class_350.class_351<E>> extends class_339 {
    protected final int field_22741;
    private final List<E> entries = new ArrayList<>();
    private E selected;
    private double scroll;

    public class_350(class_310 client, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, class_2561.method_43473());
        this.field_22741 = itemHeight;
    }

    public List<E> method_25396() {
        return entries;
    }

    protected int method_25321(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    protected void method_25339() {
        entries.clear();
        selected = null;
    }

    public void method_25313(E entry) {
        selected = entry;
    }

    public E method_25334() {
        return selected;
    }

    private void layoutEntries() {
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).setBounds(method_46426() + 2, method_46427() + 4 + i * field_22741 - (int) scroll,
                    method_25368() - 4, field_22741);
        }
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Entry bounds are recomputed from scroll on every render and click, starting 4 px below
        // the top with 2 px side insets; no scrollbar is drawn, unlike Minecraft's list.
        layoutEntries();
        method_57715(context);
        context.method_44379(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364());
        for (E entry : entries) {
            if (entry.method_46427() + entry.method_25364() < method_46427() || entry.method_46427() > method_46427() + method_25364()) {
                continue;
            }
            if (entry == selected) {
                method_44398(context, entry, method_25370() ? 0xFFFFFFFF : 0xFF808080);
            }
            method_44397(context, mouseX, mouseY, delta, entry);
        }
        context.method_44380();
        method_57713(context);
    }

    protected void method_57715(class_332 context) {
        // A flat half-transparent black fill stands in for the game's textured list background.
        context.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(), 0x80000000);
    }

    protected void method_57713(class_332 context) {
        // Flat grey bars replace Minecraft's separator textures.
        context.method_25294(method_46426(), method_46427() - 2, method_46426() + method_25368(), method_46427(), 0xFF5A5A5A);
        context.method_25294(method_46426(), method_46427() + method_25364(), method_46426() + method_25368(), method_46427() + method_25364() + 2, 0xFF5A5A5A);
    }

    protected void method_44398(class_332 context, E entry, int color) {
        int x = entry.method_46426(), y = entry.method_46427();
        context.method_25294(x, y, x + entry.method_25368(), y + entry.method_25364(), color);
        context.method_25294(x + 1, y + 1, x + entry.method_25368() - 1, y + entry.method_25364() - 1, 0xFF000000);
    }

    protected void method_44397(class_332 context, int mouseX, int mouseY, float delta, E entry) {
        entry.method_25343(context, mouseX, mouseY, entry.method_25405(mouseX, mouseY), delta);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (!field_22764 || !method_25405(click.comp_4798(), click.comp_4799())) {
            return false;
        }
        layoutEntries();
        for (E entry : entries) {
            if (entry.method_25405(click.comp_4798(), click.comp_4799())) {
                method_25313(entry);
                entry.method_25402(click, doubled);
                return true;
            }
        }
        return true;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        double max = Math.max(0, entries.size() * field_22741 + 8 - method_25364());
        scroll = Math.max(0, Math.min(max, scroll - vertical * field_22741 / 2.0));
        return true;
    }

    @Override
    protected void method_47399(class_6382 builder) {}

    /** Stand-in for EntryListWidget.Entry (class_350$class_351). */
    public abstract static class class_351<E extends class_351<E>> implements class_364, class_8021 {
        private int x, y, width, height;
        private boolean focused;

        void setBounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public abstract void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float delta);

        public int method_73382() {
            return y + 2;
        }

        public int method_73389() {
            return x + width - 2;
        }

        @Override public int method_46426() { return x; }
        @Override public int method_46427() { return y; }
        @Override public int method_25368() { return width; }
        @Override public int method_25364() { return height; }
        @Override public void method_25365(boolean focused) { this.focused = focused; }
        @Override public boolean method_25370() { return focused; }

        @Override
        public boolean method_25405(double mouseX, double mouseY) {
            return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        }
    }
}
