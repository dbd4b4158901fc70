/*
 * Holds a category's ranking: a flat list of ranked entries, each with points, main tier and all
 * tiers, plus columns that group the entries by tier level.
 */
package pl.garnolio.data;

import java.util.List;

/** Ranking kategorii. */
public record Leaderboard(String category, List<Entry> entries, List<Column> columns) {

    public static final int LIMIT = 100;
    public static final int COLUMN_LIMIT = 60;

    public record Entry(int rank, String nickname, String uuid, int points, PlayerTiers.Tier tier,
                        List<PlayerTiers.Tier> tiers) {
    }

    /** Kolumna graczy jednego poziomu tieru. */
    public record Column(int level, int count, List<Entry> entries) {
    }
}
