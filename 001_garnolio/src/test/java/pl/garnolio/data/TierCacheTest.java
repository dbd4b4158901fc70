/*
 * Runs TierCache with a real TieryApi against CannedApi: the first get of a nick returns null and
 * starts a request, and later gets read what was stored. Tests wait on the request log plus a
 * short margin.
 */
package pl.garnolio.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class TierCacheTest {

    static {
        // Loads CannedApi before the field below builds a TieryApi, so its base URL is the canned
        // server.
        CannedApi.REQUESTS.size();
    }

    private final TierCache cache = new TierCache(new TieryApi("test"), LoggerFactory.getLogger("test"), () -> 10);

    @Test
    void foundTiersAreKeptUnderTheLowerCaseNick() throws InterruptedException {
        CannedApi.answer("/players/kept", 200, "{\"status\":\"success\",\"data\":{\"nickname\":\"Kept\",\"rank\":4}}", Map.of());

        // Kept is requested as kept and found again as KEPT without a second request.
        assertNull(cache.get("Kept", false));
        awaitRequest("/api/v1/players/kept");

        assertEquals(4, cache.get("KEPT", false).rank());
        assertEquals(1, requests("/api/v1/players/kept"));
    }

    @Test
    void unknownAndFailedNicksAreNotAskedForAgainAtOnce() throws InterruptedException {
        CannedApi.answer("/players/ghost", 404, "{}", Map.of());
        CannedApi.answer("/players/flaky", 500, "{}", Map.of());

        cache.get("ghost", false);
        cache.get("flaky", false);
        awaitRequest("/api/v1/players/flaky");
        Thread.sleep(400);

        // A 404 and a 500 are both remembered: later gets give null and send no new request.
        assertNull(cache.get("ghost", true));
        assertNull(cache.get("flaky", true));
        Thread.sleep(400);
        assertEquals(1, requests("/api/v1/players/ghost"));
        assertEquals(1, requests("/api/v1/players/flaky"));
    }

    @Test
    void rateLimitPausesEveryLookup() throws InterruptedException {
        CannedApi.answer("/players/limited", 429, "{}", Map.of("Retry-After", "1"));

        cache.get("limited", false);
        awaitRequest("/api/v1/players/limited");
        cache.get("waiting", false);
        // Even 2 s later, past the 1 s Retry-After, the other nick has not been requested.
        Thread.sleep(2000);

        assertEquals(0, requests("/api/v1/players/waiting"));
    }

    private static long requests(String path) {
        return CannedApi.REQUESTS.stream().filter(path::equals).count();
    }

    private static void awaitRequest(String path) throws InterruptedException {
        // Polls up to 250 times 20 ms, 5 s in all.
        for (int i = 0; i < 250 && requests(path) == 0; i++) {
            Thread.sleep(20);
        }
        // The answer lands in the cache just after the request.
        Thread.sleep(200);
    }
}
