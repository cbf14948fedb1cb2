/** Stand-in for Minecraft's ThreePartsLayoutWidget (class_8132): header, body and footer heights of a screen. */
package net.minecraft;

public class class_8132 implements class_8133 {
    private final class_437 screen;
    private int headerHeight;
    private final int footerHeight;
    private int bodyTop;
    private int bodyHeight;

    public class_8132(class_437 screen, int headerHeight, int footerHeight) {
        this.screen = screen;
        this.headerHeight = headerHeight;
        this.footerHeight = footerHeight;
    }

    public void method_48995(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public int method_57727() {
        return bodyHeight;
    }

    public int bodyTop() {
        return bodyTop;
    }

    @Override
    public void method_48222() {
        // Computes only the heights; the game also positions the header, body and footer widgets.
        bodyTop = headerHeight;
        bodyHeight = screen.field_22790 - headerHeight - footerHeight;
    }
}
