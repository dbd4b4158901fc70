/*
 * Wraps a GuiGraphicsExtractor and a Font so GUI code draws text, rectangles, frames and textures
 * through one object. Text drawing goes through text(), which forces an opaque colour and draws a
 * shadow; the centred, right-aligned and scaled variants only change the position or transform
 * before delegating to it.
 */
package pl.garnolio.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Cienka nakładka na rysowanie GUI, żeby komponenty nie zależały bezpośrednio
 * od {@code GuiGraphicsExtractor}.
 */
public final class Gfx {
    private final GuiGraphicsExtractor graphics;
    private final Font font;

    public Gfx(GuiGraphicsExtractor graphics, Font font) {
        this.graphics = graphics;
        this.font = font;
    }

    public Font font() {
        return font;
    }

    public int width(Component text) {
        return font.width(text);
    }

    public void text(Component text, int x, int y, int color) {
        // OR-ing with 0xff000000 discards the caller's alpha, e.g. 0x80FF0000 becomes 0xFFFF0000;
        // the final true adds a shadow.
        graphics.text(font, text, x, y, 0xff000000 | color, true);
    }

    public void textCentered(Component text, int centerX, int y, int color) {
        // Integer halving: a text 51 px wide centred at 100 starts at x 75.
        text(text, centerX - font.width(text) / 2, y, color);
    }

    public void textRight(Component text, int rightX, int y, int color) {
        text(text, rightX - font.width(text), y, color);
    }

    /**
     * The colour is passed unchanged, so it must carry its own alpha byte, unlike text().
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.fill(x1, y1, x2, y2, color);
    }

    /** Prostokątna ramka o grubości 1 px. */
    public void outline(int x1, int y1, int x2, int y2, int color) {
        // Top and bottom rows span the full width, and the side columns run from y1+1 to y2-1, so
        // no corner pixel is filled twice. For y 0..10 that gives rows 0-1 and 9-10 and sides 1-9.
        fill(x1, y1, x2, y1 + 1, color);
        fill(x1, y2 - 1, x2, y2, color);
        fill(x1, y1 + 1, x1 + 1, y2 - 1, color);
        fill(x2 - 1, y1 + 1, x2, y2 - 1, color);
    }

    /**
     * Rysuje całą teksturę (ikonę/skórkę) w podanym prostokącie.
     */
    public void image(Identifier texture, int x, int y, int width, int height, int textureWidth, int textureHeight) {
        // u and v are 0 and the region equals the texture size, so the whole texture is stretched
        // into width by height.
        image(texture, x, y, width, height, 0.0F, 0.0F, textureWidth, textureHeight, textureWidth, textureHeight);
    }

    /** Wycinek tekstury. */
    public void image(Identifier texture, int x, int y, int width, int height,
            float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, u, v,
                width, height, regionWidth, regionHeight, textureWidth, textureHeight);
    }

    /** Tekst w skali (np. małe opisy). */
    public void textScaled(Component text, int x, int y, float scale, int color) {
        // Translating before scaling keeps the text anchored at (x, y): at scale 0.5 and x 20 it
        // still starts at 20. The pop restores the previous transform.
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale, scale);
        text(text, 0, 0, color);
        graphics.pose().popMatrix();
    }
}
