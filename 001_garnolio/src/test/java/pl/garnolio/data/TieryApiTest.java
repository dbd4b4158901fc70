/*
 * Runs TieryApi against canned HTTP answers that each test registers by path with CannedApi.answer
 * before calling the api. Player lookups are expected back as Result records, Found, NotFound or
 * Failed, while leaderboard failures throw IOException and fetchBytes gives the body or null.
 */
package pl.garnolio.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TieryApiTest {

    static {
        // Reading a static field initializes CannedApi when this class initializes, before any
        // TieryApi is built.
        CannedApi.REQUESTS.size();
    }

    private final TieryApi api = new TieryApi("test");

    @Test
    void playerIsParsedWithFallbacksAndSortedTiers() {
        // An empty nickname should fall back to the requested zoey, and the top-level rank 0 to
        // stats.rank 2.
        CannedApi.answer("/players/zoey", 200, """
                {"status":"success","data":{"nickname":"","uuid":"u1","rank":0,
                 "stats":{"total_points":110,"title":"Archer","rank":2},
                 "active_tiers":[{"mode_slug":"uhc","label":"HT2","is_retired":false},
                  {"mode_slug":"pot","label":"ht1","is_retired":true},{"label":"LT3"},"x",
                  {"mode_slug":"axe","label":"LT3","is_retired":null}]}}""", Map.of());

        PlayerTiers tiers = assertInstanceOf(TieryApi.Result.Found.class, api.fetchPlayer("zoey")).tiers();

        // The string x and the tier without mode_slug are dropped, ht1 is upper-cased, a null
        // is_retired means false, and tiers sort by level: pot 1, uhc 2, axe 3.
        assertEquals(new PlayerTiers("zoey", "u1", 110, "Archer", 2, List.of(
                new PlayerTiers.Tier("pot", "HT1", 1, true, true),
                new PlayerTiers.Tier("uhc", "HT2", 2, true, false),
                new PlayerTiers.Tier("axe", "LT3", 3, false, false))), tiers);
    }

    @Test
    void statusesAndBadBodiesMapToResults() {
        // 404, 400 and a 200 whose status is error all count as not found, while the 500 fails
        // with a wait of 0.
        CannedApi.answer("/players/gone", 404, "{}", Map.of());
        CannedApi.answer("/players/rejected", 400, "{}", Map.of());
        CannedApi.answer("/players/busy", 429, "{}", Map.of("Retry-After", "2"));
        CannedApi.answer("/players/slow", 429, "{}", Map.of("Retry-After", "120"));
        CannedApi.answer("/players/broken", 500, "{}", Map.of());
        CannedApi.answer("/players/garbled", 200, "[1, 2", Map.of());
        CannedApi.answer("/players/failed", 200, "{\"status\":\"error\",\"data\":{}}", Map.of());

        assertInstanceOf(TieryApi.Result.NotFound.class, api.fetchPlayer("gone"));
        assertInstanceOf(TieryApi.Result.NotFound.class, api.fetchPlayer("rejected"));
        // A Retry-After of 2 comes back as 5, while 120 is kept.
        assertEquals(new TieryApi.Result.Failed("HTTP 429", 5), api.fetchPlayer("busy"));
        assertEquals(new TieryApi.Result.Failed("HTTP 429", 120), api.fetchPlayer("slow"));
        assertEquals(new TieryApi.Result.Failed("HTTP 500", 0), api.fetchPlayer("broken"));
        // Malformed JSON is returned as Failed, not thrown.
        assertTrue(assertInstanceOf(TieryApi.Result.Failed.class, api.fetchPlayer("garbled")).reason().startsWith("parse error"));
        assertInstanceOf(TieryApi.Result.NotFound.class, api.fetchPlayer("failed"));
        // A bad nick is refused without a request.
        assertInstanceOf(TieryApi.Result.NotFound.class, api.fetchPlayer("bad-nick"));
        assertTrue(CannedApi.REQUESTS.stream().noneMatch(path -> path.contains("bad-nick")));
    }

    @Test
    void overallLeaderboardKeepsEntriesWithTheirTiers() throws Exception {
        // The string skip is dropped, and B's rank 0 becomes 2, one past A, with 0 points and no
        // tiers.
        CannedApi.answer("/leaderboard?category=overall", 200, """
                {"data":[{"rank":1,"nickname":"A","uuid":"ua","stats":{"total_points":90},
                 "active_tiers":[{"mode_slug":"sword","label":"LT2"},{"mode_slug":"uhc","label":"HT1"}]},
                 "skip",{"rank":0,"nickname":"B","uuid":"ub"}]}""", Map.of());

        Leaderboard board = api.fetchLeaderboard("overall");

        // A's tiers are reordered by level, and an overall board has no columns.
        assertEquals(List.of(
                new Leaderboard.Entry(1, "A", "ua", 90, null, List.of(
                        PlayerTiers.Tier.parse("uhc", "HT1", false), PlayerTiers.Tier.parse("sword", "LT2", false))),
                new Leaderboard.Entry(2, "B", "ub", 0, null, List.of())), board.entries());
        assertEquals(List.of(), board.columns());
    }

    @Test
    void modeLeaderboardGroupsActiveTiersIntoFiveOrderedColumns() throws Exception {
        // Only active tiers fill columns: Old is retired and NoTier has none, so the three left
        // all go to level 2.
        CannedApi.answer("/leaderboard?category=sword", 200, """
                {"data":[{"rank":5,"nickname":"Low","tier":{"mode_slug":"sword","label":"LT2","points_value":20}},
                 {"rank":9,"nickname":"High","tier":{"mode_slug":"sword","label":"HT2","points_value":20}},
                 {"rank":2,"nickname":"Top","tier":{"mode_slug":"sword","label":"LT2","points_value":25}},
                 {"rank":1,"nickname":"Old","tier":{"mode_slug":"sword","label":"HT1","is_retired":true}},
                 {"rank":3,"nickname":"NoTier"}]}""", Map.of());

        Leaderboard board = api.fetchLeaderboard("sword");

        assertEquals(List.of(1, 2, 3, 4, 5), board.columns().stream().map(Leaderboard.Column::level).toList());
        assertEquals(List.of(0, 3, 0, 0, 0), board.columns().stream().map(Leaderboard.Column::count).toList());
        // A column sorts by points, then HT before LT: Top with 25 leads, then High HT2 before Low
        // LT2 at 20 each, not by their ranks 9 and 5.
        assertEquals(List.of("Top", "High", "Low"),
                board.columns().get(1).entries().stream().map(Leaderboard.Entry::nickname).toList());
        assertEquals(List.of(), board.entries());
    }

    @Test
    void failedDownloadsGiveErrorsOrNull() {
        CannedApi.answer("/leaderboard?category=uhc", 503, "{}", Map.of());
        CannedApi.answer("/image", 200, "PNG", Map.of());

        // Leaderboard errors throw IOException carrying the status, unlike fetchPlayer's Failed
        // result.
        assertEquals("HTTP 503", assertThrows(IOException.class, () -> api.fetchLeaderboard("uhc")).getMessage());
        assertArrayEquals("PNG".getBytes(), api.fetchBytes(CannedApi.url("/image")));
        // A path with no canned answer should give null.
        assertNull(api.fetchBytes(CannedApi.url("/missing")));
    }
}
