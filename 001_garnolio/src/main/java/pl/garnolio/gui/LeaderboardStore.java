package pl.garnolio.gui;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_310;

import pl.garnolio.GarnoLio;
import pl.garnolio.data.Leaderboard;

/** Caches fetched leaderboards for 5 minutes; results are stored on the client thread. */
public final class LeaderboardStore {
    private LeaderboardStore() {
    }

    public sealed interface State permits State.Loading, State.Loaded, State.Failed {
        record Loading() implements State {
        }

        record Loaded(Leaderboard board, long fetchedAt) implements State {
        }

        record Failed(String reason) implements State {
        }
    }

    /**
     * This is a plain HashMap: the background task never touches it, and its write is handed to
     * the client thread through execute.
     */
    private static final Map<String, State> STATES = new HashMap<>();
    private static final long TTL_MS = 300_000L;

    /**
     * Returns the current state of a category. Starts a fetch when nothing is
     * stored yet or the loaded board is older than the TTL; the stale board
     * stays visible (with a fresh timestamp) until the new result arrives.
     */
    public static State get(String category) {
        State s = STATES.get(category);
        if (s == null) {
            STATES.put(category, s = new State.Loading());
            fetch(category);
        } else if (s instanceof State.Loaded loaded && System.currentTimeMillis() - loaded.fetchedAt() > TTL_MS) {
            // The timestamp is renewed so calls within the next TTL don't start another fetch
            // while this one runs; the caller still gets the old board.
            STATES.put(category, new State.Loaded(loaded.board(), System.currentTimeMillis()));
            fetch(category);
        }
        return s;
    }

    public static void retry(String category) {
        // Removing the entry makes get see nothing, store Loading and fetch again.
        STATES.remove(category);
        get(category);
    }

    private static void fetch(String category) {
        GarnoLio.BACKGROUND.execute(() -> {
            State result;
            try {
                result = new State.Loaded(GarnoLio.api().fetchLeaderboard(category), System.currentTimeMillis());
            } catch (Exception e) {
                // Exceptions without a message are reported by class name.
                result = new State.Failed(e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage());
            }
            State finalResult = result;
            class_310.method_1551().execute(() -> {
                // Only land on categories still being watched.
                if (STATES.containsKey(category)) {
                    STATES.put(category, finalResult);
                }
            });
        });
    }

    public static void clear() {
        STATES.clear();
    }
}
