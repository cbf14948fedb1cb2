/** Stand-in for Minecraft's DrawContext (class_332): paints fills, gradients and text into the frame image, through its matrix and scissor. */
package net.minecraft;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    private final Graphics2D g;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(32);
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final List<String> texts;

    public class_332(BufferedImage image, List<String> texts) {
        this.g = image.createGraphics();
        this.g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        this.texts = texts;
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    private Rectangle rect(float x1, float y1, float x2, float y2) {
        Vector2f a = matrices.transformPosition(Math.min(x1, x2), Math.min(y1, y2), new Vector2f());
        Vector2f b = matrices.transformPosition(Math.max(x1, x2), Math.max(y1, y2), new Vector2f());
        int left = Math.round(Math.min(a.x, b.x)), top = Math.round(Math.min(a.y, b.y));
        return new Rectangle(left, top, Math.round(Math.max(a.x, b.x)) - left, Math.round(Math.max(a.y, b.y)) - top);
    }

    private void clip() {
        g.setClip(scissors.isEmpty() ? null : scissors.peek());
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        Rectangle r = rect(x1, y1, x2, y2);
        clip();
        g.setPaint(new Color(color, true));
        g.fillRect(r.x, r.y, r.width, r.height);
    }

    public void method_25296(int x1, int y1, int x2, int y2, int top, int bottom) {
        Rectangle r = rect(x1, y1, x2, y2);
        clip();
        g.setPaint(new GradientPaint(0, r.y, new Color(top, true), 0, r.y + r.height, new Color(bottom, true)));
        g.fillRect(r.x, r.y, r.width, r.height);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        Rectangle r = rect(x1, y1, x2, y2);
        scissors.push(scissors.isEmpty() ? r : r.intersection(scissors.peek()));
    }

    public void method_44380() {
        scissors.pop();
    }

    public void method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        if (text == null || text.isEmpty() || (color >>> 24) == 0) {
            return;
        }
        Vector2f p = matrices.transformPosition(x, y, new Vector2f());
        float scale = new Vector2f(matrices.m00(), matrices.m01()).length();
        clip();
        if (shadow) {
            font.draw(g, text, p.x + scale, p.y + scale, scale, (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2));
        }
        font.draw(g, text, p.x, p.y, scale, color);
        // Every drawn string is also logged to texts as rounded screen x, y and the text, which
        // Minecraft's DrawContext does not do.
        texts.add(Math.round(p.x) + " " + Math.round(p.y) + " " + text);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        // Paints a 12 px square coloured from the stack's toString hash instead of rendering the
        // item as Minecraft does.
        method_25294(x + 2, y + 2, x + 14, y + 14, 0xFF000000 | (stack.toString().hashCode() & 0x7F7F7F) | 0x404040);
    }
}
