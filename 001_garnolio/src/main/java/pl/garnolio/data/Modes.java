package pl.garnolio.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Lista trybów i kategorii rankingu.
 */
public final class Modes {

    /**
     * slug is the key in every lookup; label is used only for display.
     */
    public record Mode(String slug, String label) {
    }

    /** Wszystkie tryby. „vanilla" to CrystalPvP. */
    public static final List<Mode> ALL = List.of(
            new Mode("vanilla", "CrystalPvP"),
            new Mode("uhc", "UHC"),
            new Mode("pot", "PotPvP"),
            new Mode("nethop", "NethPOT"),
            new Mode("smp", "SMP"),
            new Mode("sword", "Sword"),
            new Mode("axe", "Axe"),
            new Mode("mace", "Mace"),
            new Mode("speed", "Speed"),
            new Mode("totemy", "Totemy"),
            new Mode("diamond-smp", "Diamond SMP"),
            new Mode("castplay", "Castplay"));

    /** Specjalna kategoria rankingu nie będąca trybem tierów. */
    public static final String OVERALL = "overall";

    /**
     * Kategorie rankingu = ogólny + tryby. Ich kolejność wyznacza glify z {@link #glyph}.
     */
    public static final List<Mode> CATEGORIES;

    static {
        // OVERALL must stay first: glyph numbers count from here, giving it U+E000 and the modes
        // from U+E001 on. Reordering ALL shifts every later glyph.
        List<Mode> categories = new ArrayList<>();
        categories.add(new Mode(OVERALL, "Overall"));
        categories.addAll(ALL);
        CATEGORIES = Collections.unmodifiableList(categories);
    }

    private Modes() {
    }

    /** Etykieta z listy, a dla nieznanego trybu slug z dużej litery. */
    public static String label(String slug) {
        for (Mode mode : CATEGORIES) {
            if (mode.slug().equals(slug)) return mode.label();
        }
        // Unknown slug example: "bedwars" gives "Bedwars". Null or empty gives "?".
        return slug == null || slug.isEmpty()
                ? "?"
                : slug.substring(0, 1).toUpperCase(Locale.ROOT) + slug.substring(1);
    }

    /** Czy mamy grafikę dla trybu - z listy {@link #CATEGORIES}. */
    public static boolean hasIcon(String slug) {
        // Also true for "overall", since it is part of CATEGORIES.
        return CATEGORIES.stream().anyMatch(mode -> mode.slug().equals(slug));
    }

    /** Glif czcionki dla kategorii, kolejno od U+E000 według {@link #CATEGORIES}. */
    public static char glyph(String slug) {
        for (int i = 0; i < CATEGORIES.size(); i++) {
            // Example: "vanilla" sits at index 1, so it gets U+E001. An unknown slug returns char
            // 0.
            if (CATEGORIES.get(i).slug().equals(slug)) return (char) (0xE000 + i);
        }
        return 0;
    }

    /** Następny tryb po {@code slug} cyklicznie. */
    public static String next(String slug) {
        for (int i = 0; i < ALL.size(); i++) {
            // Wraps around: "castplay" leads to "vanilla". An unknown slug or "overall" gives the
            // first mode, since only ALL is searched.
            if (ALL.get(i).slug().equals(slug)) return ALL.get((i + 1) % ALL.size()).slug();
        }
        return ALL.get(0).slug();
    }
}
