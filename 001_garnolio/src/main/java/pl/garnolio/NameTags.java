package pl.garnolio;

import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_4587;

import pl.garnolio.config.GarnoLioConfig;

/**
 * Tiery przy nickach nad głową. Oryginalny nametag zawsze zostaje -
 * tag trafia wyłącznie do pozycji wybranej w configu.
 */
public final class NameTags {

    // wysokość jednego wiersza nametaga
    private static final float LINE_HEIGHT = 0.25875f;

    private NameTags() {
    }

    /**
     * {@code drawer} rysuje podany napis. Przy pozycji nad lub pod nickiem
     * drugi wiersz jest przesuwany w pionie na macierzy.
     */
    public static void render(String nickname, class_2561 nametag, class_4587 matrices,
                              Consumer<class_2561> drawer) {
        GarnoLioConfig config = GarnoLio.config();
        // tag is null for a missing nick, a missing config, position OFF, or no data yet. In each
        // case only the original nametag is drawn.
        class_2561 tag = nickname == null || config == null
                || config.nametagPosition == GarnoLioConfig.NameTagPosition.OFF
                ? null : GarnoLio.tagFor(nickname, true);
        if (tag == null) {
            drawer.accept(nametag);
            return;
        }
        // LEFT and RIGHT keep a single line. ABOVE and BELOW make two draws with one translation
        // between them.
        switch (config.nametagPosition) {
            case LEFT -> drawer.accept(TierFormatter.beside(nametag, tag, true, config));
            case RIGHT -> drawer.accept(TierFormatter.beside(nametag, tag, false, config));
            case BELOW -> {
                drawer.accept(TierFormatter.line(tag, config));
                // Only the draw after the translation is shifted by LINE_HEIGHT. The order of the
                // two draws decides which line ends up on top. The translation stays on matrices
                // after return.
                matrices.method_46416(0f, LINE_HEIGHT, 0f);
                drawer.accept(nametag);
            }
            case ABOVE -> {
                drawer.accept(nametag);
                matrices.method_46416(0f, LINE_HEIGHT, 0f);
                drawer.accept(TierFormatter.line(tag, config));
            }
            default -> drawer.accept(nametag);
        }
    }
}
