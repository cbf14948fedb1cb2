/** Stand-in for Minecraft's TextRenderer (class_327): fixed glyph advances, drawn with a system font. */
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

public class class_327 {
    public final int field_2000 = 9;
    private static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 9);

    private static int advance(int c) {
        return switch (c) {
            case ' ', 'I', 't', '[', ']' -> 4;
            case 'i', '!', '.', ',', ':', ';', '|', '\'' -> 2;
            case 'l', '`' -> 3;
            case 'f', 'k', '<', '>', '(', ')', '{', '}', '"', '*' -> 5;
            default -> 6;
        };
    }

    public int method_1727(String text) {
        return text == null ? 0 : text.codePoints().map(class_327::advance).sum();
    }

    public String method_27523(String text, int width) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            w += advance(text.charAt(i));
            if (w > width) {
                return text.substring(0, i);
            }
        }
        return text;
    }

    /** Paints the text at a baseline 7 px under y, each glyph at its advance, scaled by the given factor. */
    void draw(Graphics2D g, String text, float x, float y, float scale, int color) {
        // Draws each code point with an AWT sans-serif font rather than Minecraft's glyph
        // textures; only the spacing follows this stub's advance table.
        g.setFont(FONT.deriveFont(9f * scale));
        g.setColor(new Color(color, true));
        float cx = x;
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            g.drawString(Character.toString(c), cx, y + 7.5f * scale);
            cx += advance(c) * scale;
            i += Character.charCount(c);
        }
    }
}
