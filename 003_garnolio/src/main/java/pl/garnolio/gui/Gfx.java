/*
 * Wraps a graphics context and a font so GUI code can draw text, filled rectangles, outlines and
 * textured images with short calls. The aligned text helpers shift x by the font's measured width
 * before drawing. Image drawing turns blending on only around its own call. Scaled text is drawn
 * at the origin of a transformed stack.
 */
package pl.garnolio.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;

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
        // The alpha byte is forced to full, so a plain 0x55FF55 becomes 0xFF55FF55 and text never
        // comes out invisible.
        graphics.method_51439(font, text, x, y, 0xFF000000 | color, true);
    }

    public void textCentered(class_2561 text, int x, int y, int color) {
        // Integer halving: a 41-pixel-wide text centred at x 100 starts at 80.
        text(text, x - font.method_27525(text) / 2, y, color);
    }

    public void textRight(class_2561 text, int x, int y, int color) {
        text(text, x - font.method_27525(text), y, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.method_25294(x1, y1, x2, y2, color);
    }

    public void outline(int x1, int y1, int x2, int y2, int color) {
        // Four one-pixel strips inside the box; the side strips skip the top and bottom rows so no
        // pixel is filled twice.
        fill(x1, y1, x2, y1 + 1, color);
        fill(x1, y2 - 1, x2, y2, color);
        fill(x1, y1 + 1, x1 + 1, y2 - 1, color);
        fill(x2 - 1, y1 + 1, x2, y2 - 1, color);
    }

    public void image(class_2960 texture, int x, int y, int width, int height,
                      int textureWidth, int textureHeight) {
        // Draws the whole texture from its top-left, with the region equal to the texture size.
        image(texture, x, y, width, height, 0, 0, textureWidth, textureHeight, textureWidth, textureHeight);
    }

    public void image(class_2960 texture, int x, int y, int width, int height,
                      float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        RenderSystem.enableBlend();
        graphics.method_25293(texture, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight);
        RenderSystem.disableBlend();
    }

    public void textScaled(class_2561 text, int x, int y, float scale, int color) {
        graphics.method_51448().method_22903();
        // Translating before scaling keeps x and y in unscaled screen units while only the glyphs
        // grow.
        graphics.method_51448().method_46416(x, y, 0);
        graphics.method_51448().method_22905(scale, scale, 1.0f);
        text(text, 0, 0, color);
        graphics.method_51448().method_22909();
    }
}
