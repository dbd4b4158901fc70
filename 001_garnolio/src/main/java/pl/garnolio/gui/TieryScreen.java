/*
 * Abstract base for the mod's screens: subclasses implement draw and may override onEnter, onClick
 * and onScroll, which the overridden key, mouse and scroll hooks call. Rendering runs the
 * superclass first, then wraps the graphics object and the font field in a Gfx and passes it to
 * draw. Closing hands control back to the parent screen given to the constructor, and removal
 * schedules GUI cleanup.
 */
package pl.garnolio.gui;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;

import pl.garnolio.GarnoLio;
import pl.garnolio.data.Modes;

/** Wspólna baza ekranów moda (logo, ikony trybów, obsługa klawiszy i myszy). */
public abstract class TieryScreen extends class_437 {

    /** Logo; LOGO_W × LOGO_H to rozmiar tekstury. */
    public static final class_2960 LOGO = GarnoLio.id("textures/gui/logo.png");
    public static final int LOGO_W = 243;
    public static final int LOGO_H = 93;

    /**
     * Screen restored by method_25419 when this one closes.
     */
    protected final class_437 parent;

    protected TieryScreen(class_2561 title, class_437 parent) {
        super(title);
        this.parent = parent;
    }

    /** Rysuje zawartość ekranu. */
    protected abstract void draw(Gfx g, int mouseX, int mouseY);

    /** Enter: {@code true} gdy klawisz został obsłużony. */
    protected boolean onEnter() {
        return false;
    }

    protected boolean onClick(double x, double y) {
        return false;
    }

    protected boolean onScroll(double amount) {
        return false;
    }

    /** Rysuje wyśrodkowane logo o podanej wysokości; zwraca Y pod logiem. */
    protected int drawLogo(Gfx g, int y, int height) {
        // The width keeps the texture's aspect ratio, multiplying before dividing so integer
        // division loses less; e.g. height 31 gives 243*31/93 = 81.
        int logoW = LOGO_W * height / LOGO_H;
        // Centred horizontally: x is half the screen width minus half the scaled logo width.
        g.image(LOGO, field_22789 / 2 - logoW / 2, y, logoW, height, LOGO_W, LOGO_H);
        return y + height;
    }

    public static class_2960 modeIcon(String slug) {
        return GarnoLio.id("textures/gui/modes/" + slug + ".png");
    }

    /** Rysuje ikonę trybu, o ile istnieje. */
    protected static void drawModeIcon(Gfx g, String slug, int x, int y, int size) {
        if (Modes.hasIcon(slug)) {
            // The source region is always 32×32, so size only scales how large the icon is drawn.
            g.image(modeIcon(slug), x, y, size, size, 32, 32);
        }
    }

    @Override
    public void method_25419() {
        GarnoLio.setScreen(parent);
    }

    /** Po zamknięciu ekranu zleca sprzątanie zasobów GUI (patrz {@link GarnoLio#scheduleGuiCleanup}). */
    @Override
    public void method_25432() {
        super.method_25432();
        GarnoLio.scheduleGuiCleanup();
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        draw(new Gfx(graphics, field_22793), mouseX, mouseY);
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // The event is consumed only when its check passes and onEnter returns true; otherwise the
        // superclass handles the key.
        if (event.method_74230() && onEnter()) {
            return true;
        }
        return super.method_25404(event);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // The superclass gets the click first, so onClick runs only if it was not handled there,
        // and only for button index 0.
        if (super.method_25402(event, doubleClick)) {
            return true;
        }
        return event.method_74245() == 0
                && onClick(event.comp_4798(), event.comp_4799());
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // onScroll takes priority and sees only the vertical amount; the superclass scrolls only
        // when onScroll returns false.
        return onScroll(verticalAmount) || super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }
}
