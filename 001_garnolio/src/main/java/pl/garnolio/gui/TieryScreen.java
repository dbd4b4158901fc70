package pl.garnolio.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import pl.garnolio.GarnoLio;
import pl.garnolio.data.Modes;

/** Wspólna baza ekranów moda (logo, ikony trybów, obsługa klawiszy i myszy). */
public abstract class TieryScreen extends Screen {

    /** Logo; LOGO_W × LOGO_H to rozmiar tekstury. */
    public static final Identifier LOGO = GarnoLio.id("textures/gui/logo.png");
    public static final int LOGO_W = 243;
    public static final int LOGO_H = 93;

    protected final Screen parent;

    protected TieryScreen(Component title, Screen parent) {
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
        // The logo keeps the texture's aspect ratio. A height of 28 gives 243 * 28 / 93 = 73 px of
        // width.
        int logoW = LOGO_W * height / LOGO_H;
        g.image(LOGO, width / 2 - logoW / 2, y, logoW, height, LOGO_W, LOGO_H);
        return y + height;
    }

    public static Identifier modeIcon(String slug) {
        return GarnoLio.id("textures/gui/modes/" + slug + ".png");
    }

    /** Rysuje ikonę trybu, o ile istnieje. */
    protected static void drawModeIcon(Gfx g, String slug, int x, int y, int size) {
        if (Modes.hasIcon(slug)) {
            // Mode icons are 32×32 textures, scaled down to size × size.
            g.image(modeIcon(slug), x, y, size, size, 32, 32);
        }
    }

    @Override
    public void onClose() {
        GarnoLio.setScreen(parent);
    }

    /** Po zamknięciu ekranu zleca sprzątanie zasobów GUI (patrz {@link GarnoLio#scheduleGuiCleanup}). */
    @Override
    public void removed() {
        super.removed();
        // Cleanup is only scheduled here. Remote textures are not freed at this point.
        GarnoLio.scheduleGuiCleanup();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // draw() runs after super, so the screen's own content is drawn over whatever super draws.
        draw(new Gfx(graphics, font), mouseX, mouseY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only confirmation keys reach onEnter(). If it returns false, the default key handling
        // still runs.
        if (event.isConfirmation() && onEnter()) {
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets get the click first. onClick() only sees left clicks (button 0) that no widget
        // took.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        return event.button() == 0
                && onClick(event.x(), event.y());
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // The screen's own scroll handling goes first. super runs only when it returns false.
        return onScroll(verticalAmount) || super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }
}
