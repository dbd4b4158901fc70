/*
 * Wraps a draw context and a font so screens call short helpers for text, fills, outlines, images
 * and scaled text. Each helper forwards to one or a few calls on the two wrapped objects, and the
 * text helpers position text using the font's measured width.
 */
package pl.garnolio.gui;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Cienka nakładka nad {@link class_332} z prostymi prymitywami rysowania,
 * żeby nazwy/wygląd prymitywów trzymały się w jednym miejscu.
 */
public final class Gfx {

    private final class_332 graphics;
    private final class_327 font;

    public Gfx(class_332 graphics, class_327 font) {
        this.graphics = graphics;
        this.font = font;
    }

    public class_327 font() {
        return font;
    }

    public int width(class_2561 text) {
        return font.method_27525(text);
    }

    public void text(class_2561 text, int x, int y, int color) {
        // ORs 0xFF000000 into the colour, so a caller's 0xRRGGBB value is drawn fully opaque.
        graphics.method_51439(font, text, x, y, 0xFF000000 | color, true);
    }

    public void textCentered(class_2561 text, int centerX, int y, int color) {
        // Integer division rounds half-pixel offsets. For example, width 51 at centerX 100 starts
        // drawing at x 75.
        text(text, centerX - font.method_27525(text) / 2, y, color);
    }

    public void textRight(class_2561 text, int rightX, int y, int color) {
        text(text, rightX - font.method_27525(text), y, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.method_25294(x1, y1, x2, y2, color);
    }

    public void outline(int x1, int y1, int x2, int y2, int color) {
        // Four one-pixel bands inside the rectangle: full-width top and bottom rows, then side
        // columns only between them, so no corner is drawn twice, which matters for translucent
        // colours.
        fill(x1, y1, x2, y1 + 1, color);
        fill(x1, y2 - 1, x2, y2, color);
        fill(x1, y1 + 1, x1 + 1, y2 - 1, color);
        fill(x2 - 1, y1 + 1, x2, y2 - 1, color);
    }

    /** Rysuje całą teksturę w prostokącie w×h. */
    public void image(class_2960 texture, int x, int y, int w, int h, int textureW, int textureH) {
        // Uses the whole texture as the source, from u and v at 0 with the region equal to the
        // texture size, stretched to w by h.
        image(texture, x, y, w, h, 0.0F, 0.0F, textureW, textureH, textureW, textureH);
    }

    public void image(class_2960 texture, int x, int y, int w, int h,
                      float u, float v, int regionW, int regionH, int textureW, int textureH) {
        graphics.method_25302(class_10799.field_56883, texture, x, y, u, v, w, h, regionW, regionH, textureW, textureH);
    }

    /** Tekst rysowany w podanej skali od punktu (x, y). */
    public void textScaled(class_2561 text, int x, int y, float scale, int color) {
        // Translating before scaling makes (x, y) the scale origin. The push and pop keep the
        // transform from affecting later drawing.
        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(x, y);
        graphics.method_51448().scale(scale, scale);
        text(text, 0, 0, color);
        graphics.method_51448().popMatrix();
    }

}
