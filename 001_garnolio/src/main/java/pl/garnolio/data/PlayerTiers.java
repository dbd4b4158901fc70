package pl.garnolio.data;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Tiery gracza wraz z punktami, tytułem i miejscem w rankingu.
 */
public record PlayerTiers(String nickname, String uuid, int points, String title, int rank, List<Tier> tiers) {

    public PlayerTiers {
        // Copies tiers into an unmodifiable list. A null list or null element throws
        // NullPointerException.
        tiers = List.copyOf(tiers);
    }

    /**
     * Najlepszy tier (niższy klucz sortowania = lepszy, HT2 > LT3).
     * Emerytowane tiery biorą udział tylko przy {@code includeRetired}.
     */
    public Optional<Tier> highest(boolean includeRetired) {
        // Empty when no tier passes the filter.
        return tiers.stream()
                .filter(tier -> includeRetired || !tier.retired())
                .min(Comparator.comparingDouble(Tier::sortKey));
    }

    /** Tier w danym trybie. */
    public Optional<Tier> inMode(String modeSlug, boolean includeRetired) {
        // Compares slugs exactly and case-sensitively; the first match in list order wins.
        return tiers.stream()
                .filter(tier -> tier.modeSlug().equals(modeSlug))
                .filter(tier -> includeRetired || !tier.retired())
                .findFirst();
    }

    /** Wszystkie tiery, najlepsze pierwsze. */
    public List<Tier> sortedTiers() {
        return tiers.stream().sorted(Comparator.comparingDouble(Tier::sortKey)).toList();
    }

    public static PlayerTiers empty(String nickname) {
        // Blank uuid and title, zero points and rank, no tiers.
        return new PlayerTiers(nickname, "", 0, "", 0, Collections.emptyList());
    }

    /**
     * Jeden tier w danym trybie.
     */
    public record Tier(String modeSlug, String label, int level, boolean high, boolean retired) {

        /**
         * Klucz sortowania: HT1 < LT1 < HT2 < LT2 itd.; emerytowany tier
         * ląduje o 0,5 dalej niż aktywny tego samego poziomu.
         */
        public double sortKey() {
            // Examples: HT1 = 1, LT1 = 2, HT2 = 3, LT3 = 6, retired LT3 = 6.5.
            return (level - 1) * 2 + (high ? 1 : 2) + (retired ? 0.5 : 0.0);
        }

        public String displayLabel() {
            return retired ? "R" + label : label;
        }

        /** Poziom to pierwsza cyfra etykiety (domyślnie 5), przedrostek „HT" oznacza wyższy tier. */
        public static Tier parse(String modeSlug, String label, boolean retired) {
            // Example: " lt3 " gives label "LT3", level 3, not high. Only the first digit counts,
            // and it is clamped to 1-5: "LT12" gives 1, "HT0" gives 1, "LT9" gives 5. No digit
            // gives 5.
            String upper = label.trim().toUpperCase(Locale.ROOT);
            boolean ht = upper.startsWith("HT");
            int level = 5;
            for (int i = 0; i < upper.length(); i++) {
                if (Character.isDigit(upper.charAt(i))) {
                    level = Character.digit(upper.charAt(i), 10);
                    break;
                }
            }
            return new Tier(modeSlug, upper, Math.max(1, Math.min(5, level)), ht, retired);
        }
    }
}
