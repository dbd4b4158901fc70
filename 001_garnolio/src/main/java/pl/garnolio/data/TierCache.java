/*
 * Caches player tiers by lowercased nick and fills the cache on one daemon thread. Callers read
 * from the cache without blocking, and a missing or expired entry is queued for lookup. The worker
 * takes keys one at a time, stores found, not-found and failed results with different lifetimes,
 * and sleeps between requests. A server rate-limit response pauses the worker.
 */
package pl.garnolio.data;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.function.LongSupplier;

import org.slf4j.Logger;

/**
 * Cache tierów. Lookupy idą przez jeden wątek w tle z kolejką,
 * z przerwą między kolejnymi zapytaniami.
 */
public final class TierCache {

    /**
     * Sleeping after every lookup caps the worker at about six to seven requests per second.
     */
    private static final long MIN_REQUEST_INTERVAL_MS = 150;
    /**
     * Failed lookups are retried one minute after they fail, when the nick is next requested.
     */
    private static final long ERROR_RETRY_MS = TimeUnit.MINUTES.toMillis(1);
    private static final int MAX_QUEUE = 512;

    /**
     * A null tiers value means the player was not found, or the lookup failed with no earlier
     * data. An entry expires only once its age exceeds ttlMs.
     */
    private record Entry(PlayerTiers tiers, long fetchedAt, long ttlMs) {
        boolean expired(long now) {
            return now - fetchedAt > ttlMs;
        }
    }

    private final TieryApi api;
    private final Logger log;
    private final LongSupplier ttlMinutes;

    private final Map<String, Entry> entries = new ConcurrentHashMap<>();
    /**
     * Mirrors the contents of the queue so a key is queued only once. The key is removed only
     * after its lookup ends, so it cannot be queued again while in flight.
     */
    private final Map<String, Boolean> queued = new ConcurrentHashMap<>();
    private final BlockingDeque<String> queue = new LinkedBlockingDeque<>();

    /**
     * The time before which the worker must not send the next request. It is set when the API asks
     * the worker to retry later.
     */
    private volatile long pausedUntil;

    public TierCache(TieryApi api, Logger log, LongSupplier ttlMinutes) {
        this.api = api;
        this.log = log;
        this.ttlMinutes = ttlMinutes;

        // A daemon thread does not keep the JVM alive. Each TierCache instance starts its own
        // worker.
        Thread worker = new Thread(this::workLoop, "TieryPL-Tagger lookup");
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * Tiery z cache'u albo {@code null}, gdy nie ma jeszcze odpowiedzi – brakujący lub wygasły
     * wpis idzie do kolejki. {@code priority} wstawia nick na początek kolejki.
     */
    public PlayerTiers get(String nickname, boolean priority) {
        if (!TieryApi.isValidNick(nickname)) return null;
        // Lowercasing makes "Steve" and "steve" share one entry and one queue slot.
        String key = nickname.toLowerCase(Locale.ROOT);

        Entry entry = entries.get(key);
        if (entry == null || entry.expired(System.currentTimeMillis())) {
            enqueue(key, priority);
        }
        // A stale entry is still returned while its refresh waits in the queue. A result of null
        // covers both "not fetched yet" and "not found".
        return entry == null ? null : entry.tiers();
    }

    /**
     * A lookup already running still stores its result after the clear.
     */
    public void clear() {
        entries.clear();
        queue.clear();
        queued.clear();
    }

    public int size() {
        return entries.size();
    }

    private void enqueue(String key, boolean priority) {
        // The size check comes before deduplication, so a full queue drops new keys, including
        // priority ones.
        if (queue.size() >= MAX_QUEUE) return;
        if (queued.putIfAbsent(key, Boolean.TRUE) != null) {
            // już stoi w kolejce - z priorytetem przenosimy go na początek
            if (priority && queue.remove(key)) {
                queue.offerFirst(key);
            }
            return;
        }
        if (priority) {
            queue.offerFirst(key);
        } else {
            queue.offerLast(key);
        }
    }

    private void workLoop() {
        for (;;) {
            try {
                // The pause is checked before each take, so a rate limit set during one lookup
                // delays the next request.
                long wait = pausedUntil - System.currentTimeMillis();
                if (wait > 0) Thread.sleep(wait);

                String key = queue.take();
                try {
                    lookup(key);
                } finally {
                    // The key is freed even if the lookup throws, so the nick can be queued again.
                    queued.remove(key);
                }
                Thread.sleep(MIN_REQUEST_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            } catch (Throwable t) {
                log.warn("Błąd w wątku pobierania tierów", t);
            }
        }
    }

    private void lookup(String key) {
        long now = System.currentTimeMillis();
        // The TTL is read on every lookup, so a changed setting applies to new entries, with a
        // minimum of 1 minute. A value of 10 gives 600000 ms, and not-found entries get 1800000
        // ms.
        long ttlMs = TimeUnit.MINUTES.toMillis(Math.max(1, ttlMinutes.getAsLong()));
        Entry previous = entries.get(key);

        switch (api.fetchPlayer(key)) {
            case TieryApi.Result.Found found -> entries.put(key, new Entry(found.tiers(), now, ttlMs));
            // nieznany nick też zapamiętujemy, na trzykrotnie dłużej
            case TieryApi.Result.NotFound notFound -> entries.put(key, new Entry(null, now, ttlMs * 3));
            case TieryApi.Result.Failed failed -> {
                if (failed.retryAfterSeconds() > 0) {
                    pausedUntil = now + TimeUnit.SECONDS.toMillis(failed.retryAfterSeconds());
                    log.info("tiery.pl: limit zapytań, pauza {}s", failed.retryAfterSeconds());
                } else {
                    log.debug("tiery.pl: nie udało się pobrać {}: {}", key, failed.reason());
                }
                // stare dane zostają do ponownej próby
                entries.put(key, new Entry(previous == null ? null : previous.tiers(), now, ERROR_RETRY_MS));
            }
        }
    }
}
